package com.sj.goalsticker;

import android.content.Context;

/**
 * One country group of the filter list: its key, display name, match count and flag, and
 * whether it is checked.
 */
public class Filtergruppe {
	private String gruppe;
	private String gruppebez;
	private String cntmatches;
	private String flag;
	private boolean selected = false;

	public String getGruppe() {
		return gruppe;
	}
	public void setGruppe(String gruppe) {
		this.gruppe = gruppe;
	}
	public String getGruppebez() {
		return gruppebez;
	}
	public void setGruppebez(String gruppebez) {
		this.gruppebez = gruppebez;
	}
	public String getCntmatches() {
		return cntmatches;
	}
	public void setCntmatches(String cntmatches) {
		this.cntmatches = cntmatches;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setFlagimage(String sFlagImage) {
		this.flag = Helper.flagName(sFlagImage);
	}
	public int getImageFlagId(Context context) {
		return Helper.flagId(context, flag);
	}
}
