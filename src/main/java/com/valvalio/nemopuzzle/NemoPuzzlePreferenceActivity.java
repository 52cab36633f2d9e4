/*
 * Settings screen for the puzzle game, built on a named shared-preferences file. onCreate loads
 * the preference XML into that file and finds each item by its key string. It then copies the
 * stored values into fields, falling back to defaults or clamping when a value is bad, attaches
 * the change and click listeners, fills every summary and sets up the social login item. The
 * summary updaters read the shared resources and preference references, so they only work between
 * onCreate and onDestroy; on destroy, releaseResources nulls those references.
 */
package com.valvalio.nemopuzzle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.social.AYPLUSPerson;
import com.valvalio.ayplus.social.AYPLUSSocial;
import com.valvalio.ayplus.social.AYPLUSSocialResultListener;
import com.valvalio.ayplus.social.AYPLUSSocialType;

public class NemoPuzzlePreferenceActivity extends PreferenceActivity {
	static final String logTag = NemoPuzzlePreferenceActivity.class.getName();
	
	/**
	 * Copied once from NemoPuzzleActivity.sdkVersion when the class loads; initSns accepts only
	 * versions 0 to 3.
	 */
	private static int snsVersion = NemoPuzzleActivity.sdkVersion;
			
	Resources resources = null;
	/**
	 * These mirror the stored settings after onCreate reads them, and their initial values are the
	 * same fallbacks onCreate uses when a stored value can't be parsed.
	 */
	int imageSourceIndex = 0;
	private String imagePath = "";
	int gameType = 1;
	int puzzleSizeX = 3;
	int puzzleSizeY = 3;
	boolean showTimer = true;
	int timerType = 0;
	private boolean showHint = true;
	private boolean showCounter = false;
	private boolean showBorder = true;
	boolean showNumber = false;
	/**
	 * Opaque black and opaque white in ARGB, matching the fallbacks in onCreate.
	 */
	int bgColor = 0xFF000000;
	int fgColor = 0xFFFFFFFF;
	
	private ListPreference imageSourcePref = null;
	private ListPreference gameTypePref = null;
	private ListPreference puzzleSizePref = null;
	private CheckBoxPreference showTimerPref = null;
	private ListPreference timerTypePref = null;
	private CheckBoxPreference showHintPref = null;
	private CheckBoxPreference showCounterPref = null;
	private CheckBoxPreference showBorderPref = null;
	private CheckBoxPreference showNumberPref = null;
	private ListPreference bgColorPref = null;
	ListPreference fgColorPref = null;	
	NemoPuzzleCustomPreference snsPref = null;
		
	private AYPLUS ayplus = null;
	AYPLUSSocial social = null;
	AYPLUSSocial.LoginData loginData = null;
	AYPLUSPerson currentUser = null;
	SnsHelper snsHelper = null;
	Handler handler = null;
	/**
	 * The listener objects receive this activity at construction and are attached to their items
	 * in onCreate.
	 */
	AYPLUSSocialResultListener socialListener = new PreferenceSocialListener(this);
	
	Preference.OnPreferenceChangeListener imageSourceChangeListener = new ImageSourceChangeListener(this);
	Preference.OnPreferenceChangeListener gameTypeChangeListener = new GameTypeChangeListener(this);
	Preference.OnPreferenceChangeListener puzzleSizeChangeListener = new PuzzleSizeChangeListener(this);
	Preference.OnPreferenceChangeListener timerTypeChangeListener = new TimerTypeChangeListener(this);
	Preference.OnPreferenceChangeListener showTimerChangeListener = new ShowTimerChangeListener(this);
	Preference.OnPreferenceChangeListener showNumberChangeListener = new ShowNumberChangeListener(this);
	Preference.OnPreferenceChangeListener bgColorChangeListener = new BgColorChangeListener(this);
	Preference.OnPreferenceChangeListener fgColorChangeListener = new FgColorChangeListener(this);
	/**
	 * One click listener instance is shared by all five checkbox items.
	 */
	Preference.OnPreferenceClickListener clickListener = new PreferenceClickListener(this);
	Preference.OnPreferenceClickListener snsClickListener = new SnsPreferenceClickListener(this);
	SnsCallback snsCallbackDefault = new SnsCallbackImpl(this);
	/**
	 * Left null until updateSnsUi shows the logged-in look, which sets it to snsCallbackDefault.
	 */
	SnsCallback activeSnsCallback = null;
	

