/*
 * Shows the selectable leagues, one SelectStandings per row with flag and display name on
 * alternating white and light grey backgrounds. getView inflates a row only when none is recycled
 * and keeps its child views in a ViewHolderSelStandings stored as the row tag. It rebinds the
 * flag, name and background on each call.
 */
package com.sj.goalsticker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class SelectStandingsAdapter extends ArrayAdapter<SelectStandings> {
	private static final int TYPE_ITEM = 0;
    private Context myContext;
    protected List<SelectStandings> items;
    private boolean isScrolling;
    private ListView listV;

    public SelectStandingsAdapter(Context context, ListView lv, List<SelectStandings> items) {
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
      * One row type means a recycled row always carries a ViewHolderSelStandings tag, so the cast
      * in getView holds.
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
	    	SelectStandings selectedligue = items.get(position);
	        final int type = getItemViewType(position);
	        if (selectedligue != null)
	        {
	            ViewHolderSelStandings holder = null;
	            if (v == null)
	            {
	            	//bei neuem Eintrag oder Notification 
	                holder = new ViewHolderSelStandings();
	                
	                
	                // Inflating against parent without attaching lets the row take the ListView's
	                // layout params.
	                v = LayoutInflater.from(getContext()).inflate(R.layout.sel_standings_custom_list, parent, false);
	                
	                holder.flag = (ImageView)v.findViewById(R.id.flag);
	                holder.id = (TextView)v.findViewById(R.id.id);
	                holder.ligueDisplay = (TextView)v.findViewById(R.id.ligueDisplay);
                
	                v.setTag(holder);
	                v.setTag(R.id.id, holder.id);

	                v.setTag(R.id.ligueDisplay, holder.ligueDisplay);
	                
	            }
	            else
	                holder = (ViewHolderSelStandings) v.getTag();

	           
	            // The row position is kept on the id view's tag at each bind, so a recycled row
	            // carries its current position and not the old one.
	            holder.id.setTag(position);
	         
	           
	            // Position 4 gives 4 % 2 = 0 and so white, position 5 light grey. It is set each
	            // time because a recycled row keeps the color of its previous position.
	            int d = position % 2;
        		if ( d == 0  ) {
        			v.setBackgroundColor(Color.parseColor("#FFFFFF"));
	            } else {
	        		v.setBackgroundColor(Color.parseColor("#F0F0F0"));
	        	}
	              
	                // The null checks let a layout without a flag or name view still bind the
	                // other one.
	                if (holder.flag != null)
	                    holder.flag.setImageResource(selectedligue.getImageFlagId(getContext()));
	                
	                if (holder.ligueDisplay != null)
	                    holder.ligueDisplay.setText(selectedligue.getLigueDisplay());
	            
	              
	        }
    	
    	}
  
        return v;
    }

 
    static class ViewHolderSelStandings {
        int position;
        ImageView flag;
        TextView id;
        TextView ligueDisplay;
       
       
    }
    
}
