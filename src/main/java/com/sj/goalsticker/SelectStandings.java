package com.sj.goalsticker;

import android.content.Context;

/**
 * One league that has a standings table: its key, display name and flag.
 */
public class SelectStandings {
	private String ligue;
	private String ligue_display;
	private String flagimage;

	public String getLigue() {
		return ligue;
	}
	public void setLigue(String sLigue) {
		this.ligue = sLigue;
	}
	public String getLigueDisplay() {
		return ligue_display;
	}
	public void setLigueDisplay(String sLigueDisplay) {
		this.ligue_display = sLigueDisplay;
	}
	public void setFlagimage(String sFlagImage) {
		this.flagimage = Helper.flagName(sFlagImage);
	}
	public int getImageFlagId(Context context) {
		return Helper.flagId(context, flagimage);
	}
}
