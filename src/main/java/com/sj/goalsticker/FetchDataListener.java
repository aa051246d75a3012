/*
 * Callback contract for background score fetches: match stats and match list results, last-goal
 * maps, connection health, failure text, plus shared server time and geo setters.
 */
package com.sj.goalsticker;

import java.util.LinkedHashMap;
import java.util.List;

public interface FetchDataListener {
	void onFetchCompleteMS(List<Matchstats> actMS, Matchstats updateByLast);
    void onFetchComplete(List<Application> actData, int setSpinner,
    		LinkedHashMap<String, Integer> aLastgoals, LinkedHashMap<String, Integer> aLastgoalsApp, boolean bConnectionHealth);
    void onFetchFailure(String msg);
    // Get / Set int
    void setServerTime(int p_iTime);
    int getServerTime();
    void setGeo(String p_sGeo);
}