	/**
	 * Runs from onDestroy after super. Once it has run, the summary updaters meet null references,
	 * so their catch blocks print the exception and they return false.
	 */
	private synchronized void releaseResources() {
		Logger.verbose(logTag, "Finalize preference...");
		if(handler != null) {
			handler = null;
		}
		if(snsPref != null) {
			// Lets the custom item drop its image before the reference itself is cleared.
			snsPref.recycleImage();
			snsPref = null;
		}	
			
		imageSourcePref = null;
		gameTypePref = null;
		puzzleSizePref = null;
		showTimerPref = null;
		timerTypePref = null;
		showHintPref = null;
		showCounterPref = null;
		showBorderPref = null;
		showNumberPref = null;
		bgColorPref = null;
		fgColorPref = null;
		resources = null;
		
		System.gc();
		Logger.verbose(logTag, "Finalize preference Done");
	}
	
  	/**
  	 * Gets the AYPLUS instance, then its social instance and the current user. For versions 0 to 3
  	 * it creates SnsHelper once per activity and returns true. An IllegalArgumentException from
  	 * these calls is logged and gives false. onCreate ignores the result, so social and
  	 * currentUser may remain null afterwards.
  	 */
  	private boolean initSns() {
		boolean success = false;
				
		try {
			ayplus = AYPLUS.getInstance(getApplicationContext(), "YOUR_AYPLUS_APP_KEY", 
					true);
			social = ayplus.getSocialInstance();
			currentUser = ayplus.getCurrentUser();
			// Versions 0 and 1 log in through Facebook; versions 2 and 3 create no login data
			if(snsVersion == 0 || snsVersion == 1) {
				loginData = AYPLUSSocial.LoginDataFactory.create(AYPLUSSocialType.FACEBOOK, "YOUR_FACEBOOK_APP_ID", 
						"YOUR_FACEBOOK_APP_SECRET", false);
			} else if(snsVersion != 2 && snsVersion != 3) {
				Logger.warn(logTag, "Not create SNS because unknown vesion! " + snsVersion);
				return success;
			}
			
			if(snsHelper == null) {
				snsHelper = new SnsHelper(this, ayplus);
			}			
			success = true;
		} catch(IllegalArgumentException e) {
			Logger.warn(logTag, "SNS create failed." + snsVersion);
			e.printStackTrace();
		}
			
		return success;
	}
	
