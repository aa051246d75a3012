/*
 * Binds a list of Filtergruppe entries to checkbox rows in a ListView, so the user can tick filter
 * groups and each tick is written back into its entry. getView inflates a row only when no
 * recycled view is passed in, and caches the row's child views in a ViewHolderFilter. On every
 * bind it refreshes the checkbox, flag, texts and alternating background. getSelectedArr later
 * reads back which entries are ticked, and setAKTTAB with -1 empties the list before new data is
 * loaded.
 */
package com.sj.goalsticker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FiltergruppeAdapter extends ArrayAdapter<Filtergruppe> {
	private static final int TYPE_ITEM = 0;
    /**
     * Stays -1 until setAKTTAB stores another value; -1 is also the value that empties the list.
     */
    private int iAKTTAB = -1;
    private Context myContext;
    protected List<Filtergruppe> items;
    private boolean isScrolling;
    private ListView listV;

    public FiltergruppeAdapter(Context context, ListView lv, List<Filtergruppe> items) {
        super(context, 0, items);
        myContext = context;
        listV = lv;
        this.items = items;
    }
    
    /**
     * Passing -1 removes every row and tells the ListView to redraw before the value is stored;
     * any other value is only stored. The progress bar argument is not read.
     */
    public void setAKTTAB(int p_iAKTTAB,ProgressBar progScores) {
    	 if ( p_iAKTTAB == -1 ) {
 	    	//Neue Daten notwendig

 	    	clear();
 	    	items.clear();
 	    	notifyDataSetChanged();
 	    }
    	this.iAKTTAB = p_iAKTTAB;
    }
    
    public int getAKTTAB() {
    	return this.iAKTTAB;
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
      * With a single row type, every recycled row was built by this adapter's inflate branch, so
      * casting its tag back to a ViewHolderFilter holds.
      */
     public int getItemViewType(int position) {
    
    return TYPE_ITEM;
    }

    public int getViewTypeCount() {
        return 1;
    }
    
    /**
     * Collects the group names of ticked, non-null entries in list order and copies them to the
     * front of a 100-slot array. Slots past the last selected name stay null: ticks on entries 0
     * and 2 of three give names at index 0 and 1, and null from index 2 on.
     */
    public String[] getSelectedArr() {
    	ArrayList<String> aListSelected = new ArrayList<String>();
    	String[] aSelected = new String[100];
    	for ( int t=0; t < items.size(); t++) {
    		
    		Filtergruppe filtergrp = items.get(t);
    		
    		if ( filtergrp != null && filtergrp.isSelected() ) {
    			aListSelected.add(filtergrp.getGruppe());
    		}	
    	}
    	for ( int t=0; t < aListSelected.size(); t++) {
    		aSelected[t] = aListSelected.get(t);
    	}
    	
    	return aSelected;
    }
    
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
       
       
    	if ( items != null && items.size() > 0) {
	    	Filtergruppe filtergruppe = items.get(position);
	        final int type = getItemViewType(position);
	        if (filtergruppe != null)
	        {
	            ViewHolderFilter holder = null;
	            if (v == null)
	            {
	            	//bei neuem Eintrag oder Notification 
	                holder = new ViewHolderFilter();
	                // Inflating against parent without attaching lets the row take the ListView's
	                // layout params.
	                v = LayoutInflater.from(getContext()).inflate(R.layout.filter_custom_list, parent, false);
	                
	                holder.flag = (ImageView)v.findViewById(R.id.flag);
	                holder.gruppebez = (TextView)v.findViewById(R.id.gruppebez);
	                holder.cntmatches = (TextView)v.findViewById(R.id.cntmatches);

	                holder.cbfilter = (CheckBox)v.findViewById(R.id.cbfilter);
	                
	                // The listener is added once per inflated row. It reads the row position from
	                // the checkbox tag at click time, so it keeps writing to the right entry after
	                // the row is recycled for another one.
	                holder.cbfilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                    @Override
	                    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
	                        int getPosition = (Integer) view.getTag();
	                        // Here we get the position that we have set for the checkbox using setTag.
	                        items.get(getPosition).setSelected(view.isChecked()); // Set the value of checkbox to maintain its state.
	                    }
	                });

	                v.setTag(holder);
	                v.setTag(R.id.gruppebez, holder.gruppebez);
	             
	                v.setTag(R.id.cbfilter, holder.cbfilter);

	                
	            }
	            else
	                holder = (ViewHolderFilter) v.getTag();

	            
                // The tag must be updated before setChecked, because setChecked on a recycled row
                // fires the listener, which would otherwise write the state into the entry the row
                // showed before.
                holder.cbfilter.setTag(position);
	            holder.cbfilter.setChecked(items.get(position).isSelected());
	            
	            // Even positions get white and odd ones light grey: position 3 gives 3 % 2 = 1 and
	            // so #F0F0F0. It is set on every bind because a recycled row keeps its old color.
	            int d = position % 2;
	        	if ( d == 0  ) {
	            	v.setBackgroundColor(Color.parseColor("#FFFFFF"));
	            } else {
	        		v.setBackgroundColor(Color.parseColor("#F0F0F0"));
	        	}

	                if (holder.flag != null)
	                    holder.flag.setImageResource(filtergruppe.getImageFlagId(getContext()));
	                
	                if (holder.gruppebez != null)
	                    holder.gruppebez.setText(filtergruppe.getGruppebez());
	                if (holder.cntmatches != null)
	                    holder.cntmatches.setText(filtergruppe.getCntmatches());
	              
	        }
    	
    	}
  
        return v;
    }

 
    static class ViewHolderFilter {
        int position;
        ImageView flag;
        TextView gruppe;
        TextView gruppebez;
        CheckBox cbfilter;
        TextView cntmatches;
       
    }
    
}
