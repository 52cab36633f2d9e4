/*
 * Snapshot of the sixteen puzzle settings read from PuzzleConfig through a context that must be a
 * NemoPuzzleActivity. reload copies all values (which 0) or one value (1 to 16) from the stored
 * configuration into the snapshot. isSettingChanged compares the stored configuration with the
 * snapshot, so a caller can tell whether a game built from it still matches. Image source 4,
 * championship mode, freezes both: reload changes nothing and isSettingChanged answers false.
 */
package com.valvalio.nemopuzzle;

import android.content.Context;

/**************************************************************
 * Settings for a game
 *************************************************************/
class GameSettings {
	
	/** Log tag */
	private static final String TAG = GameSettings.class.getName();
	
	/** image source index */
	private int imageSource = 0;  
		
	/** picture path */
	private String imagePath = ""; 
	
	/** game type index */
	private int gameType = 1;
	
	/** puzzle size x */
	private int sizeX = 3;
	
	/** puzzle size y */
	private int sizeY = 3;
	
	/** show time */
	private boolean showTimer = true;

	/** time type */
	private int timerType = 0;
	
	/** show hint */
	private boolean showHint = true;
	
	/** show countdown */
	private boolean showCountdown = false;

	/** show border */
	private boolean showBorder = true;
	
	/** show number */
	private boolean showNumber = false;
	
	/** background color, opaque black */
	private int bgColor = 0xFF000000;
	
	/** foreground color, opaque white */
	private int fgColor = 0xFFFFFFFF;
	
	/** product version */
	private int version = 0;
	
	/** sound effect */
	private boolean sound = true;
	
	/** mute */
	private boolean mute = false;
	
	/**
	 * Constructor
	 */
	GameSettings() {
		// Keeps the field defaults: image source 0, empty path, game type 1, a 3 by 3 puzzle,
		// timer, hint and border shown, white on opaque black, sound on and not muted.
		super();
	}
	
	/** 
	 * Constructor with parameters
	 */	
	GameSettings(
			final int imageSource,
			final String imagePath,
			final int gameType,
			final int sizeX,
			final int sizeY,
			final boolean showTimer,
			final int timerType,
			final boolean showHint,
			final boolean showCountdown,
			final boolean showBorder,
			final boolean showNumber,
			final int bgColor,
			final int fgColor,
			final int version,
			final boolean sound,
			final boolean mute) {
		// Copies the values as given, with no range checks, then logs them in field order with the
		// colors in hex.
		super();
		this.imageSource = imageSource;
		this.imagePath = imagePath;
		this.gameType = gameType;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		this.showTimer = showTimer;
		this.timerType = timerType;
		this.showHint = showHint;
		this.showCountdown = showCountdown;
		this.showBorder = showBorder;
		this.showNumber = showNumber;
		this.bgColor = bgColor;
		this.fgColor = fgColor;
		this.version = version;
		this.sound = sound;
		this.mute = mute;
	
		Logger.info(TAG, "setting data " 
				+ (this.imageSource) + " " 
				+ (this.imagePath) + " " 
				+ (this.gameType) + " " 
				+ (this.sizeX) + " " 
				+ (this.sizeY) + " " 
				+ (this.showTimer) + " " 
				+ (this.timerType) + " " 
				+ (this.showHint) + " " 
				+ (this.showCountdown) + " " 
				+ (this.showBorder) + " " 
				+ (this.showNumber) + " "
				+ Integer.toHexString(this.bgColor) + " " 
				+ Integer.toHexString(this.fgColor) + " "
				+ (this.version) + " " 
				+ (this.sound) + " "
				+ (this.mute));
	}
	
	/**
	 * Get image source index
	 * @return index
	 */
	final int getImageSource() {
		return this.imageSource;
	}
	
