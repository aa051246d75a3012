package com.sj.goalsticker;

import android.content.Context;

/**
 * One row of a match's details: either a goal event (minute with tsHome or tsAway) or the
 * yellow-card counts of both sides. The match-wide object also carries the team flags.
 */
public class Matchstats {
	private String yellowHome = "";
	private String yellowAway = "";
	private String flagHome = "";
	private String flagAway = "";
	private String tsHome = "";
	private String tsAway = "";
	private String minute = "";

	public String getYellowHome() {
		return yellowHome;
	}
	public void setYellowHome(String yellowHome) {
		this.yellowHome = yellowHome;
	}
	public String getYellowAway() {
		return yellowAway;
	}
	public void setYellowAway(String yellowAway) {
		this.yellowAway = yellowAway;
	}
	public String getTsHome() {
		return tsHome;
	}
	public void setTsHome(String tsHome) {
		this.tsHome = tsHome;
	}
	public String getTsAway() {
		return tsAway;
	}
	public void setTsAway(String tsAway) {
		this.tsAway = tsAway;
	}
	public String getMinute() {
		return minute;
	}
	public void setMinute(String minute) {
		this.minute = minute;
	}
	public void setFlagHomeImage(String sFlagImage) {
		this.flagHome = Helper.flagName(sFlagImage);
	}
	public void setFlagAwayImage(String sFlagImage) {
		this.flagAway = Helper.flagName(sFlagImage);
	}
	public int getImageFlagHomeId(Context context) {
		return Helper.flagId(context, flagHome);
	}
	public int getImageFlagAwayId(Context context) {
		return Helper.flagId(context, flagAway);
	}

}
