/*
 * Holds one team's line in a standings table as display-ready strings, plus a flag name turned
 * into an Android drawable name. setFlagimage normalizes the incoming file name, getImageFlagId
 * looks that name up among the app's drawables, and getTeamName shortens long names.
 */
package com.sj.goalsticker;

import android.content.Context;

public class Ranking {
	private Integer iId;
	private String rank;
	private String teamName;
	private String flag;
	private String cntMatches;
	private String cntWin;
	private String cntRemis;
	private String cntLost;
	private String goalsRatio;
	private String goalsDiff;
	private String points;
	
	
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getTeamName() {
		// Names over 50 characters keep their first 50 plus a dot, and the shortened value is
		// stored back. A 60-character name becomes 51 characters, and later calls leave it as is,
		// since cutting 51 characters again gives the same 50 plus the dot.
		if(teamName.length()>50) {
			teamName =  teamName.substring(0,50) + ".";
		}
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public String getCntMatches() {
		return cntMatches;
	}
	public void setCntMatches(String cntMatches) {
		this.cntMatches = cntMatches;
	}
	public String getCntWin() {
		return cntWin;
	}
	public void setCntWin(String cntWin) {
		this.cntWin = cntWin;
	}
	public String getCntRemis() {
		return cntRemis;
	}
	public void setCntRemis(String cntRemis) {
		this.cntRemis = cntRemis;
	}
	public String getCntLost() {
		return cntLost;
	}
	public void setCntLost(String cntLost) {
		this.cntLost = cntLost;
	}
	public String getGoalsRatio() {
		return goalsRatio;
	}
	public void setGoalsRatio(String goalsRatio) {
		this.goalsRatio = goalsRatio;
	}
	public String getGoalsDiff() {
		return goalsDiff;
	}
	public void setGoalsDiff(String goalsDiff) {
		this.goalsDiff = goalsDiff;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getFlagimage() {
		return flag;
	}
	public void setFlagimage(String sFlagImage) {
		
		// Hyphens and spaces become underscores, brackets and the .gif, .png and .jpg endings are
		// removed, and ö, ü, ä become oe, ue, ae, so "Nord-Ost (B).png" becomes "Nord_Ost_B". Null
		// and names of up to 3 characters, such as "de", are kept as given.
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
		 
		this.flag = sFlagImage;
	}
	
	public int getImageFlagId(Context context) {
		int id;
		if ( flag != null && flag.length() > 1) {
			// getIdentifier returns 0 when no drawable has that name, so an unknown flag gives the
			// same 0 as a missing one.
			id = context.getResources().getIdentifier("com.sj.goalsticker:drawable/"+ flag,null,null);
		} else {
			id = 0;
		}
		return id;
	}
	
}
