/*
 * Keeps the parent's background fetch and its msg field, and replaces only the main-thread step.
 * That step builds SelectStandings items and reports to a separate listener type, which is why the
 * parent's listener is left null.
 */
package com.sj.goalsticker;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the leagues that have a table ({"data":[{ligue, ligue_display, flagimage}]}), with
 * the fetch of FetchFilterDataTask.
 */
public class FetchSelectStandingsDataTask extends FetchFilterDataTask {

	protected FetchSelectStandingsDataListener listenerSelSt;

	public FetchSelectStandingsDataTask (FetchSelectStandingsDataListener p_listener, String p_sType) {
		// The parent's listener is null, so every result goes through listenerSelSt.
		super(null, p_sType);
		listenerSelSt = p_listener;
	}

	@Override
	protected void onPostExecute(String sJson) {
		if (sJson == null) {
			if (listenerSelSt != null) {
				listenerSelSt.onFetchFailure(msg);
			}
			return;
		}
		try {
			// As in the parent, one item with a missing field fails the whole list through the
			// catch below.
			JSONArray aJson = new JSONObject(sJson).getJSONArray("data");
			List<SelectStandings> data = new ArrayList<SelectStandings>();
			for (int i=0; i < aJson.length(); i++) {
				JSONObject json = aJson.getJSONObject(i);
				SelectStandings selectStandings = new SelectStandings();
				selectStandings.setLigue(json.getString("ligue"));
				// Only the display name is HTML-decoded, and ligue keeps the raw key text.
				selectStandings.setLigueDisplay(Html.fromHtml(json.getString("ligue_display")).toString());
				selectStandings.setFlagimage(json.getString("flagimage"));
				data.add(selectStandings);
			}
			if (listenerSelSt != null) {
				listenerSelSt.onFetchComplete(data);
			}
		} catch (JSONException e) {
			msg = e.getMessage();
			if (listenerSelSt != null) {
				listenerSelSt.onFetchFailure(msg);
			}
		}
	}
}
