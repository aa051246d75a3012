/*
 * Polls a JSON feed on a background thread and turns the reply into FetchDataListener callbacks.
 * doInBackground builds the URL from the first parameter and the task type, then reads the body
 * through streamToString. onPostExecute parses that body on the UI thread. The SCORES branch
 * builds Application rows and decides whether a goal alert fires, MATCHSTATS builds Matchstats
 * entries, and TIME and GEO each pass one value to the listener. The static sJsonSave is shared by
 * all instances, and mLastGoalsApp carries alert times between polls when the caller passes it
 * back through setLastgoalsApp.
 */
package com.sj.goalsticker;

import android.os.AsyncTask;
import android.text.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class FetchDataTask extends AsyncTask<String, Void, String> {

	/**
	 * Maps a match key to the server time of its last alert; onPostExecute updates it and hands
	 * this same object to onFetchComplete.
	 */
	private LinkedHashMap<String,Integer> mLastGoalsApp = new LinkedHashMap<String,Integer>();
	private String msg;
	private int iPage;
	private String sType;
	/**
	 * Last SCORES body seen by any instance; an identical later body is dropped without a callback
	 * until resetJsonSave clears it.
	 */
	protected static volatile String sJsonSave = "";
	protected FetchDataListener listener;	
	private static final Pattern REMOVE_TAGS = Pattern.compile("<.+?>");
	protected volatile boolean bdoVibrate;

	public FetchDataTask (FetchDataListener listener, String p_sType, int p_Page) {
		sType =  p_sType;
		iPage = p_Page;
		bdoVibrate = false;
		this.listener = listener;
	}

	public LinkedHashMap<String, Integer> getLastgoalsApp() {
		return mLastGoalsApp;
	}

	public void setLastgoalsApp(LinkedHashMap<String, Integer> p_mLastgoalsApp) {
		mLastGoalsApp = p_mLastgoalsApp;
	}
	@Override
	protected String doInBackground (String... params) {
		if (params == null)
			return null; // to avoid a crash
		if (isCancelled())
			return null;
		
		String url  = "";

		// Score polls append the current Unix time in seconds as uid, so each poll's URL differs.
		// When MainActivity.AKT_PAGE is 0 or more a page parameter comes first, e.g. page 2 gives
		// &page=2&uid= followed by the seconds.
		if (sType.equals("SCORES")) {
			long iTimeNowL = (System.currentTimeMillis() / 1000L); 
			Integer iTimeNow = (int)iTimeNowL;
			if (MainActivity.AKT_PAGE > -1) {
				url = params[0] + "&page=" + Integer.toString(MainActivity.AKT_PAGE) + "&uid=" + iTimeNow.toString(); //  url
			} else {
				url = params[0]+ "&uid=" + iTimeNow.toString(); //  url
			}	
		} else {
			url = params[0];
		}

		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Only connection setup is limited to 30 seconds; any IOException sets msg and returns
			// null, which onPostExecute reports through onFetchFailure.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
			HttpGet httpGet = new HttpGet(url);
			final HttpResponse resp = httpClient.execute(httpGet);
			final HttpEntity ent = resp.getEntity();

			if (ent == null) {
				msg = "No response from server";
				return null; // on Server error
			}
			final InputStream input = ent.getContent();
			return streamToString(input);
		} catch (IOException e) {
			msg = "No Network Connection";
			return null; //on Network error
		} finally {
			// Shuts the client down on every exit path, after the body has been fully read.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Lets the next SCORES body through even if it equals the previous one.
	 */
	public void resetJsonSave() {
		sJsonSave = "";
	}
	public static String html2text(String html) {
		return Jsoup.parse(html).text().trim();
	}	

	@Override
	protected void onPostExecute(String sJson) {
		try {
			// Test if Network Error
			if (sJson == null) {
				if (listener != null)
					listener.onFetchFailure(msg);
				return;
			}

			if (sType == "SCORES") {
				// Skip unchanged score data
				if (sJson.contentEquals(sJsonSave)) {
					return;
				}
				// Stored before parsing, so a body that then fails to parse is still treated as
				// seen.
				sJsonSave = sJson;
			}				
			JSONObject req = null;
			bdoVibrate = false;
			req = new JSONObject(sJson);
			if (sType == "SCORES") {
				int iAnzGes=0;
				try {
					iAnzGes = req.getInt("iGes");
				} catch (Exception e) {
					// Total count is optional
				}			
				// Filled from lastgoals as MID to T; a bad entry stops the loop but keeps the
				// earlier entries, and a missing array leaves the map empty.
				LinkedHashMap<String,Integer> mLastGoals = new LinkedHashMap<String,Integer>();
				try {
					JSONArray aJsonLG = req.getJSONArray("lastgoals");
					for (int i=0; i < aJsonLG.length(); i++) {
						JSONObject jsonLG = aJsonLG.getJSONObject(i);
						mLastGoals.put(jsonLG.getString("MID"),Integer.parseInt(jsonLG.getString("T")));
					}
				} catch (Exception e) {
					// Last goals are optional
				}			
				// Iterate over data and fetch Scores information		
				JSONArray aJson = req.getJSONArray("data");			
				// A missing data array throws JSONException, which the outer catch reports through
				// onFetchFailure.
				List<Application> apps = new ArrayList<Application>();
				for (int i=0; i < aJson.length(); i++) {
					JSONObject json = aJson.getJSONObject(i);
					Application app = new Application ();
					app.setMID(json.getString("MID")); // MID
					String sLiga = json.getString("L"); // Liga
					app.setLiga(Html.fromHtml(sLiga).toString());
					// Team1 (Team Home)
					String sTeamHomeHtml = json.getString("T1");
					// The image is picked by the first numbered marker found past position 0 in
					// the raw HTML; redcard without any of those markers falls back to redcard1.
					if (sTeamHomeHtml.contains("redcard")) {
						if (sTeamHomeHtml.indexOf("redcard1") > 0) {
							app.setRedCardHomeImage("redcard1");
						} else if (sTeamHomeHtml.indexOf("redcard2") > 0) {
							app.setRedCardHomeImage("redcard2");
						} else if (sTeamHomeHtml.indexOf("redcard3") > 0) {
							app.setRedCardHomeImage("redcard3");						
						} else {
							app.setRedCardHomeImage("redcard1");
						}
					} else {
						app.setRedCardHomeImage("");
					}					
					String sTeamHomeTxt = Html.fromHtml(html2text(sTeamHomeHtml)).toString();
					// Names over 32 characters become the first 31 plus a dot, so a 40-character
					// name becomes 32 characters.
					if (sTeamHomeTxt.length() > 32){
						sTeamHomeTxt = sTeamHomeTxt.substring(0,31) + ".";
					}
					app.setTeamhome(sTeamHomeTxt);
					// Team2 (Team Away)
					String sTeamAwayHtml = json.getString("T2");
					if (sTeamAwayHtml.contains("redcard")) {
						if (sTeamAwayHtml.indexOf("redcard1") > 0) {
							app.setRedCardAwayImage("redcard1");
						} else if (sTeamAwayHtml.indexOf("redcard2") > 0) {
							app.setRedCardAwayImage("redcard2");
						} else if (sTeamAwayHtml.indexOf("redcard3") > 0) {
							app.setRedCardAwayImage("redcard3");						
						} else {
							app.setRedCardAwayImage("redcard1");
						}
					} else {
						app.setRedCardAwayImage("");
					}						
					String sTeamAwayTxt = Html.fromHtml(html2text(sTeamAwayHtml)).toString();		
					if (sTeamAwayTxt.length() > 32){
						sTeamAwayTxt = sTeamAwayTxt.substring(0,31) + ".";
					}
					app.setTeamaway(sTeamAwayTxt);
					app.setScore(Html.fromHtml(json.getString("R")).toString()); // Score
					app.setScoreHT(Html.fromHtml(json.getString("RHT")).toString()); // Score from Halftime
					app.setStart(Html.fromHtml(json.getString("ST")).toString()); // Start
					app.setMinute(Html.fromHtml(json.getString("MI")).toString()); // Minute
					app.setFlagImage(Html.fromHtml(json.getString("LF")).toString()); // LigaFlag
					// Odds
					app.setOddWHome(Html.fromHtml(json.getString("W_ODD_MH")).toString()); // Odd Home
					app.setOddWDraw(Html.fromHtml(json.getString("W_ODD_MD")).toString()); // Odd Draw
					app.setOddWAway(Html.fromHtml(json.getString("W_ODD_MA")).toString()); // Odd Away
					String MID = null; Integer iTime = null; Integer iTimeNow = 0;
	
					// Check if scores vibrate necessary
					boolean bFound = true;
					boolean bVibrated = false;
					iTimeNow = listener.getServerTime();
					
					// A match alerts only if it is in lastgoals. If an alert is already stored for
					// it, the goal counts as new only when T is more than 11 above the stored
					// time, and it alerts when it is under 6 below server time. E.g. at server
					// time 1000 with T 997 it alerts and stores 1000; on the next poll the same T
					// is skipped, since 997 is not above 1011; T 1015 at server time 1017 alerts
					// again.
					if (mLastGoals!= null && mLastGoals.size() > 0)  {
						for (Map.Entry<String, Integer> entry : mLastGoals.entrySet()) {
						    MID  = entry.getKey();
						    iTime = entry.getValue();
						    if (app.getMID().equalsIgnoreCase(MID)) {
						    	// App is in last goals: candidate for vibration
						    	bFound = false;
						    	// Check App in LastgoalsApp
						    	if (mLastGoalsApp != null && mLastGoalsApp.size() > 0) {
							    	for (Map.Entry<String, Integer> entryAppGoal : mLastGoalsApp.entrySet()) {
							    		String MIDApp = entryAppGoal.getKey();
							    		Integer iTimeApp = entryAppGoal.getValue();
							    		if (MID.equalsIgnoreCase(MIDApp)) {
							    			if (iTime > iTimeApp + 11) {
							    				entryAppGoal.setValue(iTimeNow);
							    				bFound = false;
							    			} else {
							    				bFound = true;
							    			}																			
							    			break;
							    		}								    		
							    	}
						    	}
						    	// Only the first match counts, so MID and iTime below hold its
						    	// values.
						    	break;
							}
						}
						if (!bFound && !bVibrated) {
							// An older goal neither alerts nor gets stored.
							if (iTimeNow-iTime < 6) {
								// Vibrate
								mLastGoalsApp.put(MID, iTimeNow);
								if (!bVibrated) {
									bdoVibrate = true;	
								}
							} else {
								// Do Nothing, because time has elapsed
							}
						}
					}				
					// Add Application to the List
					apps.add(app);
				}

				// Cleared once delivered, so the flag cannot carry into a later poll.
				if (listener != null) {
					listener.onFetchComplete(apps, iAnzGes, mLastGoals, mLastGoalsApp, bdoVibrate);
					bdoVibrate = false;
				}
				
				return;
			} else if (sType.equals("MATCHSTATS")) {

				// Required; its yellow counts and flags fill one summary Matchstats.
				JSONObject aJsonMatchstats = req.getJSONObject("matchstats");					
				Matchstats matchstat = new Matchstats ();
				matchstat.setYellowHome(Html.fromHtml(aJsonMatchstats.getString("yellowHome")).toString()); 
				matchstat.setYellowAway(Html.fromHtml(aJsonMatchstats.getString("yellowAway")).toString()); 
				matchstat.setFlagHomeImage(Html.fromHtml(aJsonMatchstats.getString("flagHome")).toString());
				matchstat.setFlagAwayImage(Html.fromHtml(aJsonMatchstats.getString("flagAway")).toString());
				JSONArray aJsonDataTs = req.getJSONArray("data");							
				List<Matchstats> matchstatsTs = new ArrayList<Matchstats>();
				for (int i=0; i < aJsonDataTs.length(); i++) {
					JSONObject json = aJsonDataTs.getJSONObject(i);
					Matchstats matchstatTs = new Matchstats ();
					matchstatTs.setTsHome(Html.fromHtml(json.getString("tsHome")).toString()); 
					matchstatTs.setTsAway(Html.fromHtml(json.getString("tsAway")).toString());
					// Plus signs are dropped, so 45+2 becomes 452.
					String sMinuteTmp = Html.fromHtml(json.getString("minute")).toString();
					sMinuteTmp = sMinuteTmp.replace("+", "");
					matchstatTs.setMinute(sMinuteTmp); 
					matchstatsTs.add(matchstatTs);
				}					
				// When either yellow count is non-empty, an entry holding only those counts is
				// appended after the timeline rows.
				if (matchstat.getYellowHome().length() > 0 || matchstat.getYellowAway().length() > 0) {
					Matchstats matchstatDetail = new Matchstats ();
					matchstatDetail.setYellowHome(matchstat.getYellowHome());
					matchstatDetail.setYellowAway(matchstat.getYellowAway());
					matchstatsTs.add(matchstatDetail);
				}
				if (listener != null) {
					listener.onFetchCompleteMS(matchstatsTs, matchstat);
					bdoVibrate = false;
				}

				return;
							
				
			} else if (sType == "TIME") {
				// TIME and GEO just pass one value on; no fetch-complete callback follows.
				int iTi  = req.getInt("Ti"); 
				if (listener != null) {
					listener.setServerTime(iTi);
				}
			} else if (sType == "GEO") {
				String sGeo = req.getString("geo");
				if (listener != null) {
					listener.setGeo(sGeo);
				}
			}
		} catch (JSONException e) {
			// Any JSON error, such as a missing required key, is reported with the parser's
			// message.
			msg = e.getMessage();
			if (listener != null) {
				listener.onFetchFailure(msg);
			}
		}					
	}
	/**
	 * Reads line by line, adding a newline after each, and closes the stream in finally; read or
	 * close errors propagate as IOException.
	 */
	public String streamToString(InputStream is) throws IOException {
		String str = "";
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		try {
			while ((str = reader.readLine()) != null) {
				sb.append(str + "\n");    
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try { is.close(); } catch (IOException e) { throw e; }
		}
		return sb.toString();
	}	
}