	/**
	 * Negative indexes are rejected. An index past the end of the color array yields an empty
	 * label, so the summary becomes just the "current" text and a space. Example: index 2 gives
	 * "<current> <color entry 2>".
	 */
	final boolean updateBgColorSummary(int index) {
		boolean success = false;
		
		if(index < 0) {
			Logger.warn(logTag, "Update bg color UI failed. Illegal argument " + index);
		} else {
			try {
				String color = colorLabel(index);
				color = resources.getString(R.string.nemopuzzle_pref_str_current)
					+ " " + color;
				bgColorPref.setSummary(color);
								
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	/**
	 * Enables the foreground color item while at least one of the five checkboxes is on and
	 * disables it when all are off. setEnabled is called only when the state actually changes.
	 */
	final void syncFgColorEnabled() {
		try {
			if(anyOptionChecked()) {
				if(false == fgColorPref.isEnabled()) {
					fgColorPref.setEnabled(true);
				}				
			} else {
				if(fgColorPref.isEnabled()) {
					fgColorPref.setEnabled(false);
				}			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With all five checkboxes off, the summary is cleared instead of showing a color, to match
	 * the item that syncFgColorEnabled disables.
	 */
	final boolean updateFgColorSummary(int index) {
		boolean success = false;
		
		if(index < 0) {
			Logger.warn(logTag, "Update fg color UI failed. Illegal argument " + index);
		} else {
			try {
				if(anyOptionChecked()) {
					String color = colorLabel(index);
					color = resources.getString(R.string.nemopuzzle_pref_str_current)
						+ " " + color;
					fgColorPref.setSummary(color);
				} else {
					Logger.info(logTag, "Update puzzle size UI No value.");
					fgColorPref.setSummary("");
				}
						
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	private boolean anyOptionChecked() {
		// Starts true, so if an exception is thrown (for example, a checkbox reference that is
		// null) the method reports true and the foreground color item stays enabled.
		boolean result = true;
		
		try {
			if(showTimerPref.isChecked() == false
					&& showHintPref.isChecked() == false
					&& showBorderPref.isChecked() == false
					&& showCounterPref.isChecked() == false
					&& showNumberPref.isChecked() == false)
					{
				result = false;
			} 
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
		
	/**
	 * Returns true on every path. With logout true, it queues two runnables on the handler and
	 * disables the item. With logout false, a non-guest user gets the logged-in look: welcome
	 * title, logout summary, default callback and a background thumbnail download. A guest, or a
	 * missing item, falls through to the login prompt.
	 */
	private boolean updateSnsUi(boolean logout) {
		Logger.verbose(logTag, "Update SNS UI " + logout + ", " + currentUser);
		if(logout == true) {
			if(social != null) {
				// Both runnables are posted with the same 500 ms delay, so the login one runs
				// first, in the order they were posted.
				handler.postDelayed(new SnsLoginUiRunnable(this), 500);
				handler.postDelayed(new SnsLogoutUiRunnable(this), 500);
				if(snsPref != null) {
					snsPref.setEnabled(false);
					snsPref.setSelectable(false);						
				}
			} 
			return true;
		} else {
			if(false == currentUser.isGuest()) {
				if(snsPref != null) {					
					String msg = resources.getString(R.string.nemopuzzle_pref_str_welcome);
					msg = msg + " " + currentUser.getName();
					snsPref.setTitle(msg);
					msg = resources.getString(R.string.nemopuzzle_pref_str_sns_logout_summary_1);
					msg = msg + " " + NemoPuzzleActivity.getSnsName(resources);
					msg = msg + " " + resources.getString(R.string.nemopuzzle_pref_str_sns_logout_summary_2);
					snsPref.setSummary(msg);
					activeSnsCallback = snsCallbackDefault;
					
					final String url = currentUser.getThumbnailUrl();
					// A null or blank URL starts no download and only logs a warning; the title
					// and summary set above still stay.
					if(url != null && false == url.trim().equals("")) {
						ThumbnailDownloadThread t = new ThumbnailDownloadThread(this, url);
						t.start();
					} else {
						Logger.warn(logTag, "Async download failed! Illegal argument " + url);
					}
					
					if(snsPref != null) {
						snsPref.setEnabled(false);
						snsPref.setSelectable(false);						
					}
					return true;					
				}
			} 
		}
		
		showSnsLogin();			
		return true;
	}
	
	/**
	 * Logged-in look of the social item: welcome with the name, the logout summary and the
	 * thumbnail; a guest gets the login prompt.
	 */
	final void showSnsLogout() {
		updateSnsUi(false);
	}
	
	final void showSnsLogin() {
		if(snsPref != null) {
			String msg = resources.getString(R.string.nemopuzzle_pref_str_sns_login);
			snsPref.setTitle(msg);
			msg = resources.getString(R.string.nemopuzzle_pref_str_sns_login_summary);
			msg = msg + " " + NemoPuzzleActivity.getSnsName(resources);
			snsPref.setSummary(msg);
			// Clears the thumbnail but does not re-enable the item; only onCreate sets it enabled
			// and selectable.
			snsPref.setImage(null);
		
		}		
	}
	
	/**
	 * Both sizes must be between 3 and 6. The summary is the size description, a newline, then
	 * "current" and the label. sizeLabel only matches when X and Y equal the same entry value, so
	 * a non-square size gets an empty label.
	 */
	boolean updatePuzzleSizeSummary(int sizeX, int sizeY) {
		boolean success = false;
		
		if(sizeX < 3 || sizeX > 6 || sizeY < 3 || sizeY > 6) {
			Logger.warn(logTag, "Update puzzle size UI failed. Illegal argument " + sizeX + ", " + sizeY);
		} else {
			try {
				String msg = sizeLabel(sizeX, sizeY);
				msg = resources.getString(R.string.nemopuzzle_pref_str_size_summary) + "\n" +
						resources.getString(R.string.nemopuzzle_pref_str_current) + " " + msg;
				puzzleSizePref.setSummary(msg);
						
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	/**
	 * When the timer is hidden, the summary is empty. For type 1, the minutes come from the fields
	 * puzzleSizeX, puzzleSizeY and showNumber, not from parameters, so those fields must be
	 * current before this is called.
	 */
	boolean updateTimerTypeSummary(boolean showTimer, int type) {
		boolean success = false;
		
		if(type < 0) {
			Logger.warn(logTag, "Update timer type UI failed. Illegal argument " + type + ", " + showTimer);
		} else {
			try {
				String msg = timerTypeLabel(type);
				final String NL = "\n";
				if(showTimer) {
					// Type 1 also shows the time limit in minutes
					if(type == 1) {
						int t = (int)PuzzleConfig.getTimeLimitMillis(puzzleSizeX, puzzleSizeY, showNumber);
						// Integer division truncates: a limit of 150000 ms shows as 2 minutes.
						t /= (1000 * 60);
						msg = resources.getString(R.string.nemopuzzle_pref_str_current) + 
								" " + msg + NL + "(" + t + " " + resources.getString(R.string.nemopuzzle_pref_str_minutes) + ")";
					} else {
						msg = resources.getString(R.string.nemopuzzle_pref_str_current)
							+ " " + msg;
					} 
				} else {
					msg = "";
				}
				timerTypePref.setSummary(msg);
						
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	/**
	 * imagePath plays no part in this summary; only the list label for the index is shown.
	 */
	boolean updateImageSourceSummary(int index) {
		boolean success = false;
		
		if(index < 0) {
			Logger.warn(logTag, "Update image source UI failed. Illegal argument " + index);
		} else {
			try {
				String msg = imageSourceLabel(index);
				msg = resources.getString(R.string.nemopuzzle_pref_str_image_source_summary) + "\n" +
						resources.getString(R.string.nemopuzzle_pref_str_current) + " " + msg;
				imageSourcePref.setSummary(msg);
								
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	final boolean updateGameTypeSummary(int index) {
		boolean success = false;
		
		if(index < 0) {
			Logger.warn(logTag, "Update game type UI failed. Illegal argument " + index);
		} else {
			try {
				String msg = gameTypeLabel(index);
				msg = resources.getString(R.string.nemopuzzle_pref_str_game_type_summary) + "\n" +
						resources.getString(R.string.nemopuzzle_pref_str_current) + " " + msg;
				gameTypePref.setSummary(msg);
								
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	
	/**
	 * Walks the size values in order and takes the entry at the first position whose value equals
	 * both sizes. If nothing matches, or the parse throws, the label is empty.
	 */
	private String sizeLabel(int sizeX, int sizeY) {
		String h = "";
		
		try {
			String[] arr = resources.getStringArray(R.array.nemopuzzle_entries_size);
			String[] val = resources.getStringArray(R.array.nemopuzzle_entryvalues_size);
			
			for(int i=0; i<val.length; i++) {
				if(sizeX == Integer.parseInt(val[i]) 
						&& sizeY==Integer.parseInt(val[i])) {
					h = arr[i];
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return h;
	 }

	private String imageSourceLabel(int index) {
		String h = "";
	
		// The label is the list's entry for that value (the values skip 3 and 4)
	    try{
	         CharSequence[] arr = imageSourcePref.getEntries();
	         
	         Logger.verbose(logTag, "image source values len " + arr.length + ", " + index);
	         // findIndexOfValue returns -1 for a value that isn't in the list; the array access
	         // then throws, and the catch turns that into an empty label.
	         h = arr[imageSourcePref.findIndexOfValue("" + index)].toString();	 
	     }
	    catch(Exception e){
	         e.printStackTrace();
	         h = "";
	     }
	
		return h;
	}
		
	/**
	 * Here, and in timerTypeLabel and colorLabel, the index is used directly as the array
	 * position, so an out-of-range index gives an empty label.
	 */
	private String gameTypeLabel(int index) {
		String h = "";
	
		try{
	         String[] arr = resources.getStringArray(R.array.nemopuzzle_entries_game_type);	         
	         h = arr[index];	 
	     }
	    catch(Exception e){
	         e.printStackTrace();
	         h = "";
	     }
	
		return h;
	}
	
	private String timerTypeLabel(int index) {
		String h = "";
	
		try{
	         String[] arr = resources.getStringArray(R.array.nemopuzzle_entries_timer_type);	         
	         h = arr[index];	 
	     }
	    catch(Exception e){
	         e.printStackTrace();
	         h = "";
	     }
	
		return h;
	}
	
	private String colorLabel(int index) {
		String h = "";
	
		try{
	         String[] arr = resources.getStringArray(R.array.nemopuzzle_entries_color);	         
	         h = arr[index];	 
	     }
	    catch(Exception e){
	         e.printStackTrace();
	         h = "";
	     }
	
		return h;
	}
	 
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Logger.verbose(logTag, "Activity result " + requestCode + ", " + resultCode + ", " + data);
	    switch(requestCode) { 
	    	// Image picked by the user
	    	case 9541:
	    		if(resultCode == RESULT_OK) {  
	    		    if(data != null) {
	    		    	Uri uri = data.getData();
	    		    	Logger.verbose(logTag, "Activity result " + uri);
	    		    	if(uri != null) {
	    					// The chosen URI is kept only in the field; nothing in this method
	    					// writes it to SharedPreferences.
	    					imagePath = uri.toString();
	    					Logger.verbose(logTag, "Activity result " + imagePath);
	    					updateImageSourceSummary(imageSourceIndex);
	    		    	}
	                }
	    		} else {
	    			Logger.info(logTag, "Activity result Cancel. " + imagePath);
	    		}
	    		
	    	break; 
	    }
	}

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose(logTag, "Create preference " + snsVersion);
       
       resources = getResources();
		PreferenceManager pm = getPreferenceManager();
		// Must precede addPreferencesFromResource so that the items read from and write to this
		// named file instead of the default one.
		pm.setSharedPreferencesName(resources.getString(R.string.nemopuzzle_pref_name));
		
		addPreferencesFromResource(R.xml.nemo_puzzle_preference);
		
		if(handler == null) {
			// Created on the main thread in onCreate, so the runnables posted by updateSnsUi run
			// there.
			handler = new Handler();
		}	
		imageSourcePref = (ListPreference)findPreference(resources.getString(R.string.nemopuzzle_pref_key_image_source_index));
		gameTypePref = (ListPreference)findPreference(resources.getString(R.string.nemopuzzle_pref_key_game_type_index));
		// The size list is stored under the X key alone; both sizes are parsed from its value
		// below, so the size read here is always square.
		puzzleSizePref = (ListPreference)findPreference(
				resources.getString(R.string.nemopuzzle_pref_key_puzzle_size_x));
		showTimerPref = (CheckBoxPreference)findPreference(
				resources.getString(R.string.nemopuzzle_pref_key_show_timer));
		timerTypePref = (ListPreference)findPreference(
				resources.getString(R.string.nemopuzzle_pref_key_timer_type));
		showHintPref = (CheckBoxPreference)findPreference(
				resources.getString(R.string.nemopuzzle_pref_key_show_hint));
		showCounterPref = (CheckBoxPreference)findPreference(
				resources.getString(R.string.nemopuzzle_pref_key_show_counter));
		showBorderPref = (CheckBoxPreference)findPreference(
				resources.getString(R.string.nemopuzzle_pref_key_show_border));
		showNumberPref = (CheckBoxPreference)findPreference(
				resources.getString(R.string.nemopuzzle_pref_key_show_number));
		bgColorPref = (ListPreference)findPreference(
				resources.getString(R.string.nemopuzzle_pref_key_bg_color));
		fgColorPref = (ListPreference)findPreference(
				resources.getString(R.string.nemopuzzle_pref_key_fg_color));
		snsPref = (NemoPuzzleCustomPreference)findPreference(
				resources.getString(R.string.nemopuzzle_pref_key_sns_item));
		if(snsPref != null) {
			snsPref.setEnabled(true);
			snsPref.setSelectable(true);
		}
		
		// Without a sensor, the image source list is replaced by three fixed entries with values
		// 0, 1 and 5 (recommend).
		if(SensorShakeDetector.isSensorSupported(this) == false) {
			Logger.warn(logTag, "Preference Not support sensor");
			String[] entries = {
					getResources().getString(R.string.nemopuzzle_pref_str_image_source_default),
					getResources().getString(R.string.nemopuzzle_pref_str_image_source_select),
					getResources().getString(R.string.nemopuzzle_pref_str_image_source_recommend)};
			String[] values = {"0", "1" , "5"};
			
			imageSourcePref.setEntries(entries);
			imageSourcePref.setEntryValues(values);
		}
		
		try {
			// If a stored value fails to parse, the catch stores the same default that the field
			// declares.
			imageSourceIndex = Integer.parseInt(imageSourcePref.getValue());
		} catch(Exception e) {
			e.printStackTrace();
			imageSourceIndex = 0;
		}
		try {
			gameType = Integer.parseInt(gameTypePref.getValue());
		} catch(Exception e) {
			e.printStackTrace();
			gameType = 1;
		}
		try {
			puzzleSizeX = Integer.parseInt(puzzleSizePref.getValue());
			puzzleSizeY = Integer.parseInt(puzzleSizePref.getValue());
			// Clamps into the range 3 to 6: a stored "8" becomes 6 and "2" becomes 3.
			if(puzzleSizeX < 3) {
				puzzleSizeX = 3;
			} else if(puzzleSizeX > 6) {
				puzzleSizeX = 6;
			}
			if(puzzleSizeY < 3) {
				puzzleSizeY = 3;
			} else if(puzzleSizeY > 6) {
				puzzleSizeY = 6;
			}
		} catch(Exception e) {
			e.printStackTrace();
			puzzleSizeX = 3;
			puzzleSizeY = 3;
		}
		showTimer = showTimerPref.isChecked();
		try {
			timerType = Integer.parseInt(timerTypePref.getValue());
		} catch(Exception e) {
			e.printStackTrace();
			timerType = 0;
		}
		showHint = showHintPref.isChecked();
		showCounter = showCounterPref.isChecked();
		showBorder = showBorderPref.isChecked();
		showNumber = showNumberPref.isChecked();
		try {
			// The stored value is an index into the palette; an unparseable or out-of-range value
			// falls back to opaque black.
			bgColor = PuzzleConfig.colorPalette[Integer.parseInt(bgColorPref.getValue())];
		} catch(Exception e) {
			e.printStackTrace();
			bgColor = 0xff000000;
		}
		try {
			fgColor = PuzzleConfig.colorPalette[Integer.parseInt(fgColorPref.getValue())];
		} catch(Exception e) {
			e.printStackTrace();
			fgColor = 0xffffffff;
		}
		
		// Reopens the same named file to read the image path. The key is the path key with the
		// source index appended, so index 1 reads the key followed by "1", keeping the current
		// imagePath as the default.
		SharedPreferences s = getSharedPreferences(
				resources.getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
		if(s != null) {
			imagePath = s.getString(resources.getString(R.string.nemopuzzle_pref_key_image_path) +
					imageSourceIndex, imagePath);
		}
		Logger.info(logTag, "Read preference " + imageSourceIndex + " " + imagePath + " " 
				+ gameType + " " + puzzleSizeX + " " + puzzleSizeY + " " + showTimer + " "
				+ timerType + " " + showHint + " " + showCounter + " " +  showBorder + " " 
				+ showNumber + " " + Integer.toHexString(bgColor) + " " + Integer.toHexString(fgColor));
		initSns();
			
		// The listeners are attached only after every field has been read, so the summaries below
		// start from the stored values.
		imageSourcePref.setOnPreferenceChangeListener(imageSourceChangeListener);
		gameTypePref.setOnPreferenceChangeListener(gameTypeChangeListener);
		puzzleSizePref.setOnPreferenceChangeListener(puzzleSizeChangeListener);
		timerTypePref.setOnPreferenceChangeListener(timerTypeChangeListener);
		bgColorPref.setOnPreferenceChangeListener(bgColorChangeListener);
		fgColorPref.setOnPreferenceChangeListener(fgColorChangeListener);
		showTimerPref.setOnPreferenceChangeListener(showTimerChangeListener);
		showNumberPref.setOnPreferenceChangeListener(showNumberChangeListener);
			
		showTimerPref.setOnPreferenceClickListener(clickListener);
		showCounterPref.setOnPreferenceClickListener(clickListener);
		showBorderPref.setOnPreferenceClickListener(clickListener);
		showNumberPref.setOnPreferenceClickListener(clickListener);
		showHintPref.setOnPreferenceClickListener(clickListener);
		snsPref.setOnPreferenceClickListener(snsClickListener);
		
		updateImageSourceSummary(imageSourceIndex);
		updateGameTypeSummary(gameType);
		updatePuzzleSizeSummary(puzzleSizeX, puzzleSizeY);
		updateTimerTypeSummary(showTimer, timerType);
		// One parse failure in this block skips whatever follows it: a bad background value means
		// the foreground enable state and summary are not refreshed.
		try {
			updateBgColorSummary(Integer.parseInt(bgColorPref.getValue()));
			syncFgColorEnabled();
			updateFgColorSummary(Integer.parseInt(fgColorPref.getValue()));
		} catch(Exception e) {
			e.printStackTrace();
		}
				
		// A valid session with a guest user takes the logout path. A valid session with a
		// non-guest gets the logged-in look. An invalid or missing session also calls
		// updateSnsUi(false), which shows the login prompt unless the current user is a non-guest.
		if(social != null && social.isSessionValid(getApplicationContext())) {
			if(currentUser.isGuest()) {
				updateSnsUi(true);
			} else {
				updateSnsUi(false);
			}
		} else {
			Logger.debug(logTag, "updateUIValues sns session invalid");
			updateSnsUi(false);
		} 
		
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.verbose(logTag, "Pref start");
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		Logger.verbose(logTag, "Pref restart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.verbose(logTag, "Pref resume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.verbose(logTag, "Pref pause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.verbose(logTag, "Pref stop");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.verbose(logTag, "Pref destroy");
		releaseResources();
	}
	
	/**
	 * Empty and without a call to super, so no instance state is stored; after recreation,
	 * onCreate rebuilds everything from the stored preferences.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
