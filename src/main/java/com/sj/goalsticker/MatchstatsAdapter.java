/*
 * Shows one Matchstats event per ListView row as a home column and an away column, each with
 * minute, detail text and icon. getView inflates the tablet or phone layout, chosen by the static
 * MainActivity.bIsTablet flag, and looks up the child views on every call. It clears them, then
 * fills one side for a goal or either side for yellow cards. Any exception during binding is
 * swallowed and the view as it stands is returned.
 */
package com.sj.goalsticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MatchstatsAdapter extends ArrayAdapter<Matchstats> {
	
	private LayoutInflater inflater = null;
	
	private final Context context;
	private List<Matchstats> items;

    public MatchstatsAdapter(Context context, List<Matchstats> items) {   
        super(context, (MainActivity.bIsTablet ? R.layout.matchstats_list_tablet : R.layout.matchstats_list), items);
        this.context = context;
        this.items = items;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
    	View v = convertView;
    	try {
	        Matchstats matchstats = items.get(position);

	        if (v == null) {      // only inflate if not there yet...
	            LayoutInflater li = LayoutInflater.from(context);
	        	if (matchstats != null ) {
		            // Inflated with no parent view, and made non-clickable so the row itself does
		            // not take clicks.
		            v = li.inflate((MainActivity.bIsTablet ? R.layout.matchstats_list_tablet : R.layout.matchstats_list), null);
		            v.setClickable(false);
	        	}
           
	        }
	    	
	        // Every field is cleared before filling because a recycled row still shows the
	        // previous event's minute, text and icon.
	        if (matchstats != null ) {
	        	
	        	TextView statsMinuteHome = (TextView)v.findViewById(R.id.statsMinuteHome);
	        	TextView statsMinuteAway = (TextView)v.findViewById(R.id.statsMinuteAway);
	        	ImageView imageStatsIconHome = (ImageView)v.findViewById(R.id.statsIconHome);
	        	ImageView imageStatsIconAway = (ImageView)v.findViewById(R.id.statsIconAway);	
	        	TextView statsDetailHome = (TextView)v.findViewById(R.id.statsDetailHome);
	        	TextView statsDetailAway = (TextView)v.findViewById(R.id.statsDetailAway);
	        	
	        	//Init Values
	        	statsMinuteHome.setText("");
	        	statsDetailHome.setText("");
	        	imageStatsIconHome.setImageResource(0);
	        	statsMinuteAway.setText("");
	        	statsDetailAway.setText("");
	        	imageStatsIconAway.setImageResource(0);
	        	
	        	// A non-empty minute marks a goal. The home side is filled when the home text has
	        	// more than one character, otherwise the away side when its text does. Minute "23"
	        	// with home "" and away "Name" fills only the away column, while texts of one
	        	// character or less on both sides leave the row empty.
	        	if ( matchstats.getMinute().length() > 0) {
	        		if ( matchstats.getTsHome().length() > 1) {
	        			statsMinuteHome.setText(matchstats.getMinute());
	        			statsDetailHome.setText(matchstats.getTsHome());
		        		imageStatsIconHome.setImageResource(R.drawable.fuasboi);
	        		} else if ( matchstats.getTsAway().length() > 1) {
	        			statsMinuteAway.setText(matchstats.getMinute());
		        		statsDetailAway.setText(matchstats.getTsAway());	
		        		imageStatsIconAway.setImageResource(R.drawable.fuasboi);	
		        		
		        		//Init Home
		        		statsMinuteHome.setText("");
	        			statsDetailHome.setText("");
		        		imageStatsIconHome.setImageResource(0);
	        		}
	    		} else if ( matchstats.getYellowHome().length() > 0 || matchstats.getYellowAway().length() > 0 ){
	    			if ( matchstats.getYellowHome().length() > 0 ) {
	    				statsMinuteHome.setText(matchstats.getYellowHome());
	    				statsDetailHome.setText(R.string.yellow_cards);
			        	imageStatsIconHome.setImageResource(R.drawable.yellowcard);
	    			}	
	    			if ( matchstats.getYellowAway().length() > 0 ) {	
	    				statsMinuteAway.setText(matchstats.getYellowAway());
	    				statsDetailAway.setText(R.string.yellow_cards);	    
	    				imageStatsIconAway.setImageResource(R.drawable.yellowcard);	
	    			}
	    		}
	    	}
    	
    	} catch (Exception e) {
    		//ignore
    	}
        return v;
    }
	
}
