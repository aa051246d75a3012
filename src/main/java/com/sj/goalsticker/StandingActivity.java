/*
 * Shows the standings table for the league named in the launching intent. onCreate builds the
 * request URL from that league and the app language, picks a banner by region, then initView
 * starts a FetchStandingDataTask. The task reports back through onFetchComplete or onFetchFailure,
 * and both hide the progress bar. onFetchComplete keeps the result, fills the header and loads the
 * rankings into the list. Back returns RESULT_OK with the original intent.
 */
package com.sj.goalsticker;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.List;

public class StandingActivity extends ListActivity implements FetchStandingDataListener{
	
	private FetchStandingDataTask task = null;
	/**
	 * Default request URL; onCreate replaces it with a league- and language-specific one before
	 * initView hands it to the task.
	 */
	protected String url = "http://www.goalsticker.example/gtJsonSrvOpt.php?getStandings=1&passwirt=YOUR_PASSWIRT";
	protected RankingAdapter mListRankingAdapter = null; 

	/**
	 * Last standings received; while it is non-null, initView starts no new fetch.
	 */
	private Standing oStanding=null;
	protected boolean bExitOK=false;
	private Intent oIntent;
	private String sLigue="";
	
	protected String msg;

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standing);
				
		bExitOK=false;
		oIntent = getIntent();
		
		if (getResources().getBoolean(R.bool.portrait_only)){
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
				
		sLigue = oIntent.getStringExtra("SEL_LIGUE");
		// The league name is URL-encoded so that spaces or '&' in it stay inside the selection
		// parameter instead of splitting the query string.
		url = "http://www.goalsticker.example/gtJsonSrvOpt.php?getStandings=1&passwirt=YOUR_PASSWIRT&lang="+MainActivity.AKT_LANGUAGE+"&selection="+URLEncoder.encode(sLigue);
		
		ImageView img = (ImageView) findViewById(R.id.standbanner);
		String sGeo = MainActivity.getGeo();
		// Exact "US" gets its own banner, any of the listed region codes gets a second one, and a
		// null or any other region falls back to the default.
		if(sGeo!=null && sGeo.equals("US")){
			img.setImageDrawable(getResources().getDrawable(R.drawable.bannerstanding_us));						
		}else if(sGeo!=null && (sGeo.equals("HK") || sGeo.equals("TW") || sGeo.equals("ID")|| sGeo.equals("IN")|| sGeo.equals("KR") || sGeo.equals("MM") || sGeo.equals("MY") || sGeo.equals("VN") || sGeo.equals("KH")|| sGeo.equals("PH")|| sGeo.equals("SG")|| sGeo.equals("JP"))){
			img.setImageDrawable(getResources().getDrawable(R.drawable.bannerpopup_as));
		}else{
			img.setImageDrawable(getResources().getDrawable(R.drawable.bannerstanding));
		}
		img.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // The region is read again at click time with the same tests as above, so the
                // opened link matches the region current when the user taps.
                if(MainActivity.getGeo()!=null && MainActivity.getGeo().equals("US")){
                	intent.setData(Uri.parse(getResources().getString(R.string.bannerPopupUrlUS)));
                }else if(MainActivity.getGeo()!=null && (MainActivity.getGeo().equals("HK") || MainActivity.getGeo().equals("TW") || MainActivity.getGeo().equals("ID") || MainActivity.getGeo().equals("IN") || MainActivity.getGeo().equals("KR") || MainActivity.getGeo().equals("MM") || MainActivity.getGeo().equals("MY") || MainActivity.getGeo().equals("VN") || MainActivity.getGeo().equals("KH") || MainActivity.getGeo().equals("PH") || MainActivity.getGeo().equals("SG") || MainActivity.getGeo().equals("JP"))){
                	intent.setData(Uri.parse(getResources().getString(R.string.bannerPopupUrlAS)));
				}else{
					intent.setData(Uri.parse(getResources().getString(R.string.bannerPopupUrl)));
				}
                startActivity(intent);				
			}
		});		
		
		initView();
	}
	
	private void initView() {
		ProgressBar progressStand = (ProgressBar) findViewById(R.id.progressStand);
		progressStand.setVisibility(View.VISIBLE);
		// The fetch runs asynchronously; its result arrives later in onFetchComplete, while the
		// progress bar stays visible.
		if(oStanding==null){
			task = new FetchStandingDataTask(StandingActivity.this,this.sLigue);
			task.execute(url);			
		}
	}


	@Override
	public void onFetchFailure(String msg) {
		findViewById(R.id.progressStand).setVisibility(View.GONE);
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	
	@Override
	 public boolean onKeyDown(
			 int keyCode, KeyEvent event) {
		// Below Eclair the framework does not call onBackPressed, so the back key is routed there
		// by hand; repeat count zero ignores auto-repeat while the key is held.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
		      if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		           onBackPressed();
		      }
		 }
		return super.onKeyDown(keyCode, event);
	 } 
	
	@Override
	public void onBackPressed() {
		Intent i = getIntent();
		// The launching intent is returned unchanged as the result data.
		setResult(RESULT_OK, i);
		this.finish();
	}

	protected void setViewData(Standing standing) {
		// Apply data to view
		ImageView imgFlag = (ImageView) findViewById(R.id.flag_headline);
		imgFlag.setImageResource(standing.getImageFlagId(this));				
		TextView ligueDisplay = (TextView) findViewById(R.id.ligueDisplay);
		ligueDisplay.setText(standing.getLigueDisplay()+", "+standing.getSaison());				
	}

	@Override
	public void onFetchComplete(Standing standing) {
		oStanding = standing;		
		setViewData(standing);			
		
		List<Ranking> rankings = standing.getRankings();
		
		// The first result creates the adapter and binds it to the list; later results reuse it,
		// replacing its contents and notifying the list instead of rebuilding it.
		if(mListRankingAdapter == null){
			mListRankingAdapter = new RankingAdapter(this,this.getListView(),rankings);
			this.getListView().setAdapter(mListRankingAdapter); 
		}else{
			mListRankingAdapter.clear();
			mListRankingAdapter.addAll(rankings);
			mListRankingAdapter.notifyDataSetChanged(); 			
		}
		ProgressBar progressStand = (ProgressBar) this.findViewById(R.id.progressStand);
		progressStand.setVisibility(View.GONE);			
	}
}
