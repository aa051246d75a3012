/*
 * Groups one league's standings for a season: league key, display name, flag name and two lists of
 * Ranking rows. setFlagimage applies the same name normalization as Ranking, and getImageFlagId
 * turns the stored name into a drawable id.
 */
package com.sj.goalsticker;

import android.content.Context;

import java.util.List;

public class Standing {
	private Integer iId;
	private String saison;
	private String ligue;
	private String ligue_display;
	private String flagimage;
	/**
	 * The lists are stored and returned by reference, so changes made through a returned list are
	 * seen through this Standing too.
	 */
	private List<Ranking> rankings;
	private List<Ranking> rankings2;
	public List<Ranking> getRankings2() {
		return rankings2;
	}
	public void setRankings2(List<Ranking> rankings2) {
		this.rankings2 = rankings2;
	}
	
	
	public List<Ranking> getRankings() {
		return rankings;
	}
	public void setRankings(List<Ranking> rankings) {
		this.rankings = rankings;
	}
	/**
	 * @return the iId
	 */
	public Integer getId() {
		return iId;
	}
	/**
	 * @param id the iId to set
	 */
	public void setId(Integer id) {
		this.iId = id;
	}
	/**
	 * @return the saison
	 */
	public String getSaison() {
		return saison;
	}
	/**
	 * @param sSaison the saison to set
	 */
	public void setSaison(String sSaison) {
		this.saison = sSaison;
	}
	/**
	 * @return the ligue
	 */
	public String getLigue() {
		return ligue;
	}
	/**
	 * @param sLigue the ligue to set
	 */
	public void setLigue(String sLigue) {
		this.ligue = sLigue;
	}
	
 	public String getLigueDisplay() {
		return ligue_display;
	}
	public void setLigueDisplay(String sLigueDisplay) {
		this.ligue_display = sLigueDisplay;
	}
	public String getFlagimage() {
		return flagimage;
	}
	public void setFlagimage(String sFlagImage) {
		
		// Replacements run in order: "Süd-West.png" becomes "Süd_West.png", then "Sued_West.png",
		// then "Sued_West". Null and names of up to 3 characters are stored unchanged.
		if ( sFlagImage != null && sFlagImage.length() > 3 ) {
		    sFlagImage = sFlagImage.replace("-", "_");
		    sFlagImage = sFlagImage.replace(" ", "_");
		    sFlagImage = sFlagImage.replace("(", "");
		    sFlagImage = sFlagImage.replace(")", "");
		    sFlagImage = sFlagImage.replace("ö", "oe");
		    sFlagImage = sFlagImage.replace("ü", "ue");
		    sFlagImage = sFlagImage.replace("ä", "ae");
		    sFlagImage = sFlagImage.replace(".gif", "");
		    sFlagImage = sFlagImage.replace(".png", "");
		    sFlagImage = sFlagImage.replace(".jpg", "");
		}
		 
		this.flagimage = sFlagImage;
	}
	
	public int getImageFlagId(Context context) {
		int id;
		// Null names and names of 0 or 1 characters give 0 without a lookup; otherwise
		// getIdentifier gives 0 when the app has no drawable of that name.
		if ( flagimage != null && flagimage.length() > 1) {
			id = context.getResources().getIdentifier("com.sj.goalsticker:drawable/"+ flagimage,null,null);
		} else {
			id = 0;
		}
		return id;
	}
	
}
