/*
 * Adapts the list of match rows for a ListView, with an optional separator row that uses its own
 * view type. setAKTTAB(-1, ...) resets the list. setPosFT inserts the separator, and setNewDataChg
 * and the last-goal maps feed live updates. On each getView the row's match is updated from the
 * changed-data list by MID, then a cached ViewHolder is bound. The score cell is highlighted when
 * a goal is recent by the server time from the hosting MainActivity. The adapter records when it
 * began showing each highlight in mLastGoalsApp.
 */
package com.sj.goalsticker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApplicationAdapter extends ArrayAdapter<Application> {

	private Context myContext;
    protected List<Application> items;
    /**
     * Latest partial updates from the server, matched to rows by MID inside getView.
     */
    protected List<Application> actDataChanged;
    private int iPositionSeparator = -1;
    /**
     * MID to server time of that match's latest goal.
     */
    private LinkedHashMap<String, Integer> mLastGoals = new LinkedHashMap<String, Integer>();
    /**
     * MID to server time when this adapter started highlighting that goal; the adapter writes into
     * it during getView.
     */
    private LinkedHashMap<String, Integer> mLastGoalsApp = new LinkedHashMap<String, Integer>();
    /**
     * -1 stands for the first load; setAKTTAB resets the list on that value.
     */
    private int iAKTTAB = -1;


    /**
     * The context must be a MainActivity because getView casts it to read the server time; the
     * ListView argument is not used.
     */
    public ApplicationAdapter(Context context, ListView lv, List<Application> p_items) {
    	super(context, 0, p_items);
    	
    	myContext = context;
        
        // hier werden dann auch die quasi-statischen Daten gesetzt
        // und später nur die Ergebnisse in bereits vorhandene items eingebaut für das listing
        this.items = p_items;
    }

    /**
     * Caches the child views of a match row so scrolling rows skip repeated findViewById lookups;
     * separator rows have no holder.
     */
    static class ViewHolder {
        public int position;
        public ImageView flag;
        public TextView liga;
        public TextView teamHome;
        public TextView teamAway;
        public TextView start;
        public TextView minute;
        public TextView stand;
        public TextView scoreHT;
		public ImageView redcardHome;
		public ImageView redcardAway;
    }
    
    /**
     * Only -1 triggers the reset: show the progress bar, empty the rows, drop the separator and
     * clear pending changes before redrawing. Other values just store the tab number.
     */
    public void setAKTTAB(int p_iAKTTAB, ProgressBar progScores) {
    	
    	// Erstaufruf
    	if(p_iAKTTAB == -1) {
    		
    		// Loading Indikator
			progScores.setVisibility(View.VISIBLE);
    		
    		// lösche alle Einträge
    		this.items.clear();
    		
    		//kein separator
    		setPosFT(-1);
    		
    		// Lösche alle gemerken DataChanged
    		clearActDataChanged();
    		    		
    		// Refresh List
    		this.notifyDataSetChanged();
    	}
    	
        iAKTTAB = p_iAKTTAB;
    }
    
    public int getAKTTAB() {
        return iAKTTAB;
    }
    
	public void setNewDataChg(List<Application> newDataChg) {
		this.actDataChanged = newDataChg;
	}
	
	public void setLastgoals(LinkedHashMap<String, Integer> p_mLastgoals) {
		mLastGoals = p_mLastgoals;
	}
	
	public void setLastgoalsApp(LinkedHashMap<String, Integer> p_mLastgoalsApp) {
		mLastGoalsApp = p_mLastgoalsApp;
	}
	
	public LinkedHashMap<String, Integer> getLastgoalsApp() {
		return mLastGoalsApp;
	}
	
    public void clearActDataChanged() {
    	if(actDataChanged != null) {
    		actDataChanged.clear();
    	}
    }
    
    /**
     * Adds a blank row with MID 99999999 as the separator at index iPosFT. It only does so when
     * the list already has rows and the index is 0 or more; if add throws, for example with an
     * index past the end, iPositionSeparator stays -1.
     */
    public void setPosFT(int iPosFT) {
        iPositionSeparator = -1;
        // Am Anfang nur hinzufügen, wenn schon Daten da sind
        if(iPosFT > -1 && this.items.size() > 0) {
	        try {
		    	Application appData = new Application();
		    	appData.setMID("99999999");
		    	this.items.add(iPosFT, appData);
		    	iPositionSeparator = iPosFT;
	        } catch(Exception e) {
	        	// do nothing
	        }
        }
    }
    
    public int getPosFT() {
        return iPositionSeparator;
    }
 
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
    
    @Override
    public int getViewTypeCount() {
        // Type 0 is a match row and type 1 is the separator, so ListView recycles the two layouts
        // apart.
        return 2;
    }
    
    public int getItemViewType(int position) {
        return position == iPositionSeparator ? 1 : 0;
    }
    
    /**
     * Has no body; items are changed through getDataItems or the list passed to the constructor.
     */
    public void setItems(List<Application> p_dataItems) {
    }
    
    /**
     * Leaves out the separator; the loop stops at the first row with MID 99999999, so at most one
     * row is subtracted.
     */
    public int getCountData() {
        // abzüglich Separator-Zeile
        int iCntItems = items.size();
        for(int j=0; j<items.size(); j++) {
            Application appDataTmp = items.get(j);
            
            if(appDataTmp.getMID() == "99999999") {
                iCntItems = iCntItems-1;
                break;
            }
        }
        return iCntItems;
    }
    
    public List<Application> getDataItems() {
        return items;
    }
 
 
    @Override
    public View getView(int position, View v, ViewGroup p) {
        
    	if(items != null && items.size() > 0) {
    	
	        Application app = items.get(position);
	        
	        // Changed Data Score/Minute im Application Objekt aktualisieren
	        int type = getItemViewType(position);
	        // Applies the first changed entry whose MID matches this row, ignoring case, writing
	        // score, half-time, start, minute and card images into the stored row before it is
	        // drawn.
	        if(app != null && type == 0) {
		        if(app.getMID() != "99999999") {
			        if(actDataChanged!=null) {
				        String sMID = app.getMID();
				        for(int i=0; i < actDataChanged.size(); i++) {
				        	
				        	Application appData = actDataChanged.get(i);
				        	
				        	if(appData.getMID().equalsIgnoreCase(sMID)) {
				        		
				        		app.setScore(appData.getScore());
	        					// Passes the raw half-time value so setScoreHT wraps it once
	        					// instead of wrapping already wrapped text.
	        					app.setScoreHT(appData.getScoreHTPlain());
	        					app.setStart(appData.getStart());
	        					app.setMinute(appData.getMinute());
	        					
	        					// Rote Karte? Wenn jemand neu hinzukommt oder weglässt
	        					app.setRedCardHomeImage(appData.getRedCardHome());
	        					app.setRedCardAwayImage(appData.getRedCardAway());
	        			        	
	        					// Ändere Eintrag (Manipulation)
	        					items.set(position, app);
	        					break;
	        				}
	        			}
        			}
		        }
	        }
	        
	        ViewHolder holder = null;
	        // With no recycled view, the layout follows the row type and the tablet flag on
	        // MainActivity. Only match rows get a ViewHolder stored as the view tag, which is why
	        // the reuse branch reads the tag only for type 0.
	        if(v == null) {
		        
	            holder = new ViewHolder();
	            
	            LayoutInflater li = LayoutInflater.from(p.getContext());

	            if(app != null) {
            	
		            if(type == 0) {
		                if(MainActivity.bIsTablet) { 
		                	v = li.inflate(R.layout.app_custom_list_tablet, p, false);
		                } else {
		                	v = li.inflate(R.layout.app_custom_list, p, false);
		                }
		                
		                
		              
		                holder.flag = (ImageView) v.findViewById(R.id.flag);
		                holder.liga = (TextView) v.findViewById(R.id.liga);
		                holder.start = (TextView) v.findViewById(R.id.start);
		                holder.minute = (TextView) v.findViewById(R.id.minute);
		                holder.redcardHome = (ImageView) v.findViewById(R.id.redcardHome);
		                holder.redcardAway = (ImageView) v.findViewById(R.id.redcardAway);
		                holder.teamHome = (TextView) v.findViewById(R.id.teamHome);
		                holder.teamAway = (TextView) v.findViewById(R.id.teamAway);
		                holder.stand = (TextView) v.findViewById(R.id.stand);
		                holder.scoreHT = (TextView) v.findViewById(R.id.scoreHT);
		                
		                v.setTag(holder);
		            } else if(app.getMID() == "99999999") {
		                // Seperator
		                v = li.inflate(R.layout.app_custom_list_separator, p, false);
		                v.setClickable(false);
		            }
	            }
	            
	            
	        } else {
		        if(type == 0) {
	        		holder = (ViewHolder)v.getTag();
		        }
	        }

	        // Bind data!
	        if(app != null && type == 0) {
		        if(app.getMID() != "99999999") {
		            
		        	// Goal Hint Default no Background
			        if(holder.stand != null) {
			        	holder.stand.setBackgroundColor(Color.TRANSPARENT);
			        }
			        
			        // Even/Uneven Color
			        if(position % 2 == 0) {
	            		// Even
	            		v.setBackgroundColor(Color.parseColor("#FFFFFF"));
	            	} else {
	            		// Uneven
	            		v.setBackgroundColor(Color.parseColor("#F0F0F0"));
	            	}
			        
			        if(holder.liga != null) {
			        	holder.flag.setImageResource(app.getImageFlagId(p.getContext()));
			        }
			        
			        if(holder.liga != null) {
			        	holder.liga.setText(app.getLiga());
			        }
		            
		            if(holder.teamHome != null) {
		            	holder.teamHome.setText(app.getTeamhome());
		            }
		            
		            if(holder.teamHome != null) {
		            	holder.redcardHome.setImageResource(app.getImageRedCardHome(p.getContext()));
		            }
		            
		            if(holder.teamHome != null) {
		            	holder.teamAway.setText(app.getTeamaway());
		            }
		            
		            if(holder.teamAway != null) {
		            	holder.redcardAway.setImageResource(app.getImageRedCardAway(p.getContext()));
		            }
		            
		            if(holder.minute != null) {
		            	holder.minute.setText(app.getMinute());
		            }
		            
		            if(holder.scoreHT != null) {
		            	holder.scoreHT.setText(app.getScoreHT());
		            }
		            
		            // A score longer than 3 characters counts as a started match. The minute text
		            // set just above decides final or live: FT, AET, AP, PP or ABD show the start
		            // time and a black score, and anything else clears the start and shows the
		            // score in blue.
		            if(app.getScore() != null && app.getScore().length() > 3) {
		            
		                if(holder.minute.getText().equals("FT") || holder.minute.getText().equals("AET") || holder.minute.getText().equals("AP")
		                		|| holder.minute.getText().equals("PP") || holder.minute.getText().equals("ABD")) {
		                
		                    // Final
		                    holder.start.setText(app.getStart());
		                    holder.stand.setTextColor(Color.BLACK);
		                    if(holder.stand != null) {
		                    	holder.stand.setText(app.getScore());
		                    }
		                    
		                } else {
		                    // Live
		                    holder.start.setText("");
		                    holder.stand.setTextColor(Color.BLUE);
		                    if(holder.stand != null) {
		                    	holder.stand.setText(app.getScore());
		                    }
		                }
		            } else {
		                // Start
		            	if(holder.start != null) {
		                	// For matches not yet started, the start text is shown only when
		                	// longer than 3 characters, and the score shows "  - " with no
		                	// half-time text.
		                	if(app.getStart().length() > 3) {
		                		holder.start.setText(app.getStart());
		                	}
		                    holder.stand.setText("  - ");
		                    holder.scoreHT.setText("");
		                }
		            }

		        }
	        } else if(app != null && type == 1) {
	        	if(app.getMID() == "99999999") {
	        		
		        }
	        }
		    
			// Goal Hint
			Integer iTimeNow = ((MainActivity) myContext).getServerTime();
			
			// Example with server times: a goal at 100 seen at 110 has no highlight entry, and
			// 110-100 < 28, so the highlight starts and 110 is stored. At 130 the goal is not
			// newer than 110+6, so it stays lit since 130-110 <= 27. At 140 it is cleared. A new
			// goal at 150 is newer than 116, so the stored start becomes the current time and the
			// highlight begins again.
			if(mLastGoals!=null && mLastGoals.size()>0) {
		    	for (Map.Entry<String, Integer> entry : mLastGoals.entrySet()) {
		    	    String key = entry.getKey();
		    	    Integer iTime = entry.getValue();
		    	    
		    	    if(app.getMID().equalsIgnoreCase(key)) {
		    	    	
		    	    	boolean bFound = false;
		    	        
		    	    	// if ShowtimeApp has entry, then dont change previous
		    	    	//     but check, if new score goal and show again
		    	    	
		    	    	// Last Goals App know already?
	            		if(mLastGoalsApp != null && mLastGoalsApp.size() > 0) {
	            			for (Map.Entry<String, Integer> entryApp : mLastGoalsApp.entrySet()) {
	            				String keyApp = entryApp.getKey();
	            				Integer iTimeApp = entryApp.getValue();
    	        	    		
	            				if(key.equalsIgnoreCase(keyApp)) {
    	        	    			
	            					// newer goal than the one shown, then show again
	            					if(iTime > iTimeApp+6) {
		    	    					entryApp.setValue(iTimeNow);
	    	    						bFound = false;
	    	    					} else {
	    	    						
	    	    						bFound = true;
	    	    						
	    	    						if(iTimeNow-iTimeApp > 27) {
	    	    							if(holder.stand != null) {
	    	    								holder.stand.setBackgroundColor(Color.TRANSPARENT);
	    	    							}
	    	    						} else {
	    	    							if(holder.stand != null) {
	    	    								holder.stand.setBackgroundColor(Color.parseColor("#FFD85E"));
	    	    							}
	    	    						}
	    	    					}
    	        	    			
    	        	    			break;
    	        	    		}
    	    	        	}
	            		}
	            		
	            		if(!bFound) {
		            	
		    	        	if(iTimeNow-iTime < 28) {
		    	        		// Append it in Values
		            			mLastGoalsApp.put(key,iTimeNow);
		    	        		
		    	        		if(holder.stand != null) {
		    	        			holder.stand.setBackgroundColor(Color.parseColor("#FFD85E"));
		    	        		}
		    	        		break;
		            			
		            		} else {
			    	        	if(holder.stand != null) {
			    	        		holder.stand.setBackgroundColor(Color.TRANSPARENT);
			    	        	}
	            			}
	            		}
	            		// Each MID appears only once as a key in mLastGoals, so the search ends
	            		// after the matching entry.
	            		break;
		    	    }
		    	}
			}
		}
        

        return v;
    }
 
 
    @Override
    public Application getItem(int position) {
        return items.get(position);
    }
 
 
    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change when the separator is inserted or rows
        // are removed.
        return position;
    }
 
 
}
