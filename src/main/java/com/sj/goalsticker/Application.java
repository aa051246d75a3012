/*
 * Holds one match row for the score list and normalizes raw server text as it is set. Team names
 * lose a leading space, non-breaking space entities and surrounding whitespace. Half-time scores
 * are wrapped in parentheses, and match states are shortened, with a tick mark added to positive
 * minute numbers. Flag names are turned into drawable names. The getImage methods then resolve
 * those names, and the red card names, to drawable resource ids in this package. The adapter
 * copies updated score, minute and card values into existing rows through these setters.
 */
package com.sj.goalsticker;

import android.content.Context;

public class Application {

    private String MID;
    private String liga;
    private String oddWHome;
    private String oddWDraw;
    private String oddWAway;
    private String teamHome;
    private String teamAway;
    private String score;
    private String scoreHT;
    private String scoreHTPlain;
    private String start;
    private String minute;
    private String sRedCardHome;
    private String sRedCardAway;
    private String sFlagImage;

    public String getMID() {
        return MID;
    }

    public void setMID(String p_MID) {
        this.MID = p_MID;
    }

    public String getLiga() {
        return liga;
    }

    public void setLiga(String p_liga) {
        this.liga = p_liga;
    }

    public String getOddWHome() {
        return oddWHome;
    }

    public String getOddWDraw() {
        return oddWDraw;
    }

    public String getOddWAway() {
        return oddWAway;
    }

    public String getTeamhome() {
        return teamHome;
    }

    public void setTeamhome(String teamHome) {
    	// Example: " &nbsp;Bayern " loses the first space, then the entity, then is trimmed to
    	// "Bayern".
    	if(teamHome.startsWith(" ")) { teamHome = teamHome.substring(1); }
    	teamHome = teamHome.replace("&nbsp;","");
    	teamHome = teamHome.trim();
        this.teamHome = teamHome;
    }

    public String getTeamaway() {
        return teamAway;
    }

    public void setTeamaway(String teamAway) {
    	if(teamAway.startsWith(" ")) { teamAway = teamAway.substring(1); }
    	teamAway = teamAway.replace("&nbsp;","");
    	teamAway = teamAway.trim();
        this.teamAway = teamAway;
    }

    public String getScore() {
        return score;
    }
    
    public String getScoreHT() {
		return scoreHT;
	}
    
    public String getScoreHTPlain() {
		return scoreHTPlain;
	}

    /**
     * The value stored is always p_score exactly as given.
     */
    public void setScore(String p_score) {
    	int len = p_score.length();
    	if(len < 4) {
    		this.score = "    " + p_score+" ";
    	}
        this.score = p_score;
    }
    
    /**
     * Keeps the raw value in scoreHTPlain so later updates can pass it back through this setter
     * without nesting parentheses. Values shorter than 3 characters show "   ( )"; "1-0" becomes
     * "(1-0)".
     */
    public void setScoreHT(String p_scoreHT) {
    	
    	scoreHTPlain = p_scoreHT;
    	
    	int len = p_scoreHT.length();
    	if(len < 3) {
    		p_scoreHT = "   ( )";
    	} else {
    		p_scoreHT = "("+p_scoreHT+")";
    	}
        this.scoreHT = p_scoreHT;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setOddWHome(String p_oddWHome) {
        this.oddWHome = p_oddWHome;
    }

    public void setOddWDraw(String p_OddWDraw) {
        this.oddWDraw = p_OddWDraw;
    }

    public void setOddWAway(String p_OddWAway) {
        this.oddWAway = p_OddWAway;
    }

    public String getMinute() {
        return minute;
    }

    /**
     * Short state codes are swapped in first, so "Postp." becomes "PP". A whole number above zero
     * gets a minute mark ("45" becomes "45'"). "0" and text such as "HT" fail the check or the
     * parse and are stored unchanged.
     */
    public void setMinute(String minute) {
    
    	// Custom Text
    	minute = minute.replace("Postp.","PP");
    	minute = minute.replace("Pend.","V.");
    	minute = minute.replace("Cancel","Ab.");
    	
    	int iMinute = 0;
    	try {
    	    iMinute = Integer.parseInt(minute);
    	    
    	    if(iMinute > 0) {
	    	    minute += "'";
	    	}
    		
    	} catch (NumberFormatException nfe) {
    	    // will remain = 0
    	}
    	this.minute = minute;
    }
    
    public void setRedCardHomeImage(String p_RedCardHomeImage) {
    	this.sRedCardHome = p_RedCardHomeImage;
    }
    
    public String getRedCardHome() {
    	return this.sRedCardHome;
    }
    
    public String getRedCardAway() {
    	return this.sRedCardAway;
    }
    
    public void setRedCardAwayImage(String p_RedCardAwayImage) {
    	this.sRedCardAway = p_RedCardAwayImage;
    }
    
    /**
     * Turns a file name into a drawable name: "Bosnia-Herz (B).png" becomes "Bosnia_Herz_B". Null
     * or names of 4 characters or fewer are stored as given.
     */
    public void setFlagImage(String p_FlagImage) {
    	if(p_FlagImage != null && p_FlagImage.length() > 4) {
	    	String sFlagImage = p_FlagImage;
	    	sFlagImage = sFlagImage.replace("-", "_");
	    	sFlagImage = sFlagImage.replace(" ", "_");
	    	sFlagImage = sFlagImage.replace("(", "");
	    	sFlagImage = sFlagImage.replace(")", "");
	    	sFlagImage = sFlagImage.replace("ö", "oe");
	    	sFlagImage = sFlagImage.replace("ü", "ue");
	    	sFlagImage = sFlagImage.replace("ä", "ae");
	        this.sFlagImage = sFlagImage.replace(".gif", "").replace(".png", "").replace(".jpg", "");
    	} else {
    		this.sFlagImage = p_FlagImage;
    	}
    }
    
    /**
     * getIdentifier returns 0 when no drawable has that name, the same value used here for null or
     * one-character names, so callers get 0 when there is no image.
     */
    public int getImageFlagId(Context context) {

    	if(this.sFlagImage != null && this.sFlagImage.length() > 1) {
    	
	        return context.getResources().getIdentifier("com.sj.goalsticker:drawable/"+this.sFlagImage, null, null);
    	} else {
    		return 0;
    	}
    }

    /**
     * Red card values are used as drawable names as given, with no clean-up like the flag name
     * gets.
     */
    public int getImageRedCardHome(Context context) {

    	if(this.sRedCardHome != null && this.sRedCardHome.length() > 1) {
    	
	        return context.getResources().getIdentifier("com.sj.goalsticker:drawable/"+this.sRedCardHome, null, null);
    	} else {
    		return 0;
    	}
    }
    
    public int getImageRedCardAway(Context context) {

    	if(this.sRedCardAway != null && this.sRedCardAway.length() > 1) {
	        return context.getResources().getIdentifier("com.sj.goalsticker:drawable/"+this.sRedCardAway, null, null);
    	} else {
    		return 0;
    	}
    }
    
    public int getImageNoTeamFlag(Context context) {

        return context.getResources().getIdentifier("com.sj.goalsticker:drawable/noteamflag", null, null);
    }
}
