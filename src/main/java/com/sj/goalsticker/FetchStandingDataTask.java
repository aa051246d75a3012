/*
 * Downloads a league standing as JSON on a background thread and delivers it to a
 * FetchStandingDataListener. doInBackground fetches the first URL parameter through
 * streamToString. onPostExecute parses the data object into a Standing, builds its rankings with
 * parseJSONRanking, and calls onFetchComplete or onFetchFailure. For leagues whose name contains
 * MLS, the rankings come from the first list of a nested rankings array.
 */
package com.sj.goalsticker;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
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

public class FetchStandingDataTask extends AsyncTask<String, Void, String> {

	private String msg;
	private String sType;
	protected static String sJsonSave = "";
	protected FetchStandingDataListener listenerStT;	
	private static final Pattern REMOVE_TAGS = Pattern.compile("<.+?>");
	/**
	 * Set by onPostExecute from the league name; true for MLS leagues.
	 */
	protected boolean bTwoRankings = false;
	protected String sLigueStanding;

	public FetchStandingDataTask (FetchStandingDataListener p_listener,
							      String p_sLigue) {
		sLigueStanding = p_sLigue;
		listenerStT = p_listener;
	}

	@Override
	protected String doInBackground (String... params) {
		if (params == null)
			return null; // to avoid a crash

		String url = params[0];

		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Only connection setup is time-limited; failures set msg and return null for
			// onPostExecute to report.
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
			httpClient.getConnectionManager().shutdown();
		}
	}

	public static String html2text(String html) {
		return Jsoup.parse(html).text().trim();
	}	
	
	/**
	 * Converts each ranking object's string fields into a Ranking. On the first JSON error it
	 * reports onFetchFailure itself and returns null, so the caller must not report again.
	 */
	protected List<Ranking> parseJSONRanking (JSONArray aJsonRankings)  {
		List<Ranking> rankings = new ArrayList<Ranking>();
		try {
			for (int i=0; i < aJsonRankings.length(); i++) {
				JSONObject jsonRanking = aJsonRankings.getJSONObject(i);
				Ranking ranking = new Ranking();
				ranking.setTeamName(Html.fromHtml(jsonRanking.getString("teamName")).toString());
				ranking.setCntLost(Html.fromHtml(jsonRanking.getString("cntLost")).toString());
				ranking.setCntMatches(Html.fromHtml(jsonRanking.getString("cntMatches")).toString());
				ranking.setCntRemis(Html.fromHtml(jsonRanking.getString("cntRemis")).toString());
				ranking.setCntWin(Html.fromHtml(jsonRanking.getString("cntWin")).toString());
				String sFlag = Html.fromHtml(jsonRanking.getString("flag")).toString();
				// Strips the server path from the flag, e.g. /res/teamflags/x.png becomes x.png.
				sFlag = sFlag.replace("/res/teamflags/", "");
				ranking.setFlagimage(sFlag);
				ranking.setGoalsDiff(Html.fromHtml(jsonRanking.getString("goalsDiff")).toString());				
				ranking.setPoints(Html.fromHtml(jsonRanking.getString("points")).toString());
				ranking.setRank(Html.fromHtml(jsonRanking.getString("rank")).toString());
				ranking.setGoalsRatio(Html.fromHtml(jsonRanking.getString("goalsRatio")).toString());
				rankings.add(ranking); 
				
			}
		} catch (JSONException e) {
			msg = e.getMessage();
			if (listenerStT != null) {
				listenerStT.onFetchFailure(msg);
			}
			return null;
		}				
		return rankings;
	}
	@Override
	protected void onPostExecute(String sJson) {
		
		if (sJson == null) {
			if (listenerStT != null) {
				listenerStT.onFetchFailure(msg);
			}
			return;
		}
		JSONObject req = null;
		try {
			req = new JSONObject(sJson);
			List<Ranking> rankings;
			JSONObject jsonStanding = req.getJSONObject("data");					
			Standing standing = new Standing ();

			// A non-numeric id such as abc leaves the id null instead of failing the whole
			// standing.
			Integer iId = null;
			try {
				iId = Integer.valueOf(Html.fromHtml(jsonStanding.getString("id")).toString());
			} catch (NumberFormatException e) {
				// Keep null when the id is not numeric
			}
			standing.setId(iId);
			standing.setLigue(Html.fromHtml(jsonStanding.getString("ligue")).toString());
			standing.setLigueDisplay(Html.fromHtml(jsonStanding.getString("ligue_display")).toString());
			standing.setFlagimage(Html.fromHtml(jsonStanding.getString("flagimage")).toString());
			standing.setSaison(Html.fromHtml(jsonStanding.getString("saison")).toString());

			// Two Rankings
			if (sLigueStanding.indexOf("MLS") > -1 || sLigueStanding == "MLS") {
				try {
					Log.e("Msg",jsonStanding.getJSONObject("rankings").toString());
				} catch (Exception e) {
				}					
				bTwoRankings = true;
			} else {
				bTwoRankings = false;
			}					 
			
			// Rankings ------------------------------------------------------------------------------
			JSONArray aJsonRankings = null;
			// For MLS leagues rankings is an array of arrays and only the first inner array is
			// used; otherwise rankings is the list itself.
			if (sLigueStanding.indexOf("MLS") > -1 || sLigueStanding == "MLS") {
				aJsonRankings = jsonStanding.getJSONArray("rankings").getJSONArray(0);
			} else {
				aJsonRankings = jsonStanding.getJSONArray("rankings");
			}
			
			rankings = parseJSONRanking (aJsonRankings);
			if (rankings == null) {
				return; // parseJSONRanking has reported the failure
			}
			standing.setRankings(rankings);
			if (listenerStT != null) {
				listenerStT.onFetchComplete(standing);
			}				
			return;
		} catch (JSONException e) {
			// A missing required key such as data, ligue or rankings ends here with the parser's
			// message.
			msg = e.getMessage();
			if (listenerStT != null) {
				listenerStT.onFetchFailure(msg);
			}
			return;
		}									
	}
	/**
	 * Reads the body line by line, adding a newline after each, and closes the stream whether or
	 * not reading fails.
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