	/**
	 * Reload setting
	 * @param which 0 reloads all settings, 1 to 16 a single one
	 * @return GameSettings
	 */
	final GameSettings reload(
			final Context context, 
			final int which) {	
		// Any context other than a NemoPuzzleActivity, null included, leaves every field unchanged
		// and only logs a warning.
		if (context != null && context instanceof NemoPuzzleActivity) {	
			// The stored image source is read first because it decides championship mode and is
			// also the key for the stored image path.
			final int index = PuzzleConfig.getImageSourceIndex(context);
		
			Logger.debug(TAG, "reload setting " + index + ", " + which);
			// image source 4 is the championship mode, whose settings are kept
			if (index != 4) {
				// which picks one field in declaration order, 1 for imageSource up to 16 for mute;
				// for example reload(context, 4) sets only sizeX, from element 0 of the stored
				// size.
				switch (which) {
				case 1:
					this.imageSource = PuzzleConfig.getImageSourceIndex(context);
					break;
				case 2:
					this.imagePath = PuzzleConfig.getImagePath(context, index);
					break;
				case 3:
					this.gameType = PuzzleConfig.getGameTypeIndex(context);
					break;
				case 4:
					// Each size case reads the whole size array again and keeps element 0 for x or
					// element 1 for y.
					this.sizeX = PuzzleConfig.getPuzzleSize(context)[0];
					break;
				case 5:
					this.sizeY = PuzzleConfig.getPuzzleSize(context)[1];
					break;
				case 6:
					this.showTimer = PuzzleConfig.getShowTimer(context);
					break;
				case 7:
					this.timerType = PuzzleConfig.getTimerTypeIndex(context);
					break;
				case 8:
					this.showHint = PuzzleConfig.getShowHint(context);
					break;
				case 9:
					this.showCountdown = PuzzleConfig.getShowCounter(context);
					break;
				case 10:
					this.showBorder = PuzzleConfig.getShowBorder(context);
					break;
				case 11:
					this.showNumber = PuzzleConfig.getShowNumber(context);
					break;	
				case 12:
					this.bgColor = PuzzleConfig.getBgColor(context);
					break;
				case 13:
					this.fgColor = PuzzleConfig.getFgColor(context);
					break;
				case 14:
					this.version = PuzzleConfig.getVersionCode(context);
					break;
				case 15:
					this.sound = PuzzleConfig.getSoundEffect(context);
					break;
				case 16:
					this.mute = PuzzleConfig.getBgMusicMute(context);
					break;
				// Reloads every field in one pass and logs the result; imageSource takes the index
				// already read.
				case 0:
					this.imageSource = index;
					this.imagePath = PuzzleConfig.getImagePath(context, index);
					this.gameType = PuzzleConfig.getGameTypeIndex(context);
					this.sizeX = PuzzleConfig.getPuzzleSize(context)[0];
					this.sizeY = PuzzleConfig.getPuzzleSize(context)[1];
					this.showTimer = PuzzleConfig.getShowTimer(context);
					this.timerType = PuzzleConfig.getTimerTypeIndex(context);
					this.showHint = PuzzleConfig.getShowHint(context);
					this.showCountdown = PuzzleConfig.getShowCounter(context);
					this.showBorder = PuzzleConfig.getShowBorder(context);
					this.showNumber = PuzzleConfig.getShowNumber(context);
					this.bgColor = PuzzleConfig.getBgColor(context);
					this.fgColor = PuzzleConfig.getFgColor(context);
					this.version = PuzzleConfig.getVersionCode(context);
					this.sound = PuzzleConfig.getSoundEffect(context);
					this.mute = PuzzleConfig.getBgMusicMute(context);
					
					Logger.info(TAG, "reload setting data " 
							+ (this.imageSource) + " " 
							+ (this.imagePath) + " " 
							+ (this.gameType) + " " 
							+ (this.sizeX) + " " 
							+ (this.sizeY) + " " 
							+ (this.showTimer) + " " 
							+ (this.timerType) + " " 
							+ (this.showHint) + " " 
							+ (this.showCountdown) + " " 
							+ (this.showBorder) + " " 
							+ (this.showNumber) + " "
							+ Integer.toHexString(this.bgColor) + " " 
							+ Integer.toHexString(this.fgColor) + " "
							+ (this.version) + " " 
							+ (this.sound) + " "
							+ (this.mute));
					break;
				// A which outside 0 to 16 changes nothing.
				default:
					break;
				}
			}
		} else {
			Logger.warn(TAG, "reload setting failed. Illegal argument " + context);
		}
		
		// Returns the same instance on every path, so calls can be chained.
		return this;
	}
	
