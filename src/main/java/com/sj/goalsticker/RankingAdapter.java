/*
 * Fills a standings table in a ListView, one Ranking per row with flag, rank, team name, match,
 * win, draw and loss counts, goal ratio and points. getView inflates the row layout only when no
 * view is recycled and stores the child views it finds in a ViewHolderRanking tag. On every call
 * it copies the Ranking's strings into those views. The flag picture comes from
 * Ranking.getImageFlagId, which gives id 0 for a flag name without a matching drawable.
 */
package com.sj.goalsticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class RankingAdapter extends ArrayAdapter<Ranking> {
	private static final int TYPE_ITEM = 0;
    private Context myContext;
    protected List<Ranking> items;
    private boolean isScrolling;
    private ListView listV;

    public RankingAdapter(Context context, ListView lv, List<Ranking> items) {
        super(context, 0, items);
        myContext = context;
        listV = lv;
        this.items = items;
    }
    
    /**
     * Counts the adapter's own list reference, so the ListView sees 0 rows when that list is null.
     */
    public int getCount() {
        if (items != null)
            return items.size();

        return 0;
    }
     /**
      * One row type means a recycled row always carries a ViewHolderRanking tag, so the cast in
      * getView holds.
      */
     public int getItemViewType(int position) {
    
    return TYPE_ITEM;
    }

    public int getViewTypeCount() {
        return 1;
    }
    
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
       
       
    	if ( items != null && items.size() > 0) {
	    	Ranking ranking = items.get(position);
	        final int type = getItemViewType(position);
	        if (ranking != null)
	        {
	            ViewHolderRanking holder = null;
	            if (v == null)
	            {
	            	//bei neuem Eintrag oder Notification 
	                holder = new ViewHolderRanking();
	                
	                
	                // Inflating against parent without attaching lets the row take the ListView's
	                // layout params.
	                v = LayoutInflater.from(getContext()).inflate(R.layout.ranking_custom_list, parent, false);
	                
	                holder.flag = (ImageView)v.findViewById(R.id.flag);
	                holder.rank = (TextView)v.findViewById(R.id.rank);
	                holder.teamName = (TextView)v.findViewById(R.id.teamName);
	                holder.cntMatches = (TextView)v.findViewById(R.id.cntMatches);
	                holder.cntWin = (TextView)v.findViewById(R.id.cntWin);
	                holder.cntRemis = (TextView)v.findViewById(R.id.cntRemis);
	                holder.cntLost = (TextView)v.findViewById(R.id.cntLost);
	                holder.goalsRatio = (TextView)v.findViewById(R.id.goalsRatio);
	                holder.points = (TextView)v.findViewById(R.id.points);

	                // The holder stored as the view's tag is what the else branch casts back when
	                // the ListView hands this row in again.
	                v.setTag(holder);
	                v.setTag(R.id.id, holder.id);
	               
	                
	            }
	            else
	                holder = (ViewHolderRanking) v.getTag();

	                // Every field is set on each bind so a recycled row shows no old team. The
	                // null checks let a layout without one of these views bind the rest, and team
	                // names over 50 characters arrive already shortened by getTeamName.
	                if (holder.flag != null)	  
	                	holder.flag.setImageResource(ranking.getImageFlagId(getContext()));
	                	
	                if (holder.rank != null)
	                	holder.rank.setText(ranking.getRank());
	                if (holder.teamName != null)
	                	holder.teamName.setText(ranking.getTeamName());
	                if (holder.cntMatches != null)
	                	holder.cntMatches.setText(ranking.getCntMatches());
	                if (holder.cntWin != null)
	                	holder.cntWin.setText(ranking.getCntWin());
	                if (holder.cntRemis != null)
	                	holder.cntRemis.setText(ranking.getCntRemis());
	                if (holder.cntLost != null)
	                	holder.cntLost.setText(ranking.getCntLost());
	                if (holder.goalsRatio != null)
	                	holder.goalsRatio.setText(ranking.getGoalsRatio());
	                if (holder.points != null)
	                	holder.points.setText(ranking.getPoints());
	            
	              
	        }
    	
    	}
    	
        return v;
    }

 
    /**
     * Caches the child views of one row so findViewById runs only once per inflated row.
     */
    static class ViewHolderRanking {
        int position;
        ImageView flag;
        TextView rank;
        TextView teamName;
        TextView cntMatches;
        TextView cntWin;
        TextView cntRemis;
        TextView cntLost;
        TextView goalsRatio;
        TextView goalsDiff;
        TextView points;
        TextView id;
        
       
    }
    
}
