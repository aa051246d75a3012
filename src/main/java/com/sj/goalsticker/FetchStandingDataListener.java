/*
 * Receives the outcome of a standing fetch: one Standing, or a failure message.
 */
package com.sj.goalsticker;

public interface FetchStandingDataListener {
	public void onFetchComplete(Standing data);
	public void onFetchFailure(String msg);
}