	/**
	 * Is any setting changed
	 * @return result
	 */
	final boolean isSettingChanged(final Context context) {
		boolean changed;
		
		// Without a NemoPuzzleActivity the answer is true rather than false.
		if (context != null && context instanceof NemoPuzzleActivity) {
			final int index = PuzzleConfig.getImageSourceIndex(context);			
			// In championship mode the answer is false, whatever the stored values are.
			if (4 == index) {
				changed = false;
				Logger.warn(TAG, "setting not changed in championship mode");
			} else {
				final String path = PuzzleConfig.getImagePath(context, index);
				final int type = PuzzleConfig.getGameTypeIndex(context);
				// x and y come from a single read of the size array, unlike reload, which reads it
				// once per field.
				final int[] size = PuzzleConfig.getPuzzleSize(context);
				final int x = size[0];
				final int y = size[1];
				final boolean timer = PuzzleConfig.getShowTimer(context);
				final int time = PuzzleConfig.getTimerTypeIndex(context);
				final boolean countdown = PuzzleConfig.getShowCounter(context);
				final boolean border = PuzzleConfig.getShowBorder(context);
				final boolean hint = PuzzleConfig.getShowHint(context);
				final boolean number = PuzzleConfig.getShowNumber(context);
				final int bgcolor = PuzzleConfig.getBgColor(context);
				final int fgcolor = PuzzleConfig.getFgColor(context);
				
				// Unchanged needs every compared value to match. Both image paths must be
				// non-blank and equal ignoring case, so a blank path always counts as a change.
				// timerType counts only while the timer is shown, and fgColor only while at least
				// one of timer, countdown, border, hint or number is on. Example: with the timer
				// off on both sides, timerType 0 stored and 2 in the configuration is not a
				// change. version, sound and mute are not compared.
				if (this.imageSource == index
						&& !DialogUtil.isBlank(this.imagePath)
						&& !DialogUtil.isBlank(path)
						&& this.imagePath.equalsIgnoreCase(path)
						&& this.gameType == type
						&& this.sizeX == x
						&& this.sizeY == y
						&& this.showTimer == timer
						&& (!timer || this.timerType == time)
						&& this.showCountdown == countdown
						&& this.showBorder == border
						&& this.showHint == hint
						&& this.showNumber == number
						&& this.bgColor == bgcolor
						&& (!(timer || countdown || border || hint || number) 
								|| this.fgColor == fgcolor)) {
					changed = false;
					Logger.debug(TAG, "setting not chanage");
				} else {
					changed = true;
					Logger.debug(TAG, "setting changed");
				}
			}
		} else {
			changed = true;
			Logger.warn(TAG, "is setting changed failed. no context");
		}
		
		return changed;
	}
	
	/**
	 * Get image path
	 * @return path
	 */
	final String getImagePath() {
		return this.imagePath;
	}
	
	/**
	 * Get game type index
	 * @return index
	 */
	final int getGameType() {
		return this.gameType;
	}
	
	/**
	 * Get piece num
	 * @return sizex
	 */
	final int getSizeX() {
		return this.sizeX;
	}
	
	/**
	 * Get piece num
	 * @return sizey
	 */
	final int getSizeY() {
		return this.sizeY;
	}
	
	/**
	 * Get if show timer
	 * @return true if show
	 */
	final boolean isShowTimer() {
		return this.showTimer;
	}
	
	/**
	 * Get time type
	 * @return time type
	 */
	final int getTimerType() {
		return this.timerType;
	}
	
	/**
	 * Get show hint
	 * @return true if show
	 */
	final boolean isShowHint() {
		return this.showHint;
	}
	
	/**
	 * Get show countdown
	 * @return true if show
	 */
	final boolean isShowCountdown() {
		return this.showCountdown;
	}
	
	/**
	 * Get show border
	 * @return true if show
	 */
	final boolean isShowBorder() {
		return this.showBorder;
	}
	
	/**
	 * Get show number
	 * @return true if show
	 */
	final boolean isShowNumber() {
		return this.showNumber;
	}
	
	/**
	 * Get bg color
	 * @return color
	 */
	final int getBgColor() {
		return this.bgColor;
	}
	
	/**
	 * Get fg color
	 * @return color
	 */
	final int getFgColor() {
		return this.fgColor;
	}
	
	/**
	 * Get ver type
	 * @return ver
	 */
	final int getVersion() {
		return this.version;
	}
	
	/**
	 * Get sound effect
	 * @return true if playing sound
	 */
	final boolean isSound() {
		return this.sound;
	}
	
	/**
	 * Get mute
	 * @return true if mute
	 */
	final boolean isMute() {
		return this.mute;
	}
	
	/**
	 * Describe current setting
	 * @return result
	 */
	final String describe() {
		// Builds a multi-line text with one key=value line per field, colors in hex.
		return new StringBuilder()
			.append("\n imagesource=").append(this.imageSource)
			.append("\n imagepath=").append(this.imagePath)
			.append("\n gametype=").append(this.gameType)
			.append("\n sizex=").append(this.sizeX)
			.append("\n sizey=").append(this.sizeY)
			.append("\n showtimer=").append(this.showTimer)
			.append("\n timertype=").append(this.timerType)
			.append("\n showhint=").append(this.showHint)
			.append("\n showcountre=").append(this.showCountdown)
			.append("\n showborder=").append(this.showBorder)
			.append("\n shownumber=").append(this.showNumber)
			.append("\n bgcolor=").append(Integer.toHexString(this.bgColor))
			.append("\n fgcolor=").append(Integer.toHexString(this.fgColor))
			.append("\n ver=").append(this.version)
			.append("\n sound=").append(this.sound)
			.append("\n mute=").append(this.mute)
			.append("\n").toString();
	}
}
