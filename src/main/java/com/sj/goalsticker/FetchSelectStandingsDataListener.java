/*
 * Receives the outcome of a standings-selection fetch: the entries, or a failure message.
 */
package com.sj.goalsticker;

import java.util.List;

public interface FetchSelectStandingsDataListener {
	public void onFetchComplete(List<SelectStandings> data);
	public void onFetchFailure(String msg);
}
