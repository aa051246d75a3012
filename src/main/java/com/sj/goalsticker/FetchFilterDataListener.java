/*
 * Receives the outcome of a filter fetch: the groups, or a failure message.
 */
package com.sj.goalsticker;

import java.util.List;

public interface FetchFilterDataListener {
	public void onFetchComplete(List<Filtergruppe> data);
	public void onFetchFailure(String msg);
}
