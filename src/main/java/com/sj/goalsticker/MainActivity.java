/*
 * Shows match scores in four action-bar tabs and lets the user open match details and other sport,
 * filter and standings screens. Results come from FetchDataTask through the FetchDataListener
 * callbacks onFetchComplete, onFetchCompleteMS, setServerTime and setGeo. A Handler-posted
 * StoppableRunnable re-fetches every 6 seconds on tabs 0 to 2. That polling is stopped whenever a
 * child screen, the details layer, a tab switch or a page change takes over, and restarted
 * afterwards. Static fields (url, AKT_TAB, AKT_PAGE and the bIs* screen flags) hold state across
 * these paths. Incoming rows either patch changed rows in ApplicationAdapter or replace the whole
 * list, and paging in blocks of MAX_ITEMS is driven by scroll position and the prev/next buttons.
 */
package com.sj.goalsticker;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the fetch callback target, the tab listener, the sliding details layer's open/close
 * listener and the list's scroll listener, so most state changes enter through these callbacks.
 */
public class MainActivity extends ListActivity implements FetchDataListener, ActionBar.TabListener,
														SlidingLayer.OnInteractListener, OnScrollListener
{
	/**
	 * Set by onCreateOptionsMenu, so it stays null until the menu is first built; onActivityResult
	 * and resetFilters read it without a null check.
	 */
	public static volatile Menu mainMenu;
	/**
	 * Request URL that initView and refreshScores hand to each new SCORES task; built by
	 * getActUrl, with a filterGruppe or filterErgebnisse parameter appended when filters are set.
	 */
	protected static String url="";
	/**
	 * Selected tab index, 0 to 3, or -1 before any tab is selected. Tab 3 turns off polling and
	 * paging, and indexes below 2 allow goal alerts and goal-map handling.
	 */
	protected static volatile int AKT_TAB=-1;
	/**
	 * Vibration preference, loaded in onCreate from "doVibrate" (default true) and written back in
	 * onStop.
	 */
	public static volatile boolean vibrateStatus=true;
	public static volatile boolean bIsTablet=false;
	/**
	 * Goal-sound preference, loaded from "doSound" (default false) and written back in onStop.
	 */
	public static volatile boolean gsoundStatus=false;	
	/**
	 * This flag and the five below are set when a child screen opens. While any of them is true,
	 * getActVibStatus and getGSoundStatus return false; onActivityResult and onResume clear all
	 * six.
	 */
	public static volatile boolean bIsTennis=false;
	public static volatile boolean bIsBasket=false;
	public static volatile boolean bIsHockey=false;
	public static volatile boolean bIsBaseball=false;
	public static volatile boolean bIsStanding=false;
	public static volatile boolean bIsFilters=false;
	/**
	 * Set in onCreate to the myLang resource when it is one of the listed languages, otherwise
	 * "en"; sent as the lang parameter.
	 */
	public static String AKT_LANGUAGE="en";	
	/**
	 * Country code from the GEO fetch; setGeo and the banner click handler pick the banner image
	 * and target URL from it.
	 */
	public static String AKT_GEO="";
	/**
	 * Goal map passed to every new scores task on tabs 0 and 1 via setLastgoalsApp, and replaced
	 * with the map returned in onFetchComplete.
	 */
	protected static LinkedHashMap<String, Integer> APP_GoalsVibra = new LinkedHashMap<String, Integer>(); 	
	/**
	 * Selected filter groups, joined with commas into the URL filter parameter; when non-empty,
	 * the filter-cancel menu item is shown.
	 */
	public static ArrayList<String> aListSelFilterGrp=null;
	public static volatile List<SelectStandings> AKT_SEL_LEAGUES=null;
	/**
	 * Zero-based page passed to FetchDataTask. Tab 3 sets it to -1, which keeps onScroll from
	 * offering page buttons.
	 */
	protected static volatile int AKT_PAGE=0;	
	/**
	 * While true, onFetchComplete ignores incoming results unless bStartup is still set;
	 * initView(true) and handled results clear it.
	 */
	protected static volatile boolean AKT_REQ_RUNNING=false;	
	/**
	 * Page count, computed in onFetchComplete as AKT_GES_ITEMS divided by MAX_ITEMS and rounded
	 * up.
	 */
	protected static int AKT_MAX_PAGES=0;
	/**
	 * Page shown before the last page change; onFetchComplete compares it with AKT_PAGE to decide
	 * whether to scroll to the top or the bottom.
	 */
	protected static int AKT_PREV_PAGE=0;
	protected static int AKT_GES_ITEMS=0;
	/**
	 * True from customLoadMoreItems until onFetchComplete has shown that page; blocks page buttons
	 * in onScroll meanwhile.
	 */
	private static boolean loadingPage=false;
	/**
	 * Each league name is wrapped in pipes, so contains("|" + name + "|") only matches whole
	 * names: "GER D1" matches, while "GER D" does not, because "|GER D|" never occurs.
	 */
	private static String ALL_STANDING_LEAGUES="|ALB D1|,|ARG D1|,|AUS D1|,|AUT D1|,|AUT D2|,|BEL D1|,|BEL D2|,|BRA D1|,|BRA D2|,|BUL D1|,|CAN CSL|,|CHA D1|,|CRO D1|,|CZE D1|,|CZE D2|,|DEN D1|,|DEN SASL|,|ENG CN|,|ENG CONF|,|ENG CS|,|ENG L1|,|ENG L2|,|ENG LCH|,|ENG PR|,|FIFA WCA|,|FIFA WCB|,|FIFA WCC|,|FIFA WCD|,|FIFA WCE|,|FIFA WCF|,|FIFA WCG|,|FIFA WCH|,|FIN D1|,|FRA D1|,|FRA D2|,|GER BAYN|,|GER BAYS|,|GER D1|,|GER D2|,|GER D3|,|GER REGB|,|GER REGN|,|GER REGNO|,|GER REGS|,|GER REGW|,|GER WD1|,|GRE D1|,|HOL D1|,|HOL D2|,|HUN D1|,|IRE PR|,|IRN D1|,|ITA D1|,|ITA D2|,|JPN D1|,|MLS|,|NAL|,|NOR AL|,|NOR D1|,|POL D1|,|POL D2|,|POR D1|,|POR D2|,|ROM D1|,|ROM D2A|,|ROM D2B|,|RUS D1|,|RUS D2|,|SCO CH|,|SCO PR|,|SER D1|,|SPA D1|,|SPA D2|,|SUI D1|,|SUI D2|,|SWE D1|,|SWE D2|,|THA PR|,|TUR D1|,|TUR D2|,|UEFA CLA|,|UEFA CLB|,|UEFA CLC|,|UEFA CLD|,|UEFA CLE|,|UEFA CLF|,|UEFA CLG|,|UEFA CLH|,|VIE D1|";
	/**
	 * Row whose details are open; updateDataMS reads the league and fallback flag images from it
	 * when the stats arrive.
	 */
	private Application detailsApp;
	protected ApplicationAdapter mListAdapter = null;
	protected MatchstatsAdapter mListAdapterMatchstats=null;
	/**
	 * Empty fragment that is added in onCreate and attached or detached on tab changes; both tab
	 * callbacks do nothing while it is null.
	 */
	protected Fragment fragmentAlle = new Fragment();
	 
	/**
	 * True until the first scores result is handled. While it is set, the open* methods do
	 * nothing, onResume skips the polling restart, and an empty live tab switches to tab 1.
	 */
	public boolean bStartup=true;
	/**
	 * Rows changed since the last full list load, at most one per MID; handed to the adapter
	 * through setNewDataChg.
	 */
	protected List<Application> actDataChanged = new ArrayList<Application>();
	/**
	 * UTC offset string from timeZone(), such as "1.00" or "-8.00", sent as the TZ parameter.
	 */
	public String AKT_TZ="2";
	/**
	 * Seconds the server clock differs from the device clock; set only when the gap exceeds 16
	 * seconds, otherwise 0.
	 */
	public int iServerTimeDiff=0;
	private LinkedHashMap<String, Integer> AKT_Lastgoals = new LinkedHashMap<String, Integer>(); 
	private LinkedHashMap<String, Integer> APP_Goals = new LinkedHashMap<String, Integer>(); 
	public int iServerTime=0;
	public ListActivity objThis = this;
	protected volatile boolean bdoVibrating = false;
	/**
	 * True until the first fetch completes or fails; while it is true, tab 0 skips resetting the
	 * adapter's tab marker.
	 */
	protected boolean bLoadingDlg = true;	
	/**
	 * How many rows from the end of the list the next-page button starts to show.
	 */
	private int visibleThreshold = 8;
	private int startingPageIndex = 0;
	private int prevVisibleItem=0;
	private boolean bAllowPaging=false;
	private boolean bScrollupSave=false;
	private boolean bScrollup=false;
	/**
	 * Page size; the next-page button is only offered once the list holds at least this many rows.
	 */
	private int MAX_ITEMS=140;
	/**
	 * Main-thread handler on which mTask is posted for the 6-second poll.
	 */
	public Handler handler = new Handler();	
	protected String msg;
	protected Context myContext;
	protected SlidingLayer mSlidingLayer;
	protected FetchDataTask taskScores;
	protected FetchDataTask taskTime;
	protected FetchDataTask taskMS;
	protected FetchDataTask taskGeo;
	
	
	
	
	/**
	 * Marks mTask stopped and removes pending posts of it, so no further poll fires until
	 * something calls mTask.run() or onStartThread. It also clears AKT_REQ_RUNNING, so the next
	 * result is accepted.
	 */
	public void onStopThread() {
		mTask.stop();
		handler.removeCallbacks(mTask);
		handler.removeCallbacksAndMessages(mTask);
		AKT_REQ_RUNNING = false;
	}

	/**
	 * Fetches at once, then schedules the next poll in place of any pending one. Tab 3 gets the
	 * fetch but no repost.
	 */
	public void onStartThread(long delayMillis) {	    
		initView(true);
		if (AKT_TAB != 3) {
			// Removing before posting keeps at most one pending poll, so repeated calls replace
			// the schedule instead of stacking fetches.
			handler.removeCallbacks(mTask);
			handler.postDelayed(mTask, delayMillis);
		}	     
	}
	
	/**
	 * run() clears the stop flag, calls stoppableRun once and then calls stop(), so the loop body
	 * runs a single pass. isStopped() therefore reads true between polls, and callers test it
	 * before calling run() directly to start a fetch-and-reschedule cycle.
	 */
	public abstract class StoppableRunnable implements Runnable {
		private volatile boolean mIsStopped = false;	   

	    @Override
	    public void run() {
	        setStopped(false);
	        while(!mIsStopped) {	        	
	            stoppableRun();
	            stop();
	        }
	    }    

	    public boolean isStopped() {
	        return mIsStopped;
	    }

	    /**
	     * Writes the volatile flag only when the value actually changes.
	     */
	    private void setStopped(boolean isStop) {
	        if(mIsStopped != isStop) {
	        	mIsStopped = isStop;
	        }
	    }

	    public void stop() {
	        setStopped(true);
	    }

	    public abstract void stoppableRun();
	}	
	
	/**
	 * Each run goes through onStartThread(6000), which fetches now and posts mTask again 6 seconds
	 * later; on tab 3 nothing happens.
	 */
	private StoppableRunnable mTask = new StoppableRunnable() {
		
		  @Override
	        public void stoppableRun() {	        		     
			  	if (AKT_TAB != 3) {			  		
			  		onStartThread(6000);
			  	}
	    }
	};
	
	/**
	 * Joins entries with commas and skips nothing: ["ENG PR","GER D1"] gives "ENG PR,GER D1", and
	 * an empty list gives "".
	 */
	public static String implodeArrList(ArrayList<String> sList){
		StringBuilder builder = new StringBuilder();
		int i=0;
		for (String s : sList) {
		    if (i>0){
		        builder.append(",");
		    }
		    builder.append(s);
		    i=1;
		}
		return builder.toString();
	}
		
	/**
	 * The first element is always appended. Later null or empty entries are skipped along with
	 * their glue, so {"A","","B"} with "," gives "A,B", and an empty array gives "".
	 */
	public static String implodeArray(String[] inputArray, String glueString) {
		/** Output variable */
		String output = "";
		if (inputArray.length > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(inputArray[0]);
			for (int i = 1; i < inputArray.length; i++) {				
				if (inputArray[i]==null || inputArray[i]=="null" || inputArray[i].length()<=0){
					continue;
				}
				
				sb.append(glueString);
				sb.append(inputArray[i]);
			}
			output = sb.toString();
		}		
		return output;
	}	
	
	public String getAktTimezone(){		
		return AKT_TZ;
	}
	
	/**
	 * The "Z" pattern is formatted in the formatter's default zone, so the result is the device
	 * offset regardless of the calendar's GMT zone. The offset is turned into decimal hours
	 * without a leading zero or plus sign.
	 */
	public static String timeZone(){
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());		
		String timeZone = new SimpleDateFormat("Z").format(calendar.getTime());		
		// Splits "+0530" into "+05.30".
		timeZone = timeZone.substring(0, 3) + "." + timeZone.substring(3, 5);		
		timeZone = timeZone.replace("+", "");		
		// Minute parts become fractions of an hour: "+0530" ends as "5.5" and "+0545" as "5.75".
		timeZone = timeZone.replace(".30", ".5");
		timeZone = timeZone.replace(".15", ".25");
		timeZone = timeZone.replace(".45", ".75");
		
		// Drops a leading zero, so "01.00" becomes "1.00" and "-08.00" becomes "-8.00"; a zero
		// offset gives "0.00".
		char chAt0 = timeZone.charAt(0);
		char chAt1 = timeZone.charAt(1);				
		if(Character.toString(chAt0).equals("0")){
			timeZone=timeZone.substring(1);
		}
		else if(Character.toString(chAt0).equals("-") && Character.toString(chAt1).equals("0"))
		{
			timeZone="-"+timeZone.substring(2);
		}
		return timeZone;
	}
	
	public void setActVibStatus(boolean vibStatus){
		vibrateStatus=vibStatus;
	}
	
	/**
	 * True only when the preference is on, no child screen is flagged and the tab index is below
	 * 2, so tabs 2 and 3 never vibrate.
	 */
	public boolean getActVibStatus(){		
		return vibrateStatus && !bIsFilters && !bIsStanding && !bIsHockey && !bIsTennis && !bIsBaseball && !bIsBasket && AKT_TAB<2;
	}
	
	public void setGSoundStatus(boolean gsoundStatus){
		MainActivity.gsoundStatus=gsoundStatus;
	}
	
	public boolean getGSoundStatus(){
		// Same gating as getActVibStatus, applied to the sound preference.
		return gsoundStatus && !bIsFilters && !bIsStanding && !bIsHockey && !bIsBaseball && !bIsBasket && !bIsTennis && AKT_TAB<2;
	}
	
	@Override
	public void setServerTime(int iTi) {
		if (iTi>0){
			long iTimeNowL = System.currentTimeMillis()/1000;
			int iTimeNowLocal= (int) iTimeNowL;
			int iTimeDiff=iTi-iTimeNowLocal;
			// The absolute value is used only for the threshold test; the stored difference keeps
			// its sign.
			if (iTimeDiff<0){
				iTimeDiff=iTimeDiff*-1;
			}			
			if (iTimeDiff>16){
				iServerTimeDiff=iTi-iTimeNowLocal;
			}
			else
			{
				iServerTimeDiff=0;
			}					
		}
		else
		{
			iServerTimeDiff=0;
		}		
	}
	
	@Override
	public void setGeo(String sGeo) {
		AKT_GEO=sGeo;
		
		// Assumes the banner view exists in the current layout.
		ImageView img = (ImageView) this.findViewById(R.id.msBannerMain);
		if (AKT_GEO!=null && (AKT_GEO.equals("US") || AKT_GEO.equals("CA"))){
			img.setImageDrawable(getResources().getDrawable(R.drawable.bannerpopup_us));
		}
		else
		if (AKT_GEO!=null && (
				AKT_GEO.equals("HK") ||
				AKT_GEO.equals("TW") ||
				AKT_GEO.equals("ID") ||
				AKT_GEO.equals("CN") ||
				AKT_GEO.equals("IN") ||				
				AKT_GEO.equals("KR") ||
				AKT_GEO.equals("MM") ||
				AKT_GEO.equals("MY") ||
				AKT_GEO.equals("VN") ||
				AKT_GEO.equals("KH") ||
				AKT_GEO.equals("PH") ||
				AKT_GEO.equals("SG") ||
				AKT_GEO.equals("JP")
				)
				)
		{
			img.setImageDrawable(getResources().getDrawable(R.drawable.bannerpopup_as));
		}
		else
		{
			img.setImageDrawable(getResources().getDrawable(R.drawable.bannerpopup));			
		}
		
		// The click handler tests the static AKT_GEO again at click time, so the URL follows the
		// latest geo value, not the one used for the image.
		img.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // ACTION_VIEW with the BROWSABLE category opens the URL from the string resource
                // in a browser.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                if (AKT_GEO!=null && (AKT_GEO.equals("US") || AKT_GEO.equals("CA"))){                	
                	intent.setData(Uri.parse(getResources().getString(R.string.bannerPopupUrlUS)));
                }
                else
                if (AKT_GEO!=null && (
                		AKT_GEO.equals("HK") ||
        				AKT_GEO.equals("TW") ||
        				AKT_GEO.equals("ID") ||
        				AKT_GEO.equals("CN") ||
        				AKT_GEO.equals("IN") ||				
        				AKT_GEO.equals("KR") ||
        				AKT_GEO.equals("MM") ||
        				AKT_GEO.equals("MY") ||
        				AKT_GEO.equals("VN") ||
        				AKT_GEO.equals("KH") ||
        				AKT_GEO.equals("PH") ||
        				AKT_GEO.equals("SG") ||
        				AKT_GEO.equals("JP")
        				)
        				)
                {
                	intent.setData(Uri.parse(getResources().getString(R.string.bannerPopupUrlAS)));                	
                }
                else
                {
                	intent.setData(Uri.parse(getResources().getString(R.string.bannerPopupUrl)));
                }
                
                startActivity(intent);
            }
        });

	}
	
	public static String getGeo() {
		return AKT_GEO;
	}
	
	@Override
	public int getServerTime() {		
		long iTimeNowL = System.currentTimeMillis()/1000;
		int iTimeNow= 0;
		if (iServerTimeDiff>0){
			iTimeNow = (int) iTimeNowL+iServerTimeDiff;
		}
		else
		{
			iTimeNow = (int) iTimeNowL;
		}		
		return iTimeNow;
	}
	
	
	
	/**
	 * Replaces the adapter's rows and change list with newData. The full-time position marker is
	 * reset except on the adapter's tab 1. updateDataAA calls this when rows moved or finished.
	 */
	public void refreshContent(List<Application> newData){	
		if (mListAdapter != null) {			
			ProgressBar progScores = (ProgressBar) findViewById(R.id.ProgressBar01);
			progScores.setVisibility(View.VISIBLE);
			mListAdapter.clear();
			mListAdapter.clearActDataChanged();	
			mListAdapter.addAll(newData);
			if (mListAdapter.getAKTTAB()!=1){
				mListAdapter.setPosFT(-1);
			}
			mListAdapter.notifyDataSetChanged();
		}
	}	
	
	
	
	/**
	 * Rebuilds the URL when asked, but only starts a SCORES task (from page 0) when none exists.
	 * Afterwards it restarts polling if it is stopped, a tab 0 to 2 is shown and the details layer
	 * is closed.
	 */
	public void refreshScores(boolean bGetActUrl) {		
		ProgressBar progScores = (ProgressBar) findViewById(R.id.ProgressBar01);
		progScores.setVisibility(View.VISIBLE);		
		if (bGetActUrl) {
			url = getActUrl(AKT_TAB);
		}
		if (taskScores == null) {
			AKT_PAGE=0;
			taskScores = new FetchDataTask(MainActivity.this, "SCORES", AKT_PAGE);
			taskScores.resetJsonSave();
			taskScores.execute(url);
		}	
		if (AKT_TAB<2 && taskScores!=null){
			taskScores.setLastgoalsApp(APP_GoalsVibra);
		}
		
		if (AKT_TAB != 3 && mTask.isStopped() && AKT_TAB!=-1 && !mSlidingLayer.isOpened() && handler != null) {
        	mTask.run();    		
		}
		
	}

	
	
	/**
	 * Ignored during startup. The flag is set first so goal alerts stay silent, then fetching and
	 * polling stop and the filter, tab and zone go to the tennis screen. Nulling taskScores makes
	 * the next refresh build a new task; the return lands in onActivityResult.
	 */
	public void openTennis() {
		if (!bStartup) {
			bIsTennis = true;
			if (taskScores != null) {
				taskScores.cancel(true);
			}
			onStopThread();
			
			Intent intent = new Intent(MainActivity.this,ActivityTennis.class);
			intent.putExtra("FilterArray", aListSelFilterGrp);
			intent.putExtra("iAKTTAB", AKT_TAB);			
			intent.putExtra("AKTTZ", AKT_TZ);			
			if (handler != null){
				onStopThread();
			}
			if (taskScores != null) {
				taskScores.resetJsonSave();
				taskScores.cancel(true);
				taskScores = null;
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 0);
			
		}
	}
	
	/**
	 * Same sequence as openTennis, for the basketball screen.
	 */
	public void openBasket() {
		if (!bStartup) {
			bIsBasket = true;
			if (taskScores != null) {
				taskScores.cancel(true);
			}
			onStopThread();
			
			Intent intent = new Intent(MainActivity.this,ActivityBasket.class);
			intent.putExtra("FilterArray", aListSelFilterGrp);
			intent.putExtra("iAKTTAB", AKT_TAB);
			intent.putExtra("AKTTZ", AKT_TZ);
			if (handler != null){
				onStopThread();
			}
			if (taskScores != null) {
				taskScores.resetJsonSave();
				taskScores.cancel(true);
				taskScores = null;
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Same sequence as openTennis, for the hockey screen.
	 */
	public void openHockey() {
		if (!bStartup) {
			bIsHockey = true;
			if (taskScores != null) {
				taskScores.cancel(true);
			}
			onStopThread();
					
			Intent intent = new Intent(MainActivity.this,ActivityHockey.class);
			intent.putExtra("FilterArray", aListSelFilterGrp);
			intent.putExtra("iAKTTAB", AKT_TAB);
			intent.putExtra("AKTTZ", AKT_TZ);
			if (handler != null){
				onStopThread();
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if (taskScores != null) {
				taskScores.resetJsonSave();
				taskScores.cancel(true);
				taskScores = null;
			}					
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Same sequence as openTennis, for the baseball screen.
	 */
	public void openBaseball() {
		if (!bStartup) {
			bIsBaseball = true;
			if (taskScores != null) {
				taskScores.cancel(true);
			}
			onStopThread();
							
			Intent intent = new Intent(MainActivity.this,ActivityBaseball.class);
			intent.putExtra("FilterArray", aListSelFilterGrp);
			intent.putExtra("iAKTTAB", AKT_TAB);
			intent.putExtra("AKTTZ", AKT_TZ);
			if (handler != null){
				onStopThread();
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if (taskScores != null) {
				taskScores.resetJsonSave();
				taskScores.cancel(true);
				taskScores = null;
			}			
			startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * Stops fetching and polling and opens the standings selection with the filter and tab, but
	 * without the time zone; the return lands in onActivityResult.
	 */
	public void openStandingsSel() {
		if (!bStartup) {
			if (taskScores != null) {
				taskScores.resetJsonSave();
				taskScores.cancel(true);
				taskScores = null;
			}
			if (taskScores != null) {
				taskScores.cancel(true);
			}
			onStopThread();
			bIsStanding = true;
			Intent intent = new Intent(MainActivity.this,SelectStandingsActivity.class);
			intent.putExtra("FilterArray", aListSelFilterGrp);
			intent.putExtra("iAKTTAB", AKT_TAB);
			if (handler != null){
				onStopThread();
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          	startActivityForResult(intent, 0);                    	
		}
	}
	
	/**
	 * Stops fetching and polling, then opens the filter screen with the current selection; its
	 * chosen groups come back through onActivityResult.
	 */
	public void openFilter() {
		if (!bStartup) {
			if (taskScores != null) {
				taskScores.cancel(true);
			}
			onStopThread();	
			if (handler != null){
				if (handler != null){
					onStopThread();
				}				
				if (taskScores != null) {
					taskScores.resetJsonSave();
					taskScores.cancel(true);
					taskScores = null;
				}
			}
	        bIsFilters = true;
			Intent intent = new Intent(MainActivity.this,FilterActivity.class);						
			intent.putExtra("FilterArray", aListSelFilterGrp);
			intent.putExtra("iAKTTAB", AKT_TAB);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          	startActivityForResult(intent, 0);                    	
			
		}
	}
	
	
	/**
	 * Empties the filter and drops the task, so refreshScores(true) creates a new unfiltered task
	 * from getActUrl. Needs mainMenu to be set, which onCreateOptionsMenu does.
	 */
	public void resetFilters(){
		if (aListSelFilterGrp != null) {
			aListSelFilterGrp.clear();
		}
		if (taskScores != null) {
			taskScores.cancel(true);
			taskScores = null;
		}		
		refreshScores(true);
		
		MenuItem filterCancel = mainMenu.findItem(R.id.action_filter_cancel); 
		if (filterCancel != null) {
			filterCancel.setVisible(false);
		}	
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);    	
		if (taskScores != null) {
		    taskScores.cancel(true);    	
		    taskScores = null;
		}
		
		MenuItem filterCancel = mainMenu.findItem(R.id.action_filter_cancel);		
		String[] aSelectedFilterGruppen  = intent.getStringArrayExtra("filterArray");
		// The sport and standings screens return the filter as a list under the same key.
		if (aSelectedFilterGruppen == null && intent.getStringArrayListExtra("filterArray") != null) {
			aSelectedFilterGruppen = intent.getStringArrayListExtra("filterArray").toArray(new String[0]);
		}
		
		// A non-empty result replaces the shared filter list with a new one, which the loop below
		// fills.
		if (aSelectedFilterGruppen!=null && aSelectedFilterGruppen.length>0){
			if (filterCancel != null) {
			    filterCancel.setVisible(true);
			}
			aListSelFilterGrp=new ArrayList<String>();
		}
		else
		{
			if (filterCancel != null) {
				filterCancel.setVisible(false);
			}
		}				
		
		if (aSelectedFilterGruppen!=null && aSelectedFilterGruppen.length>0){			
			for (int i=0;i<aSelectedFilterGruppen.length;i++){
				// Null, "null" and empty entries are left out of the stored list.
				if (aSelectedFilterGruppen[i]==null || aSelectedFilterGruppen[i].equals("null") || aSelectedFilterGruppen[i].length()<=0){
					continue;
				}	
				aListSelFilterGrp.add(aSelectedFilterGruppen[i]);
			}			
			String sParam="";
			if (aSelectedFilterGruppen.length>0){
				sParam=implodeArray(aSelectedFilterGruppen, ",");
			}
			// Only a joined parameter longer than two characters is appended; "AB" or "" fall back
			// to the plain tab URL.
			if (sParam!=null && !sParam.equals("null") && sParam.length()>2){				
				// Tab 3 filters results with filterErgebnisse, the other tabs use filterGruppe.
				if (AKT_TAB ==3) {
					url = getActUrl(AKT_TAB)+"&filterErgebnisse="+sParam;
				}
				else
				{
					url = getActUrl(AKT_TAB)+"&filterGruppe="+sParam;
				}
				if (mListAdapter != null) {
					mListAdapter.clear();
					mListAdapter.clearActDataChanged();
				};
				ProgressBar progScores = (ProgressBar) findViewById(R.id.ProgressBar01);
				progScores.setVisibility(View.VISIBLE);
			}
			else
			{
				if (mListAdapter != null) {
					mListAdapter.clear();
					mListAdapter.clearActDataChanged();
				};
				url = getActUrl(AKT_TAB);
			}
		}
		else
		{
			if (mListAdapter != null) {
				mListAdapter.clear();
				mListAdapter.clearActDataChanged();
			};
			url = getActUrl(AKT_TAB);
		}		
		
		bIsTennis = false;
		bIsBasket = false;
		bIsHockey = false;
		bIsBaseball = false;
		bIsStanding = false;
		bIsFilters = false;
                           
		initView(true);
		onPrepareOptionsMenu(mainMenu);
    }	
    

    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        onCreateOptionsMenu(menu);
        super.onPrepareOptionsMenu(menu);
               
        MenuItem  item_on = menu.findItem(R.id.menu_item_vib_on);
        MenuItem  item_off = menu.findItem(R.id.menu_item_vib_off); 
        
        MenuItem  item_gs_on = menu.findItem(R.id.menu_item_sound_on);
        MenuItem  item_gs_off = menu.findItem(R.id.menu_item_sound_off);
        
        // Uses the effective status, so on tabs 2 and 3 "vibration on" is enabled even when the
        // preference is on.
        if (getActVibStatus()==false){        	
            item_on.setEnabled(true);
            item_off.setEnabled(false);
        }        
        else
        {        	
        	item_on.setEnabled(false);
            item_off.setEnabled(true);
        }
        
        if (getGSoundStatus()==false){        	
            item_gs_on.setEnabled(true);
            item_gs_off.setEnabled(false);
        }        
        else
        {        	
        	item_gs_on.setEnabled(false);
            item_gs_off.setEnabled(true);
        }
        
        return true;
    }  

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		
		// Languages whose myLang resource is "zh" get their own menu layout.
		if (getResources().getString(R.string.myLang).equals("zh"))
		{
			mi.inflate(R.menu.main_zh, menu);
		}
		else
		{
			mi.inflate(R.menu.main, menu);
		}		
		
		MenuItem filterCancel = menu.findItem(R.id.action_filter_cancel);
		if (aListSelFilterGrp!=null && aListSelFilterGrp.size()>0){			
			filterCancel.setVisible(true);
		}
		else
		{
			filterCancel.setVisible(false);
		}
		mainMenu=menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
		case R.id.action_filter_cancel:
			resetFilters();
			break;
		case R.id.action_filter:
			openFilter();
			break;		
		case R.id.menu_item_vib_on:
			setActVibStatus(true);
			onPrepareOptionsMenu(mainMenu);			
			break;
		case R.id.menu_item_vib_off:
			setActVibStatus(false);
			onPrepareOptionsMenu(mainMenu);			
			break;
		case R.id.menu_item_sound_on:
			setGSoundStatus(true);
			onPrepareOptionsMenu(mainMenu);			
			break;
		case R.id.menu_item_sound_off:
			setGSoundStatus(false);
			onPrepareOptionsMenu(mainMenu);			
			break;
		case R.id.menu_item_gtstandings:
			openStandingsSel();
			break;
		case R.id.menu_item_bundesliga_sp:
			Intent intent4 = new Intent();
			intent4.setAction(Intent.ACTION_VIEW);
			intent4.addCategory(Intent.CATEGORY_BROWSABLE);
			intent4.setData(Uri.parse(getResources().getString(R.string.bundesliga_spUrl)));
			startActivity(intent4);					
			break;
		case R.id.menu_item_betpdf:
			Intent intent2 = new Intent();
			intent2.setAction(Intent.ACTION_VIEW);
			intent2.addCategory(Intent.CATEGORY_BROWSABLE);
			intent2.setData(Uri.parse(getResources().getString(R.string.tipicoUrl)));
			startActivity(intent2);		
			break;		
		case R.id.menu_item_gtweb:
		    Intent intentgt = new Intent();
		    intentgt.setAction(Intent.ACTION_VIEW);
		    intentgt.addCategory(Intent.CATEGORY_BROWSABLE);
		    intentgt.setData(Uri.parse(getResources().getString(R.string.gtwebUrl)));
		    startActivity(intentgt);        
		    break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int pos, long id) {		
		super.onListItemClick(l, v, pos, id);
		
	}		

	/**
	 * Must run after setContentView; registers this activity for the details layer's onOpen and
	 * onClose, which pause and resume polling.
	 */
	private void bindViews() {

		mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);		
								
		mSlidingLayer.setOnInteractListener(this);				
	}

	public void buttonClicked(View v) {
		if (mSlidingLayer.isOpened()) {
			mSlidingLayer.closeLayer(false);
		}
	}

	
	
	/**
	 * Maps the tab to a request: 0 live, 1 "alle", 2 "beendete", and 3 the scores-day query. Any
	 * other index, including -1, falls back to the tab 0 URL.
	 */
	private String getActUrl(int iTab)
	{
		String sUrl="";
		if (iTab == 0) {
			sUrl = "http://www.scores-feed.example/gtJsonSrvOpt.php?getScores=true&TZ="+AKT_TZ+"&selection=live&passwirt=YOUR_PASSWIRT&lang="+AKT_LANGUAGE;
		} else if (iTab == 1) {
			sUrl = "http://www.scores-feed.example/gtJsonSrvOpt.php?getScores=true&TZ="+AKT_TZ+"&selection=alle&passwirt=YOUR_PASSWIRT&lang="+AKT_LANGUAGE;
		} else if (iTab == 2) {
			sUrl = "http://www.scores-feed.example/gtJsonSrvOpt.php?getScores=true&TZ="+AKT_TZ+"&selection=beendete&passwirt=YOUR_PASSWIRT&lang="+AKT_LANGUAGE;		
		} else if (iTab == 3) {
			sUrl = "http://www.scores-feed.example/gtJsonSrvOpt.php?getScoresDay=true&TZ="+AKT_TZ+"&selection=1&passwirt=YOUR_PASSWIRT&lang="+AKT_LANGUAGE;		
		}
		else
		{
			sUrl = "http://www.scores-feed.example/gtJsonSrvOpt.php?getScores=true&TZ="+AKT_TZ+"&selection=live&passwirt=YOUR_PASSWIRT&lang="+AKT_LANGUAGE;
		}
		return sUrl;
	}
	
	
	/**
	 * Hides both page buttons, and is used whenever the tab changes so stale paging controls
	 * disappear.
	 */
	private void hidePagerButtons(){
		ImageButton btnPrev = (ImageButton) findViewById(R.id.btnPrevPage);
		if (btnPrev!=null){
			if (btnPrev.getVisibility() == View.VISIBLE){				
				btnPrev.setVisibility(View.GONE);
			}
		}	
		ImageButton btnNext = (ImageButton) findViewById(R.id.btnNextPage);
		if (btnNext!=null){
			if (btnNext.getVisibility() == View.VISIBLE){
				btnNext.setVisibility(View.GONE);
			}
		}		
	}
	

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {		
		

		
			if (fragmentAlle!=null) 
			{
				
				if (mSlidingLayer!=null)
				{
					if (mSlidingLayer.isOpened()){
						mSlidingLayer.closeLayer(false);
					}
				}
				
				getListView().invalidate();	
				
				if (mListAdapter != null) {
					mListAdapter.clear();
				}
				ProgressBar progScores = (ProgressBar) findViewById(R.id.ProgressBar01);
				progScores.setVisibility(View.VISIBLE);
				AKT_TAB = tab.getPosition();
				onStopThread();
				if (taskScores != null){
			    	taskScores.cancel(true);			    
			    	AKT_REQ_RUNNING = true;
				}
			    			    
				if (handler != null) {
					if (mListAdapter != null){
						mListAdapter.clear();
						mListAdapter.clearActDataChanged();
					}			
				}	
				if (tab.getPosition() == 0) {				
					
					if (aListSelFilterGrp!=null && aListSelFilterGrp.size()>0){
						url = getActUrl(AKT_TAB)+"&filterGruppe="+implodeArrList(aListSelFilterGrp);
					}
					else				
					{
						url = getActUrl(0);					
					}
					// After the first load, tab 0 resets the adapter's tab marker to -1, so
					// updateData replaces the rows and hides the progress bar.
					if (mListAdapter != null && bLoadingDlg == false) {
						mListAdapter.setAKTTAB(-1,progScores);
						
					}
					// ListActivity.setSelection moves the list's selected row; each tab branch
					// passes its own tab index.
					setSelection(0);
					AKT_GES_ITEMS=0;
					AKT_PAGE=0;
					hidePagerButtons();
					initView(true);
				}
				else if (tab.getPosition() == 1) 
				{
					if (aListSelFilterGrp!=null && aListSelFilterGrp.size()>0){
						url = getActUrl(1)+"&filterGruppe="+implodeArrList(aListSelFilterGrp);
					}
					else				
					{
						url = getActUrl(1);
					}
					
					setSelection(1);
					hidePagerButtons();
					AKT_GES_ITEMS=0;
					AKT_PAGE=0;
					initView(true);
					
				}
				else if (tab.getPosition() == 2) 
				{
					if (aListSelFilterGrp!=null && aListSelFilterGrp.size()>0){
						url = getActUrl(2)+"&filterGruppe="+implodeArrList(aListSelFilterGrp);
					}
					else				
					{
						url = getActUrl(2);
					}
					
					setSelection(2);
					hidePagerButtons();
					AKT_GES_ITEMS=0;
					AKT_PAGE=0;
					initView(true);
				}
				else if (tab.getPosition() == 3) 
				{
					if (aListSelFilterGrp!=null && aListSelFilterGrp.size()>0){
						url = getActUrl(3)+"&filterErgebnisse="+implodeArrList(aListSelFilterGrp);
					}
					else				
					{
						url = getActUrl(3);
					}
					
					setSelection(3);
					hidePagerButtons();
					AKT_GES_ITEMS=0;
					// -1 turns off paging for tab 3, both in onScroll and in the page passed to
					// FetchDataTask.
					AKT_PAGE=-1;
					initView(true);
				}
				
				if (handler != null)
				{
					if (AKT_TAB>-1) {
						if (AKT_TAB<3) {
							if (bIsTennis==false && bIsBasket==false && bIsHockey==false && bIsBaseball == false && bIsStanding == false){			
								// Re-binds the details layer, then mTask.run() goes through
								// onStartThread, which starts another SCORES task in place of the
								// one above and schedules the next poll.
								bindViews();
								if (mTask != null){
									if (AKT_TAB != 3 && mTask.isStopped()) {
							        	mTask.run();
							        	AKT_REQ_RUNNING=false;
							        	
									}
								}
							}
						}
					}
				}
				ft.attach(fragmentAlle);
			}
	}
	
	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		if (fragmentAlle!=null) 
		{
			ft.detach(fragmentAlle);
		}
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);		
			
		// Devices whose portrait_only resource is false are treated as tablets and keep free
		// rotation.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		else
		{
			bIsTablet=true;
		}	
		
		myContext=this;		
	    								
		SharedPreferences settings = getSharedPreferences("GoalsTickerConf", MODE_PRIVATE);
		vibrateStatus = settings.getBoolean("doVibrate", true);
		gsoundStatus = settings.getBoolean("doSound", false);
					    
		String sLang=getResources().getString(R.string.myLang);		
				
		    	
	    if (sLang.equals("de") ||sLang.equals("zh") ||sLang.equals("es")||sLang.equals("da")||sLang.equals("tr")||sLang.equals("fr")||sLang.equals("it")||sLang.equals("ru")||sLang.equals("hr")) {	    		
	    	AKT_LANGUAGE=sLang;
	    }
	    else
	    {
	    	AKT_LANGUAGE="en";
	    }		       
        
		
		AKT_TZ=timeZone();
				
			
		bStartup=true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle("Goals Ticker");

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment is added before the tabs so the tab callbacks have something to attach and
		// detach.
		fragmentTransaction.add(android.R.id.content, fragmentAlle);
		fragmentTransaction.commit();

		Tab tab = actionBar.newTab()
				.setText(R.string.tab_live)
				.setTabListener(this);
		actionBar.addTab(tab);
	
		Tab tab2 = actionBar.newTab()
				.setText(R.string.tab_all)
				.setTabListener(this);
		actionBar.addTab(tab2);
	
		Tab tab3 = actionBar.newTab()
				.setText(R.string.tab_end)
				.setTabListener(this);
		actionBar.addTab(tab3);
		
		Tab tab4 = actionBar.newTab()
				.setText(R.string.tab_scores)  // #4 Tab
				.setTabListener(this);
		actionBar.addTab(tab4);
		
	    bLoadingDlg=true;
				
		
		// The filter list is static, so an existing selection survives a new instance of the
		// activity.
		if (aListSelFilterGrp==null){
			aListSelFilterGrp=new ArrayList<String>();
		}
	
		
		ImageButton btnTennis = (ImageButton) findViewById(R.id.btnTennis);		
		btnTennis.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				openTennis();
			}
		});
		
		ImageButton btnHockey = (ImageButton) findViewById(R.id.btnHockey);		
		btnHockey.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				openHockey();
			}
		});
		
		ImageButton btnBaseball = (ImageButton) findViewById(R.id.btnBaseball);		
		btnBaseball.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				openBaseball();
			}
		});
		
		ImageButton btnBasket = (ImageButton) findViewById(R.id.btnBasket);		
		btnBasket.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				openBasket();
			}
		});
				
		getListView().setOnScrollListener(this);
		
		ImageButton btnPrev = (ImageButton) findViewById(R.id.btnPrevPage);
		if (btnPrev!=null){
			btnPrev.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Loads the previous page, then hides the tapped button until onScroll shows
					// it again.
					customLoadMoreItems(false);
					if (v!=null){
						if (v.getVisibility() == View.VISIBLE){
							v.setVisibility(View.GONE);
						}
					}
				}
			});
		}
		
		ImageButton btnNext = (ImageButton) findViewById(R.id.btnNextPage);
		if (btnNext!=null){
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Loads the next page, then hides the tapped button.
					customLoadMoreItems(true);
					if (v!=null){
						if (v.getVisibility() == View.VISIBLE){
							v.setVisibility(View.GONE);
						}
					}
				}
			});
		}
		
		taskGeo = new FetchDataTask(MainActivity.this,"GEO", 0);
		String sUrlGeo = "http://www.scores-feed.example/gtJsonSrvOpt.php?getGeo=true&passwirt=YOUR_PASSWIRT";
		taskGeo.execute(sUrlGeo);
		
		// Each goal map starts with one entry before the first fetch reads or replaces it.
		AKT_Lastgoals.put("dummy", 11111111);
		APP_Goals.put("dummy", 111111112);
		APP_GoalsVibra.put("dummy", 111111113);
		
		taskTime = new FetchDataTask(MainActivity.this,"TIME", 0);
		String sUrl = "http://www.scores-feed.example/gtJsonSrvOpt.php?getTi=true&passwirt=YOUR_PASSWIRT";
		taskTime.execute(sUrl);
			
		bindViews();					
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {			
			if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
				mSlidingLayer.closeLayer(false);
			} else if (mTask.isStopped()) {
				initView(false);
			}
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
            openOptionsMenu();
        }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * v sits inside a list row, so its parent gives the row position. The adapter's full-time
	 * position and null rows are ignored. Polling and the old stats request stop, the layer opens
	 * while the stats load, and the header is cleared and refilled from the row. Any exception
	 * ends the method without effect.
	 */
	public void openDetails(View v) {
		try {
			final int position = getListView().getPositionForView((View) v.getParent());
			final Application app = (Application)getListView().getItemAtPosition(position);						
			if (position != mListAdapter.getPosFT() && app!=null){
				
				if (taskScores != null){					
				    taskScores.cancel(true);			    
				    taskScores = null;
				}
				onStopThread();
				String sUrl ="";
				
				// Tab 3 asks for details with SCORESDAY=1, the other tabs with -1.
				if (AKT_TAB ==3) {
					sUrl = "http://www.scores-feed.example/gtJsonSrvOpt.php?getDetails=true&MID="+app.getMID()+"&SCORESDAY=1&TZ=" +AKT_TZ+ "&passwirt=YOUR_PASSWIRT&lang="+AKT_LANGUAGE;
				}
				else				
				{
					sUrl = "http://www.scores-feed.example/gtJsonSrvOpt.php?getDetails=true&MID="+app.getMID()+"&SCORESDAY=-1&TZ=" +AKT_TZ+ "&passwirt=YOUR_PASSWIRT&lang="+AKT_LANGUAGE;
				}
				
				detailsApp=app;
				
				if (taskMS!=null){
		        	taskMS.cancel(true);
		        	taskMS=null;
		        }
				onStopThread();
				taskMS = new FetchDataTask(MainActivity.this,"MATCHSTATS", 0);
				mSlidingLayer.openLayer(false);
				taskMS.execute(sUrl);
				
				
				ListView listView = (ListView) findViewById(R.id.lvMatchstats);				
				MatchstatsAdapter msA = (MatchstatsAdapter) listView.getAdapter();
				if (msA!=null) {
					msA.clear();
		            int count = msA.getCount();
		            for (int i = 0; i < count; i++) {
		            	msA.remove(msA.getItem(i));
		            }		            
		        }			
				listView.postInvalidate();
		        
				ProgressBar progDetails = (ProgressBar) findViewById(R.id.progressBarDetails);
				progDetails.setVisibility(View.VISIBLE);
				
		        TextView tvScore = (TextView) findViewById(R.id.msScore );
				TextView tvStarttime = (TextView) findViewById(R.id.msStarttime);
				TextView tvMinute = (TextView) findViewById(R.id.msMinute );
				TextView tvScoreHT = (TextView) findViewById(R.id.msScoreHT );
				TextView tvTeamHome = (TextView) findViewById(R.id.msTeamHome );
				TextView tvTeamAway = (TextView) findViewById(R.id.msTeamAway );
				TextView tvLiga = (TextView) findViewById(R.id.msLiga );
				ImageView imageViewLigue = (ImageView) findViewById(R.id.msFlag);
				ImageView imageViewFlagHome = (ImageView) findViewById(R.id.msFlagHome);
				ImageView imageViewFlagAway = (ImageView) findViewById(R.id.msFlagAway);
				
				TextView tvOddsWH = (TextView) findViewById(R.id.tvOddsWH);
				TextView tvOddsWD = (TextView) findViewById(R.id.tvOddsWD);
				TextView tvOddsWA = (TextView) findViewById(R.id.tvOddsWA);
				
				
				imageViewLigue.setImageResource(0);
				imageViewFlagHome.setImageResource(0);
				imageViewFlagAway.setImageResource(0);
				tvLiga.setText("");
				tvScore.setText("");
				tvScoreHT.setText("");
				tvStarttime.setText("");
				tvMinute.setText("");
				tvScoreHT.setText("");
				tvTeamHome.setText("");
				tvTeamAway.setText("");
				tvOddsWH.setText("");
				tvOddsWD.setText("");
				tvOddsWA.setText("");
				
				
				tvScore.setText(detailsApp.getScore());
				tvStarttime.setText(detailsApp.getStart());
				tvMinute.setText(detailsApp.getMinute());
				tvScoreHT.setText(detailsApp.getScoreHT());
				
				// Odds are shown only when the home odd is non-empty, otherwise all three are
				// hidden.
				if (detailsApp.getOddWHome().length()>0){					
					tvOddsWH.setText(detailsApp.getOddWHome());
					tvOddsWD.setText(detailsApp.getOddWDraw());
					tvOddsWA.setText(detailsApp.getOddWAway());	
					tvOddsWH.setVisibility(View.VISIBLE);
					tvOddsWD.setVisibility(View.VISIBLE);
					tvOddsWA.setVisibility(View.VISIBLE);	
				}
				else
				{					
					tvOddsWH.setVisibility(View.GONE);
					tvOddsWD.setVisibility(View.GONE);
					tvOddsWA.setVisibility(View.GONE);	

				}
				
				// Overrides the earlier half-time text: a trimmed value of five or more characters
				// is shown, and one of four or fewer is cleared.
				if (detailsApp.getScoreHT().trim().length()>4){
					tvScoreHT.setText(detailsApp.getScoreHT());
				}
				else
				{
					tvScoreHT.setText("");
				}				
				tvTeamHome.setText(detailsApp.getTeamhome());
				tvTeamAway.setText(detailsApp.getTeamaway());
			}
		}
			
		catch (Exception e)
		{
			
		}
		
	}
	
	
	
	/**
	 * Always discards the old task reference and starts a new SCORES task with the current url and
	 * AKT_PAGE. On tab 3 it first stops any running poll. bForce clears AKT_REQ_RUNNING so the
	 * result is accepted, and tabs below 2 also get the goal map.
	 */
	private void initView(boolean bForce) {		
		if (handler != null){
			if (AKT_TAB ==3 && handler != null && mTask.isStopped()==false){
				if (taskScores != null){
					taskScores.cancel(true);
				}
				onStopThread();					
			}
		}
					
		taskScores = null;
		if (taskScores == null) {			
			taskScores = new FetchDataTask(MainActivity.this,"SCORES", AKT_PAGE);
			taskScores.resetJsonSave();
			taskScores.execute(url);
		}		
		if (bForce){
			AKT_REQ_RUNNING=false;
		}
		
		if (AKT_TAB<2){
			taskScores.setLastgoalsApp(APP_GoalsVibra);
		}
						
	}
	
	  
    /**
     * Inserts or replaces by MID, compared case-insensitively, so the change list holds at most
     * one entry per match.
     */
    protected void addToChg(String sMID,Application newDat){    	
    	int iPos=-1;    	
		boolean bFound=false;
		
		for(int i=0;i<actDataChanged.size();i++)
		{
			Application appData = actDataChanged.get(i);
			if (appData.getMID().equalsIgnoreCase(sMID)) 
			{
				bFound=true;
				iPos=i;
				break;					
			}
		}
		if (bFound==false)
		{
			actDataChanged.add(newDat);
		}
		else
		{
			actDataChanged.set(iPos, newDat);
		}
    }
    
    
    /**
     * Removes the first entry with this MID, compared case-insensitively; nothing happens if none
     * matches.
     */
    protected void deleteFromChg(String sMID){    	
    	int iPos=-1;
		
		boolean bFound=false;
		for(int i=0;i<actDataChanged.size();i++)
		{
			Application appData = actDataChanged.get(i);
			if (appData.getMID().equalsIgnoreCase(sMID)) 
			{
				bFound=true;
				iPos=i;
				break;					
			}
		}
		if (bFound)
		{
			actDataChanged.remove(iPos);
		}		
	}
        
	
	
	/**
	 * Returns true when at least one row changed in place and was recorded with addToChg. It
	 * returns false when nothing changed, on tab 3, or after a full reload through refreshContent.
	 * The first adapter item whose getMID() compares equal to "99999999" is removed before
	 * matching.
	 */
	public boolean updateDataAA(List<Application> newData,int iAnzGes)
	{	
		if (mListAdapter.getAKTTAB()!=3) { 
			int iPosFTSave=-1;
			List<Application> dataItems = mListAdapter.getDataItems();			
			boolean bRefresh=false;
			for(int i=0;i<dataItems.size();i++)
			{
				Application appData = dataItems.get(i);
				
				if (appData.getMID()=="99999999")
				{
					iPosFTSave=i;
					break;						
				}
			}
			
			if (iPosFTSave>-1)
			{
				dataItems.remove(iPosFTSave);
			}
			
			int iPos=-1;
			for (int i=0;i<newData.size();i++)
			{			
				Application appNewData=newData.get(i);
				String sMID = appNewData.getMID();							
				for(int j=0;j<dataItems.size();j++)
				{	
					Application appData = dataItems.get(j);				
					if (appData.getMID().equalsIgnoreCase(sMID)) 
					{									
						// A row counts as unchanged only at the same index with equal start,
						// minute and half-time score, and an equal score; a new score of two
						// characters or fewer is also accepted as equal.
						if ((i==j && appNewData.getStart().equals(appData.getStart()) 
								&& appNewData.getMinute().equals(appData.getMinute()) 
								&& (appNewData.getScore().length()<=2 || appNewData.getScore().equals(appData.getScore()))
								&& appNewData.getScoreHTPlain().equals(appData.getScoreHTPlain())) == false)
						{
							// a match that moved or just finished forces a full reload
							if (i!=j || 
									(appNewData.getMinute().equals("FT") ||
									 appNewData.getMinute().equals("AET") ||
									 appNewData.getMinute().equals("AP") ||
									 appNewData.getMinute().equals("PP") ||
									 appNewData.getMinute().equals("ABD")) 
									 &&
									 (!appData.getMinute().equals("FT") &&
									 !appData.getMinute().equals("AET") &&
									 !appData.getMinute().equals("AP") &&
									 !appData.getMinute().equals("PP") &&
									 !appData.getMinute().equals("ABD")
									 )									 
									)
							{
								bRefresh=true;
							}
							else
							{
								addToChg(sMID,appNewData);
							}
							iPos=j;	
						}
						break;
					}
				}
				// Checked after every new row, so the first forced reload returns at once and
				// later rows are not compared.
				if (bRefresh==true)
				{
					refreshContent(newData);
					return false;
				}
			}
			

			if (iPos>-1){
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}			
	}

	/**
	 * The first result creates the adapter. After that, goal alerts fire on tabs 0 and 1 when the
	 * fetch flagged a goal. Rows are patched in place when the tab and the row count are
	 * unchanged, otherwise replaced. The progress bar is hidden at the end on every path.
	 */
	public void updateData(List<Application> data, int iAnzGes,boolean bvibrate) {
		ProgressBar progScores = (ProgressBar) findViewById(R.id.ProgressBar01);
		if (mListAdapter == null) {			
			mListAdapter = new ApplicationAdapter(MainActivity.this,getListView(), data);		
			setListAdapter(mListAdapter);
	
		} else {							
			if (AKT_TAB<2 && bvibrate==true){ 	    			
				if (getActVibStatus()) {
	    			final Vibrator vibra = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
					vibra.vibrate(230);	
				}
				if (getGSoundStatus()) {
					// openFd needs the asset stored uncompressed; any failure reaches the catch,
					// which releases the player, and a successful playback releases it on
					// completion.
					String mp3File = "raw/goalsound.mp3";
					AssetManager assetMan = getAssets();			
					MediaPlayer media = new MediaPlayer();
					try {    			
		    			   FileInputStream mp3Stream = assetMan.openFd(mp3File).createInputStream();    					 
		    			   media.setDataSource(mp3Stream.getFD());    					 
		    			   mp3Stream.close();
		    			   media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    				   public void onCompletion(MediaPlayer mp) {
		    					   mp.release();
		    				   }
		    			   });
		    			   media.prepare();    					 
		    			   media.start();					
	    			}catch (Exception e) {
	    				media.release();
	    			}
				}
			}			
			if (AKT_TAB<2){
				mListAdapter.setLastgoals(AKT_Lastgoals);
				mListAdapter.setLastgoalsApp(APP_Goals);
			}
			
			// In-place update requires the adapter to show the same tab and the same row count,
			// such as 140 rows before and after; any other case reloads the list.
			if (AKT_TAB==mListAdapter.getAKTTAB() && mListAdapter.getCountData()==data.size())
			{
				if (updateDataAA(data,iAnzGes)==true)
				{
					mListAdapter.setNewDataChg(actDataChanged);
					mListAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				mListAdapter.clear();
				mListAdapter.addAll(data);
				if (mListAdapter.getAKTTAB()==-1) { // Wechsel Tab
					progScores.setVisibility(View.INVISIBLE);
				}				
				if (AKT_TAB!=1){
					mListAdapter.setPosFT(-1);
				}
				mListAdapter.notifyDataSetChanged();	
				// The adapter's tab is updated only after the new rows are in, so the next result
				// on this tab can take the in-place path.
				mListAdapter.setAKTTAB(AKT_TAB,progScores);
			}
			if (AKT_TAB<2){
				// Reads back the goal map as the adapter left it, so the next update continues
				// from it.
				APP_Goals=mListAdapter.getLastgoalsApp();
			}
		}

		progScores.setVisibility(View.INVISIBLE);
		return;
	}	


	/**
	 * Needs at least one visible child; onScroll calls it only when the list has items.
	 */
	public boolean checkAtTop(AbsListView listView){
	    boolean bAtTop=false;
	    if(listView.getChildAt(0).getTop() == 0){
	    	bAtTop=true;
	    }
	    
	    return bAtTop;
	}	
	
	
	/**
	 * Scroll direction comes from comparing the first visible index with the last call: scrolling
	 * down hides the prev button and scrolling up hides the next one. Paging buttons are
	 * considered only off tab 3, with no page loading, a page index of 0 or more and an adapter
	 * present.
	 */
	public void onScroll(AbsListView view, 
	    		int firstVisibleItem, int visibleItemCount, 
	    		int totalItemCount) 
	{   
		
		if(prevVisibleItem < firstVisibleItem) {
			bScrollup=false;
			ImageButton btnPrev = (ImageButton) findViewById(R.id.btnPrevPage);
			if (btnPrev!=null){
				if (btnPrev.getVisibility() == View.VISIBLE){

					btnPrev.setVisibility(View.GONE);
				}
			}				
		}
								
		if(prevVisibleItem > firstVisibleItem) {
			bScrollup=true;
			ImageButton btnNext = (ImageButton) findViewById(R.id.btnNextPage);
			if (btnNext!=null){
				if (btnNext.getVisibility() == View.VISIBLE){
					btnNext.setVisibility(View.GONE);
				}
			}							
		}
		
		prevVisibleItem=firstVisibleItem;		
		
	    if (AKT_TAB != 3 && loadingPage == false && AKT_PAGE > -1 && mListAdapter != null) 
	    {
	    	if (totalItemCount>0)
	    	{
	        	// The next button appears when more pages exist, the user scrolls down, the list
	        	// holds at least MAX_ITEMS rows and the end is within visibleThreshold. With 140
	        	// rows, 10 visible and the first at 122, 130 <= 130 shows it.
	        	if (AKT_MAX_PAGES > AKT_PAGE && bScrollup==false && totalItemCount >= MAX_ITEMS
	        			&& (totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem)) {
	        		ImageButton btnPrev = (ImageButton) findViewById(R.id.btnPrevPage);
	        		if (btnPrev!=null){
	        			if (btnPrev.getVisibility() == View.VISIBLE){
	        				btnPrev.setVisibility(View.GONE);
	        			}
	        		}	        				
	        				
	        		ImageButton btnNext = (ImageButton) findViewById(R.id.btnNextPage);
	        		if (btnNext!=null){
	        			if (btnNext.getVisibility() == View.GONE){
	        				btnNext.setVisibility(View.VISIBLE);
	        			}
	        		}	        				
	        	}
	        	else
	        	{
	        		// Otherwise, at the very top of any page after the first, the prev button
	        		// replaces the next one.
	        		if (checkAtTop(view)){
	        			if (AKT_PAGE>0)
	        			{
	        				ImageButton btnPrev = (ImageButton) findViewById(R.id.btnPrevPage);
	        				if (btnPrev!=null){
	        					if (btnPrev.getVisibility() == View.GONE){
	        						btnPrev.setVisibility(View.VISIBLE);
	        					}
	        				}				
	        				ImageButton btnNext = (ImageButton) findViewById(R.id.btnNextPage);
	        				if (btnNext!=null){
	        					if (btnNext.getVisibility() == View.VISIBLE)
	        					{
	        						btnNext.setVisibility(View.GONE);
	        					}
	        				}				
	        			}
	        		}
	        	}
	    	}
	    }
	    
	}	

	
	
	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {			
			bAllowPaging=true;
		}
		else
		{
			bAllowPaging=false;
		}		
	}	
		 

	
		
	/**
	 * Reuses the stats adapter when it exists; otherwise it creates one on the details layer's
	 * context and binds it to the stats list.
	 */
	protected void updateDataListMatchstats(List<Matchstats> data) {
		
		ListView listView = (ListView) findViewById(R.id.lvMatchstats);
		listView.invalidate();
		listView.setVisibility(View.VISIBLE);
								
		if (mListAdapterMatchstats != null) {
					        
			mListAdapterMatchstats.clear();
	        int count = mListAdapterMatchstats.getCount();
	        for (int i = 0; i < count; i++) {
	        	mListAdapterMatchstats.remove(mListAdapterMatchstats.getItem(i));
	        }
	        mListAdapterMatchstats.addAll(data);
			mListAdapterMatchstats.notifyDataSetChanged();
			
		} else {			
			mListAdapterMatchstats = new MatchstatsAdapter(mSlidingLayer.getContext(), data);
			listView.setAdapter(mListAdapterMatchstats);
		}    									  
	}	
		
	/**
	 * Plays the goal sound on a background thread when sound is effectively enabled, then sleeps
	 * 800 ms and returns null. onPreExecute fetches the vibrator, assets and player on the UI
	 * thread, and doInBackground creates them itself if they are missing.
	 */
	class gtTaskSignals extends AsyncTask<Integer, Void, Boolean> {
	     	
		private AssetManager assetMan=null;
	
		private volatile MediaPlayer media=null;
		private volatile Vibrator vibra=null; 
		private String mp3File = "raw/goalsound.mp3";
								
	    @Override
	    protected void onPreExecute() {	    		    	
			vibra = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);	    		    	
			assetMan = getAssets();			
			media = new MediaPlayer();			
			super.onPreExecute();
	    }
	    
	    @Override
	    protected Boolean doInBackground(Integer... params) {	    	
			mp3File = "raw/goalsound.mp3";
	    	if (vibra==null){				
				vibra = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);	    		    	
				assetMan = getAssets();			
				media = new MediaPlayer();				
			}					    
						
	    	if (getGSoundStatus()) {
		    	try {   
		    		if (media!=null && assetMan!=null) {
		    			FileInputStream mp3Stream = assetMan.openFd(mp3File).createInputStream();    					 
		    			media.setDataSource(mp3Stream.getFD());    					 
		    			media.prepare();    					 
		    			media.start();
		    			media.reset();	    							
		    			media.release();
		    		}	
	    		} catch (Exception ex) {	    			
	    		}
		    }
					    
			
			
			try {
			    Thread.sleep(800);
			} catch (Exception ex) {}
			
			
		return null;
	    }
	}
			
	   
	
	/**
	 * Moves one page forward or back. The middle test reduces to MAX_ITEMS*page > 0, so from page
	 * 0 "next" loads page 1, from page 1 "previous" loads page 0, and "previous" on page 0 does
	 * nothing. The page count is not checked here; onScroll only offers "next" while more pages
	 * exist.
	 */
	private void customLoadMoreItems(boolean nextPage)
	{
		int page=0;
		if (nextPage==true)
	    {
			page=AKT_PAGE+1;
	    }
	    else
	    {
	    	page=AKT_PAGE-1;
	    }
		
		if ((AKT_PAGE<page || page==0) && (AKT_GES_ITEMS-(AKT_GES_ITEMS-MAX_ITEMS*page))>0 || (page<AKT_PAGE && page>-1))
		{
			AKT_PAGE=page;
			AKT_REQ_RUNNING=true;
			if ((taskScores != null)) {
					taskScores.cancel(true);
					taskScores.resetJsonSave();
			        taskScores = null;
			}	
			onStopThread();
			AKT_REQ_RUNNING = true;
			mListAdapter.clear();
			mListAdapter.clearActDataChanged();
			ProgressBar progScores = (ProgressBar) findViewById(R.id.ProgressBar01);
			progScores.setVisibility(View.VISIBLE);
			// Marks a page load so onFetchComplete scrolls into position and restarts the polling
			// stopped above.
			loadingPage=true;
			initView(true);
		}
		
	}
	
			
	/**
	 * Fills the header from the row opened in openDetails. The standings button appears only for
	 * leagues in ALL_STANDING_LEAGUES, and the team flags from the stats replace the no-team image
	 * when their IDs are non-zero. It then fills the stats list and hides the spinner.
	 */
	protected void updateDataMS(List<Matchstats> matchstatsTs, Matchstats data) {				
		ImageView imageViewLigue = (ImageView) findViewById(R.id.msFlag);
		ImageView imageViewFlagHome = (ImageView) findViewById(R.id.msFlagHome);
		ImageView imageViewFlagAway = (ImageView) findViewById(R.id.msFlagAway);		
		TextView tvLiga = (TextView) findViewById(R.id.msLiga );
		ImageButton vbtnStanding = (ImageButton) findViewById(R.id.btnStanding);
		vbtnStanding.setVisibility(View.GONE);
										    		
			imageViewLigue.setImageResource(detailsApp.getImageFlagId(getBaseContext()));		    					
			tvLiga.setText(detailsApp.getLiga());
			
			if (ALL_STANDING_LEAGUES.contains("|"+detailsApp.getLiga()+"|")) {
				vbtnStanding.setVisibility(View.VISIBLE);
			}
			else
			{				
				vbtnStanding.setVisibility(View.GONE);
			}
			
			if (data.getImageFlagHomeId(getBaseContext()) != 0 ) {
				imageViewFlagHome.setImageResource(data.getImageFlagHomeId(getBaseContext()));
			} 
			else
			{
				imageViewFlagHome.setImageResource(detailsApp.getImageNoTeamFlag(getBaseContext()));
			}
			if (data.getImageFlagAwayId(getBaseContext()) != 0) {
				imageViewFlagAway.setImageResource(data.getImageFlagAwayId(getBaseContext()));
			}  
			else
			{
				imageViewFlagAway.setImageResource(detailsApp.getImageNoTeamFlag(getBaseContext()));
			}			
		updateDataListMatchstats(matchstatsTs);
		ProgressBar progDetails = (ProgressBar) findViewById(R.id.progressBarDetails);
		progDetails.setVisibility(View.INVISIBLE);
	}	
	
	/**
	 * Reads the league from the header text and opens its standings with startActivity, so no
	 * result comes back; onResume later clears bIsStanding and restarts polling.
	 */
	public void onDetailPopStandingClick(View v) {
		TextView tvLiga = (TextView) findViewById(R.id.msLiga);
		String sLigue = tvLiga.getText().toString();
		if (ALL_STANDING_LEAGUES.contains("|"+sLigue+"|")) {
			
			if (taskScores != null) {
				taskScores.resetJsonSave();
				taskScores.cancel(true);
				taskScores = null;
			}
			onStopThread();
			bIsStanding = true;
			Intent intent = new Intent(MainActivity.this,StandingActivity.class);
			intent.putExtra("SEL_LIGUE", sLigue);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onFetchComplete(List<Application> data, int iAnzGes,LinkedHashMap<String, Integer> mLastgoals,LinkedHashMap<String, Integer> mLastgoalsApp,boolean pbdoVibrate) {		
		if (bLoadingDlg==true)
		{
			bLoadingDlg=false;
		}		
		AKT_GES_ITEMS = iAnzGes;
		AKT_MAX_PAGES=AKT_GES_ITEMS/MAX_ITEMS;
		if (AKT_GES_ITEMS>(AKT_MAX_PAGES*MAX_ITEMS))
		{
			AKT_MAX_PAGES++;
		}		
		// An empty first result on the live tab switches to tab 1 and fetches it instead of
		// showing an empty list.
		if (bStartup && data != null && data.size()==0 && AKT_TAB == 0)		
		{
			url = getActUrl(1);
			ActionBar actionBar = getActionBar();
			actionBar.selectTab(actionBar.getTabAt(1));
			AKT_TAB=1;
			initView(true);
			bStartup=false;
			setSelection(1);
		}
		else
		{
			// Goal maps are taken over only on tabs 0 and 1.
			if (AKT_TAB<2){          
	            AKT_Lastgoals=mLastgoals;
	            APP_GoalsVibra=mLastgoalsApp;	            
			}
			bdoVibrating = pbdoVibrate;			
			if (AKT_REQ_RUNNING==false || bStartup==true)
			{
				try
				{
					updateData(data,iAnzGes,pbdoVibrate);
					
					if (loadingPage==true)
					{
						// After a page change, a forward move shows the new page from its top and
						// a backward move from its last row.
						if (AKT_PAGE>AKT_PREV_PAGE){													
							getListView().setSelection(0);
						}								
						
						ProgressBar progScores = (ProgressBar) findViewById(R.id.ProgressBar01);
						progScores.setVisibility(View.GONE);
						
						if (AKT_PAGE<AKT_PREV_PAGE){													
							getListView().setSelection(mListAdapter.getCount() - 1);
						}
						AKT_PREV_PAGE=AKT_PAGE;
						loadingPage=false;
						if (mTask != null){
							if (mTask.isStopped() && AKT_TAB != 3) {
					        	mTask.run();
					          	
							}
						}
					}
				}catch (Exception e){}
				
				if (bStartup==true){
					bStartup=false;
				}	
				
				AKT_REQ_RUNNING=false;
																	
			}
		}
		
	}
	

	@Override
	public void onFetchCompleteMS(List<Matchstats> matchstatsTs,Matchstats data) {			
		Log.e("Msg", "fetchMScomplete "+String.valueOf(matchstatsTs.size()));
		updateDataMS(matchstatsTs,data);
	}
	

	@Override
	public void onFetchFailure(String msg) {
		if (bLoadingDlg==true)
		{
			bLoadingDlg=false;
		}
	}
	
	
	@Override
	public void onStart() {
	    super.onStart();	    
	    EasyTracker.getInstance(this).activityStart(this);    
	}
		
	@Override
	public void onStop() {
		super.onStop();
		
	    SharedPreferences settings = getSharedPreferences("GoalsTickerConf", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("doVibrate", vibrateStatus );
	    editor.putBoolean("doSound", gsoundStatus );	    
	    
	    editor.commit();
	    EasyTracker.getInstance(this).activityStop(this);
	}		
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume() {
		if (bStartup) {
			super.onResume();    
		}
		else
		{
			bIsTennis=false;
			bIsBasket=false;
			bIsHockey=false;
			bIsBaseball = false;	
			bIsStanding=false;
			bIsFilters=false;
			
			if (mainMenu != null) {
				onPrepareOptionsMenu(mainMenu);
				MenuItem filterCancel = mainMenu.findItem(R.id.action_filter_cancel);
				if (aListSelFilterGrp!=null && aListSelFilterGrp.size()>0){			
					filterCancel.setVisible(true);
				}
				else
				{
					filterCancel.setVisible(false);
				}
			}  
			
			if (handler != null) {
				mTask.isStopped();
            }
			
			if (mTask != null) {
				if (AKT_TAB != 3 && mTask.isStopped() && !mSlidingLayer.isOpened()) {
		        	mTask.run();    		
				}
			}
			
			super.onResume();
		}
	}
		
	@Override
	public void onDestroy() {
		onStopThread();
		super.onDestroy();
	}


	@Override
	public void onOpen() {	  
		if (mTask != null) {
			if (AKT_TAB != 3) {
				onStopThread();
	        }
		}		    		    	
	}

	@Override
	public void onClose() {	  	
		if (mTask != null) {
			if (AKT_TAB != 3 && mTask.isStopped()) {
	        	mTask.run();    		
			}
		}		  					
	}	
	
	@Override
	public void onClosed() {

	}
		
	@Override
	public void onOpened() {

	}
}
