/*
 * Lists the leagues for which standings can be shown and opens StandingActivity for the one
 * tapped. On creation it fills the list from the league list kept in the static
 * MainActivity.AKT_SEL_LEAGUES. When that is null it starts a FetchSelectStandingsDataTask with
 * this activity as listener, and onFetchComplete builds the adapter and caches a non-empty result
 * there so later openings skip the download. Back returns RESULT_OK with the received filter list
 * and clears MainActivity.bIsStanding.
 */
package com.sj.goalsticker;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SelectStandingsActivity extends ListActivity implements FetchSelectStandingsDataListener {

	
    protected String msg;
    protected FetchSelectStandingsDataTask task = null;
    protected String url = "http://www.league-data.example/gtJsonSrvOpt.php?getLeagues=true&passwirt=YOUR_API_PASSWORD";
    
    protected SelectStandingsAdapter mListAdapterSelSt = null;
    protected boolean bExitOK = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_standings);
        
        bExitOK = false;
        
        // The request URL is rebuilt here with MainActivity.AKT_LANGUAGE appended, so it is read
        // at each creation rather than once at field initialization.
        this.url = "http://www.league-data.example/gtJsonSrvOpt.php?getLeagues=true&passwirt=YOUR_API_PASSWORD&lang="+MainActivity.AKT_LANGUAGE;
        // Orientation is locked only where the boolean resource says so, letting resource
        // qualifiers decide per device.
        if ( getResources().getBoolean(R.bool.portrait_only) ){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         }
  
        initViewStandings();
        
    }
    
  
    // Methode, die ausgeführt wird, wenn auf ein Element geklickt wird
	@Override
    protected void onListItemClick(ListView l, View v, int pos, long id) {
            super.onListItemClick(l, v, pos, id);
        	SelectStandings selStandingsItem = mListAdapterSelSt.getItem(pos);
    		Intent intent = new Intent(SelectStandingsActivity.this, StandingActivity.class);
    		intent.putExtra("SEL_LIGUE", selStandingsItem.getLigue());
    		// REORDER_TO_FRONT brings an already running StandingActivity to the front instead of
    		// stacking a second one.
    		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		startActivity(intent);
    }
    
    private void initViewStandings () {
        ProgressBar progressBarSelSta = (ProgressBar)findViewById(R.id.progressBarSelSta);
        progressBarSelSta.setVisibility(View.VISIBLE);
        // Cached leagues are copied into an adapter over a new, empty list, so the adapter adds to
        // its own list, not the cached one.
        if (MainActivity.AKT_SEL_LEAGUES != null) {
   			
	    	//Voher geladene Selected Ligues holen   

	    	
	    	if ( mListAdapterSelSt == null) {
	    		mListAdapterSelSt = new SelectStandingsAdapter(SelectStandingsActivity.this, getListView(), new ArrayList<SelectStandings>());
	    		getListView().setAdapter(mListAdapterSelSt);
	    	}
    		
		    mListAdapterSelSt.addAll(MainActivity.AKT_SEL_LEAGUES);
		    mListAdapterSelSt.notifyDataSetChanged();
			progressBarSelSta.setVisibility(View.GONE);
    	} else {
			task = new FetchSelectStandingsDataTask(
					SelectStandingsActivity.this, "0");
			// The progress bar shown above stays visible until onFetchComplete or onFetchFailure
			// hides it.
			task.execute(url);
		} 
    }


	@Override
	public void onFetchComplete(List<SelectStandings> selLigues) {
        

		// On the download path the adapter is still null, so it is created directly on the
		// received list, which is then also the list stored in the cache.
		if ( mListAdapterSelSt == null) {
			mListAdapterSelSt = new SelectStandingsAdapter(SelectStandingsActivity.this, getListView(), selLigues);
    		getListView().setAdapter(mListAdapterSelSt);
		} else {
	        mListAdapterSelSt.addAll(selLigues);
	        mListAdapterSelSt.notifyDataSetChanged();
		}
		// An empty result is not cached, so the next opening downloads again.
		if ( selLigues.size() > 0 ) {
		    //Save to Array im MainActivity        
        
			MainActivity.AKT_SEL_LEAGUES = selLigues;
		}
        
        ProgressBar progressBarSelSta = (ProgressBar)findViewById(R.id.progressBarSelSta);   
        progressBarSelSta.setVisibility(View.GONE);    	
    	
	}

	@Override
	public void onFetchFailure(String msg) {
		findViewById(R.id.progressBarSelSta).setVisibility(View.GONE);
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {        
        // Below API level 5 the back key is not routed to onBackPressed, so the first,
        // non-repeated press is forwarded here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    } 
   
    
   @Override
	 public void onResume() {
			super.onResume( );

			
	 }
    
    @Override
    public void onBackPressed() {
    	
    	Intent i = getIntent();
    	ArrayList<String> l_aListSelFilterGrp = i.getStringArrayListExtra("FilterArray");  	
		// The list received under "FilterArray" is passed back under "filterArray" in the intent
		// that started this activity.
		i.putExtra("filterArray", l_aListSelFilterGrp);           
    	setResult(RESULT_OK, i);
    	MainActivity.bIsStanding = false;
       	finish();

    }
  
}
