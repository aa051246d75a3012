/*
 * Lets the user pick filter groups from a list fetched from the server and returns the choice to
 * the calling activity. onCreate reads the current selection from the FilterArray extra and starts
 * a FetchFilterDataTask only when that extra is present. onFetchComplete pre-checks the matching
 * groups and fills the list. The apply menu item returns the adapter's selection, and the back key
 * returns the incoming selection, both in the filterArray extra.
 */
package com.sj.goalsticker;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends ListActivity implements FetchFilterDataListener {

	protected FetchFilterDataTask task;
	/**
	 * Always replaced in onCreate.
	 */
	protected String url ="http://www.scores-feed.example/gtJsonSrvOpt.php?getCountriesFilter=true&day=0&passwirt=PASSWORD_PLACEHOLDER";
	protected String msg;
	private Intent oIntent;
	private FiltergruppeAdapter mListAdapterFilter = null;
	protected ArrayList<String> l_aListSelFilterGrp = new ArrayList<String>();
	protected boolean bExitOK = false;
	private String[] l_saListSelFilterGruppe = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);	
		bExitOK = false;
	    oIntent = this.getIntent(); 		

	    if (getResources().getBoolean(R.bool.portrait_only)) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }	    
	    
	    // Read data from Intent
	    if (oIntent.getIntExtra("iAKTTAB", 0) == 3) {
	    	// Tab 3 requests day=1 and every other tab day=0, both with the current language.
	    	url ="http://www.scores-feed.example/gtJsonSrvOpt.php?getCountriesFilter=true&day=1&passwirt=PASSWORD_PLACEHOLDER&lang="  + MainActivity.AKT_LANGUAGE;	
	    } else {
	    	url ="http://www.scores-feed.example/gtJsonSrvOpt.php?getCountriesFilter=true&day=0&passwirt=PASSWORD_PLACEHOLDER&lang="  + MainActivity.AKT_LANGUAGE;
	    }

	    // Without this extra no fetch starts and the list stays empty.
	    l_aListSelFilterGrp = oIntent.getStringArrayListExtra("FilterArray");
		if (l_aListSelFilterGrp != null) {
			l_saListSelFilterGruppe = l_aListSelFilterGrp.toArray(new String[l_aListSelFilterGrp.size()]);
			initViewFilter();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.filter_menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_filter_apply) {
			String [] aSelected = null;
			if (mListAdapterFilter != null) {
			    // Stays null if the fetch has not finished, so the result then carries a null
			    // array.
			    aSelected = mListAdapterFilter.getSelectedArr();
			}
		    oIntent.putExtra("filterArray", aSelected);
		    bExitOK = true; 
		    setResult(RESULT_OK, oIntent);
			finish();
			return true;
		} 
		return super.onOptionsItemSelected(item);
	}        
    /**
	 * Initializes the View
	 */    
    private void initViewFilter(){  
    	// Progressbar visible
    	ProgressBar progScores = (ProgressBar) findViewById(R.id.progressBarFilter);    	
		progScores.setVisibility(View.VISIBLE); 
		// Once the adapter exists, a second call starts no further fetch.
		if (mListAdapterFilter == null) {
			// Fetch Data
			task = new FetchFilterDataTask(this, "0");
			task.execute(url);
		}  
    }	
	@Override
	public void onFetchComplete(List<Filtergruppe> data) {
		
		// A group is checked when its name matches any incoming entry ignoring case, e.g. incoming
		// de selects group DE.
		if (l_aListSelFilterGrp != null && l_aListSelFilterGrp.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				Filtergruppe filtergrp = data.get(i);
				for (int j = 0; j < l_aListSelFilterGrp.size(); j++) {
					String sGrp = l_aListSelFilterGrp.get(j);
					if (sGrp != null && filtergrp != null && (filtergrp.getGruppe()).equalsIgnoreCase(sGrp)) {
						filtergrp.setSelected(true);
					}
				}
		      	data.set(i, filtergrp);
			}
		}        
		// set the adapter to the ListView
		if (mListAdapterFilter==null) {
			mListAdapterFilter = new FiltergruppeAdapter(this,getListView(),data);
			getListView().setAdapter(mListAdapterFilter);
		} else {
			mListAdapterFilter.clear();
			mListAdapterFilter.addAll(data);
			mListAdapterFilter.notifyDataSetChanged();
		}
    	// Progressbar Finish
		ProgressBar myProg = (ProgressBar) findViewById(R.id.progressBarFilter);    	
		myProg.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onFetchFailure(String msg) {
		// The progress bar stays visible after a failure.
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}	
	/**
	 * Für die Back Taste 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Below API level ECLAIR the back key is routed to onBackPressed by hand; the event still
	    // goes on to super.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        onBackPressed();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		Intent i = this.getIntent();
		// Back returns the selection the activity was started with, unchanged: the array copy when
		// it is non-empty, otherwise the incoming list as it was.
		if (l_saListSelFilterGruppe != null && l_saListSelFilterGruppe.length > 0) {
		    i.putExtra("filterArray", l_saListSelFilterGruppe);
		} else {
			ArrayList<String> l_aListSelFilterGrp = i.getStringArrayListExtra("FilterArray");
		    i.putExtra("filterArray", l_aListSelFilterGrp);
		}
	    setResult(RESULT_OK, i);
	    finish();
	}	
}
