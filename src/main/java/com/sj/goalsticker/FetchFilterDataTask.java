/*
 * Downloads a JSON text from the URL passed to execute on a worker thread, then parses it on the
 * main thread into Filtergruppe items for the listener. doInBackground returns the whole body, or
 * null with a reason left in msg. onPostExecute then calls onFetchFailure with msg, or
 * onFetchComplete with the list. Subclasses can replace only the parsing step and keep the fetch.
 */
package com.sj.goalsticker;

import android.os.AsyncTask;
import android.text.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the country groups of the filter list ({"data":[{gruppe, gruppebez, cntmatches,
 * flag}]}). FetchSelectStandingsDataTask reuses its fetch for the league list.
 */
public class FetchFilterDataTask extends AsyncTask<String, Void, String> {

	/**
	 * This is the last failure reason. It is written on the worker thread and read in
	 * onPostExecute, which AsyncTask runs after doInBackground has returned.
	 */
	protected String msg;
	protected String sType;
	protected FetchFilterDataListener listenerFilter;

	public FetchFilterDataTask (FetchFilterDataListener p_listener, String p_sType) {
		sType = p_sType;
		listenerFilter = p_listener;
	}

	@Override
	protected String doInBackground (String... params) {
		// A null params array returns null without setting msg, so onFetchFailure receives null.
		if (params == null)
			return null; // to avoid a crash

		String url = params[0];

		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 30000 ms, or 30 s, bounds only establishing the connection, not how long the server
			// takes to send.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
			HttpGet httpGet = new HttpGet(url);
			// The status code is not checked. The body of any response is returned, and a body
			// that is not the expected JSON ends in the JSONException branch.
			final HttpResponse resp = httpClient.execute(httpGet);
			final HttpEntity ent = resp.getEntity();

			if (ent == null) {
				msg = "No response from server";
				return null; // on Server error
			}
			final InputStream input = ent.getContent();
			// The body is read completely while the return value is computed, before finally shuts
			// the connection manager down.
			return streamToString(input);
		} catch (IOException e) {
			msg = "No Network Connection";
			return null; //on Network error
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String sJson) {
		if (sJson == null) {
			if (listenerFilter != null) {
				listenerFilter.onFetchFailure(msg);
			}
			return;
		}
		try {
			// A missing data key, a non-object item or any missing field throws JSONException. The
			// whole list is then dropped and the parser's message goes to onFetchFailure.
			JSONArray aJson = new JSONObject(sJson).getJSONArray("data");
			List<Filtergruppe> data = new ArrayList<Filtergruppe>();
			for (int i=0; i < aJson.length(); i++) {
				JSONObject json = aJson.getJSONObject(i);
				Filtergruppe filtergruppe = new Filtergruppe();
				filtergruppe.setGruppe(json.getString("gruppe"));
				// Html.fromHtml decodes markup and entities in the display name, so "A &amp; B"
				// becomes "A & B".
				filtergruppe.setGruppebez(Html.fromHtml(json.getString("gruppebez")).toString());
				filtergruppe.setCntmatches(json.getString("cntmatches"));
				filtergruppe.setFlagimage(json.getString("flag"));
				data.add(filtergruppe);
			}
			if (listenerFilter != null) {
				listenerFilter.onFetchComplete(data);
			}
		} catch (JSONException e) {
			msg = e.getMessage();
			if (listenerFilter != null) {
				listenerFilter.onFetchFailure(msg);
			}
		}
	}

	public String streamToString(InputStream is) throws IOException {
		String str = "";
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		try {
			// readLine strips line ends and each line gets "\n" back, so "a\r\nb" becomes
			// "a\nb\n". The JSON parser ignores this whitespace.
			while ((str = reader.readLine()) != null) {
				sb.append(str + "\n");    
			}
		} finally {
			is.close();
		}
		return sb.toString();
	}
}
