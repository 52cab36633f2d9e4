/*
 * Persists and reads the puzzle game's options, achievement states, ad-removal flags, timer
 * counters and timestamp strings in one private SharedPreferences file whose name and keys come
 * from string resources. Nearly every accessor first checks that the context is a
 * NemoPuzzleActivity or NemoPuzzlePreferenceActivity, and otherwise logs a warning and returns a
 * fixed default or false. Getters fall back to the same defaults when a key is absent, and on a
 * ClassCastException they also delete a stored key through removePreference. loadSettings gathers
 * many getters into one GameSettings, and applyDefaultPhotoSettings writes a bundle of options
 * chosen from the unlocked puzzle sizes. Most integer options are stored as decimal strings and
 * parsed back, and colours are stored as indexes into colorPalette.
 */
package com.valvalio.nemopuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.Toast;

/**
 * Has only static members and keeps no state of its own besides constants; every value lives in
 * the shared preference file, so writes from one activity are seen by reads from the other.
 */
class PuzzleConfig {

    /**
     * The fully qualified class name serves as the log tag for every warning and trace written
     * here.
     */
    private static final String TAG = PuzzleConfig.class.getName();

    /**
     * Linear search of colorPalette that returns the position of the first entry equal to the
     * given ARGB value, or -1 when the colour is not in the palette; for example Color.BLACK gives
     * 0 and Color.WHITE gives 1.
     */
    private static int indexOfColor(final int color) {
        int ret = -1;
        for(int j = 0; j < colorPalette.length; j ++) {
            if(colorPalette[j] == color) {
                ret = j;
                break;
            }
        }
        return ret;
    }

    /**
     * Reads an int stored with putInt under the key achievement_status + "_" + itemName + "_" +
     * category, the same key saveAchievementStatus builds. Returns 1 when the arguments fail the
     * checks, the key is missing, or the stored value cannot be read as an int.
     */
    protected  static int getAchievementStatus(final Context context, final String itemName, final String category) {
        int status = 1;

        // Blank names are rejected as well as null ones, because trim() reduces whitespace-only
        // strings to "" before the comparison.
        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) ||
            category == null || category.trim().equals("") || itemName == null || itemName.trim().equals("")) {
            Logger.warn(TAG, "Get ache status from preference failed. Illegal argument. " + context + ", " + itemName + ", " + category);
            return status;
        }

        // With itemName "a" and category "b" the key becomes the resource prefix followed by
        // "_a_b", so each item and category pair has its own entry.
        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_achievement_status) + "_" + itemName + "_" + category;
        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                // A ClassCastException here means the key holds a non-int value; that entry is
                // then deleted so the next call returns the default 1.
                status = settings.getInt  (key, 1);
                Logger.verbose(TAG, "Get ache status " + status + ", " + key);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return status;
    }

    /**
     * Maps the cell count sizeX*sizeY to a time limit in milliseconds, with separate tables for
     * photo mode and the other mode. Example: a 4x4 photo puzzle has 16 cells, which passes the <=
     * 12 test as false and the <= 21 test as true, giving 480000 ms; the same 4x4 board outside
     * photo mode gives 1200000 ms.
     */
    protected static long getTimeLimitMillis(final int sizeX, final int sizeY, final boolean isPhotoMode) {
        long timeLimit = 180000;

        if(isPhotoMode) {
            // Thresholds are checked in ascending order, so each product falls into the first band
            // it fits: up to 12, up to 21, up to 30, then above 30.
            if(sizeX*sizeY <= 12) {
                timeLimit = 120000;
            } else if(sizeX*sizeY <= 21) {
                timeLimit = 480000;
            } else if(sizeX*sizeY <= 30) {
                timeLimit = 960000;
            } else if(sizeX*sizeY > 30) {
                timeLimit = 1920000;
            }
        } else {
            // Outside photo mode each band is longer: a 3x3 board (9 cells) gets 600000 ms and a
            // 6x6 board (36 cells) gets 3600000 ms.
            if(sizeX*sizeY <= 12) {
                timeLimit = 600000;
            } else if(sizeX*sizeY <= 21) {
                timeLimit = 1200000;
            } else if(sizeX*sizeY <= 30) {
                timeLimit = 2400000;
            } else if(sizeX*sizeY > 30) {
                timeLimit = 3600000;
            }
        }

        return timeLimit;
    }

    /**
     * Builds the GameSettings for a game start. Only a NemoPuzzleActivity context reads from
     * preferences; any other context, including the preference activity, gets a
     * default-constructed GameSettings.
     */
    static GameSettings loadSettings(final Context context) {
        GameSettings config = null;
        if(context == null || !(context instanceof NemoPuzzleActivity)) {
            Logger.warn(TAG, "load preference failed. Illegal argument " + context);
            config = new GameSettings();
        } else {
            // Read first because getImageSourceIndex can rewrite a stored index and show a toast
            // before the remaining getters run, and its result picks which image path is read.
            final int imageSourceIndex = getImageSourceIndex(context);
            Logger.debug(TAG, "load setting " + imageSourceIndex);
            // Image source index 4 skips all stored options and uses the no-argument GameSettings
            // instead.
            if(imageSourceIndex == 4) {
                config = new GameSettings();
            } else {
                // Arguments are evaluated left to right, so getPuzzleSize runs twice and its range
                // check and key removal may run on each call; every getter here falls back to its
                // own default independently.
                config = new GameSettings(imageSourceIndex, getImagePath(context, imageSourceIndex), getGameTypeIndex(context), getPuzzleSize(context)[0], getPuzzleSize(context)[1], getShowTimer(context),
                        getTimerTypeIndex(context), getShowHint(context), getShowCounter(context), getShowBorder(context), getShowNumber(context), getBgColor(context), getFgColor(context),
                            getVersionCode(context), getSoundEffect(context), getBgMusicMute(context));
            }
        }

        return config;
    }

    /**
     * Deletes one key and commits it synchronously; used by the getters to drop values of the
     * wrong type and by the reset methods. Null or blank keys and other context types only log a
     * warning.
     */
    private static void removePreference(final Context context, final String key) {
        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) || key == null || key.trim().equalsIgnoreCase("")) {
            Logger.warn(TAG, "Remove preference failed. Illegal argument " + context + "," + key);
        } else {
            Logger.debug(TAG, "Remove preference " + context + ", " + key);
            final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
            if(sharedPreferences != null)
                sharedPreferences.edit().remove(key).commit();
        }
    }

    /**
     * Rewrites the stored options for the default photo mode and returns the same GameSettings
     * object it was given, or null when any argument is null. Only preferences are written; the
     * sizes read from gSettings are used as input and the object itself is not changed here.
     */
    static GameSettings applyDefaultPhotoSettings(final Context context, final AchievementHelper achievementHelper, final GameSettings gSettings) {
        GameSettings settings = gSettings;
        if(context == null || settings == null || achievementHelper == null) {
            Logger.warn(TAG,"enter default photo setting failed" + context + ", " + settings);
            settings = null;
        } else {
            int x = settings.getSizeX();
            int y = settings.getSizeY();
            // Unlock states of the 5x5 and 6x6 sizes decide how far the board may grow; both are
            // read before any clamping so the two checks below see the original size.
            final boolean hasAchieved55 = achievementHelper.isUnlocked(5, 5);
            final boolean hasAchieved66 = achievementHelper.isUnlocked(6, 6);
            Logger.debug(TAG, "enter default photo now " + x + ", " + y + ", unlocked 55=" + hasAchieved55 +
                        ", 66=" + hasAchieved66);
            // Clamping runs from the largest size down: a 6x6 board with 5x5 unlocked but not 6x6
            // becomes 5x5, and with neither unlocked it first becomes 5x5 here and then 4x4 in the
            // next test. A clamped board is always square.
            if(!hasAchieved66 && (x > 5 || y > 5)) {
                x = y = 5;
            }
            if(!hasAchieved55 && (x > 4 || y > 4)) {
                x = y = 4;
            }
            // The return value is not checked, so a size outside 3..6 is rejected by
            // savePuzzleSize and the previously stored size stays.
            savePuzzleSize(context, new int[] {x, y});
            // The image source is reset to index 0 regardless of what was stored.
            saveImageSourceIndex(context, 0);
            // Only square boards get a matching game type and number setting: 3x3 uses type 0
            // without numbers, 4x4 type 1 without numbers, 5x5 type 0 with numbers and 6x6 type 1
            // with numbers. Non-square sizes such as 3x4 leave both options as they were.
            if(x == 3 && y == 3) {
                saveGameTypeIndex(context, 0);
                saveShowNumber(context, false);
            } else if(x == 4 && y == 4) {
                saveGameTypeIndex(context, 1);
                saveShowNumber(context, false);
            } else if(x == 5 && y == 5) {
                saveGameTypeIndex(context, 0);
                saveShowNumber(context, true);
            } else if(x == 6 && y == 6) {
                saveGameTypeIndex(context, 1);
                saveShowNumber(context, true);
            }

            // The show-timer flag has no dedicated save method, so it is written here directly
            // with the same context check the other save methods use; a context of another type
            // only logs a warning and the method still returns the settings.
            if(!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) {
                Logger.warn(TAG, "Save show timer failed. Illegal argument. " + context + ",true");
            } else {
                final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
                if(sharedPreferences != null)
                    sharedPreferences.edit().putBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_show_timer), true).commit();
            }

            // Timer type 0 is written through saveTimerTypeIndex, which accepts only 0 or 1.
            saveTimerTypeIndex(context, 0);

            // Hint display is forced off for this mode, written directly like the timer flag
            // above.
            if(!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) {
                Logger.warn(TAG, "Save show hint failed. Illegal argument. " + context + ",false");
            } else {
                final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
                if(sharedPreferences != null)
                    sharedPreferences.edit().putBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_show_hint), false).commit();
            }

            // The move counter is forced off for this mode.
            if(!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) {
                Logger.warn(TAG, "Save show counter failed. Illegal argument. " + context + ",false");
            } else {
                final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
                if(sharedPreferences != null)
                    sharedPreferences.edit().putBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_show_counter), false).commit();
            }

            // Tile borders are forced on for this mode.
            if(!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) {
                Logger.warn(TAG, "Save show border failed. Illegal argument. " + context + ",true");
            } else {
                final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
                if(sharedPreferences != null)
                    sharedPreferences.edit().putBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_show_border), true).commit();
            }
        }
        return settings;
    }

    /**
     * Stores the image source index as a decimal string, accepting only 0 through 5; returns the
     * result of commit(), which writes synchronously and reports whether the write succeeded, or
     * false when the arguments are rejected.
     */
    protected static boolean saveImageSourceIndex(final Context context, final int imageSourceIndex) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) || imageSourceIndex < 0 || imageSourceIndex > 5) {
            Logger.warn(TAG, "Save image source index failed. Illegal argument. " + context + "," + imageSourceIndex);
            return ret;
        }

        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(context.getResources().getString(R.string.nemopuzzle_pref_key_image_source_index), Integer.toString(imageSourceIndex)).commit();

        return ret;
    }

    /**
     * Reads the hint flag, defaulting to true when the key is missing or the context is not
     * accepted.
     */
    protected static boolean getShowHint(final Context context) {
        boolean showHint = true;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get show hint from preference failed. Illegal argument. " + context);
            return showHint;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                // A non-boolean stored value raises ClassCastException, which deletes the key and
                // keeps the default true.
                showHint = settings.getBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_show_hint), true);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_show_hint));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return showHint;
    }

    /**
     * Accepts game type 0 or 1 only and stores it as a decimal string, so getGameTypeIndex must
     * parse it back.
     */
    protected static boolean saveGameTypeIndex(final Context context, final int gameTypeIndex) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) || gameTypeIndex < 0 || gameTypeIndex > 1) {
            Logger.warn(TAG, "Save game type index failed. Illegal argument. " + context + "," + gameTypeIndex);
            return ret;
        }

        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(context.getResources().getString(R.string.nemopuzzle_pref_key_game_type_index), Integer.toString(gameTypeIndex)).commit();

        return ret;
    }

    /**
     * Parses the stored game type string and defaults to 1. A non-numeric string throws
     * NumberFormatException, which the generic catch absorbs, keeping 1 without deleting the key.
     */
    protected static int getGameTypeIndex(final Context context) {
        int gameTypeIndex = 1;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get puzzle game type from preference failed. Illegal argument. " + context);
            return gameTypeIndex;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                gameTypeIndex = Integer.parseInt(settings.getString(context.getResources().getString(R.string.nemopuzzle_pref_key_game_type_index), Integer.toString(1)));
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_game_type_index));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return gameTypeIndex;
    }

    /**
     * Reads the image path stored per image source, under the image-path resource key with the
     * index appended, for example the prefix followed by "2" for index 2. Returns "" when nothing
     * is stored or the context is not accepted.
     */
    protected static String getImagePath(final Context context, final int index) {
        String imagePath = "";

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get image path from preference failed. Illegal argument. " + context);
            return imagePath;
        }

        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_image_path) + index;
        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                imagePath = settings.getString(key, "");
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_image_path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return imagePath;
    }

    /**
     * Stores the path for one image source index in 0..5 under the same indexed key getImagePath
     * reads; a null path is written as "", so later reads never see null.
     */
    protected static boolean saveImagePath(final Context context, final int index, final String path) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) || index < 0 ||index > 5) {
            Logger.warn(TAG, "Save image path failed. Illegal argument. " + context + "," + path);
            return ret;
        }

        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_image_path) + index;
        Logger.verbose(TAG, "Save image path " + path + ", " + key);
        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(key, (path == null)?"":path).commit();

        return ret;
    }

    /**
     * Reads the move-counter flag, defaulting to false.
     */
    protected static boolean getShowCounter(final Context context) {
        boolean showCounter = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get show counter from preference failed. Illegal argument. " + context);
            return showCounter;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                showCounter = settings.getBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_show_counter), false);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_show_counter));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return showCounter;
    }

    /**
     * Reads the stored version code string and defaults to 0; saveVersionCode rejects values of 0
     * or below, so 0 here means no code has been stored or it could not be read.
     */
    protected static int getVersionCode(final Context context) {
        int code = 0;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get version code from preference failed. Illegal argument. " + context);
            return code;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                code = Integer.parseInt(settings.getString(context.getResources().getString(R.string.nemopuzzle_pref_key_version_code), Integer.toString(0)));
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_version_code));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return code;
    }

    /**
     * Stores a positive version code as a decimal string and returns the commit() result.
     */
    protected static boolean saveVersionCode(final Context context, final int versionCode) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) || versionCode <= 0) {
            Logger.warn(TAG, "Save version code failed. Illegal argument. " + context + "," + versionCode);
            return ret;
        }

        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(context.getResources().getString(R.string.nemopuzzle_pref_key_version_code), Integer.toString(versionCode)).commit();

        return ret;
    }

    /**
     * Reads the border flag, defaulting to true.
     */
    protected static boolean getShowBorder(final Context context) {
        boolean showBorder = true;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get show border from preference failed. Illegal argument. " + context);
            return showBorder;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                showBorder = settings.getBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_show_border), true);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_show_border));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return showBorder;
    }

    /**
     * The stored value is a palette index string, not an ARGB colour. With no stored value the
     * default string is the index of Color.BLACK, "0", which maps back to Color.BLACK.
     */
    protected static int getBgColor(final Context context) {
        int color = Color.BLACK;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get bg color from preference failed. Illegal argument. " + context);
            return color;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                final int index = Integer.parseInt(settings.getString(context.getResources().getString(R.string.nemopuzzle_pref_key_bg_color), Integer.toString(indexOfColor(Color.BLACK))));
                // An index outside 0..9 throws ArrayIndexOutOfBoundsException, caught by the
                // generic handler, so the method returns Color.BLACK while the stored value stays.
                // A stored "5" gives Color.BLUE.
                color = colorPalette[index];
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_bg_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    /**
     * Same scheme as getBgColor with Color.WHITE as default; with no stored value the default
     * string is "1", which maps back to Color.WHITE.
     */
    protected static int getFgColor(final Context context) {
        int color = Color.WHITE;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get fg color from preference failed. Illegal argument. " + context);
            return color;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                final int index = Integer.parseInt(settings.getString(context.getResources().getString(R.string.nemopuzzle_pref_key_fg_color), Integer.toString(indexOfColor(Color.WHITE))));
                color = colorPalette[index];
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_fg_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    /**
     * Reads the image source index and may rewrite it: index 2 falls back to 0 when
     * SensorShakeDetector reports no sensor support, and indexes 1 and 2 fall back to 0 when
     * BitmapLoader finds no stored image. Because it can show a toast, it has to run on the UI
     * thread.
     */
    protected static int getImageSourceIndex(final Context context) {
        int imageSourceIndex = 0;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get image source index from preference failed. Illegal argument. " + context);
            return imageSourceIndex;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                // A non-numeric stored string leaves the default 0 through the generic catch, and
                // the checks below then see 0 and pass.
                imageSourceIndex = Integer.parseInt(settings.getString(context.getResources().getString(R.string.nemopuzzle_pref_key_image_source_index), Integer.toString(0)));
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_image_source_index));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When this test resets index 2 to 0, the stored-image test below no longer applies, so at
        // most one of the two resets runs per call.
        if(imageSourceIndex == 2 && !SensorShakeDetector.isSensorSupported(context)) {
            saveImageSourceIndex(context, 0);
            imageSourceIndex = 0;
        } 
        
        // The order inside this branch matters: the path for the old index is cleared while
        // imageSourceIndex still holds 1 or 2, and only afterwards is the local value set to 0.
        if((imageSourceIndex == 2 || imageSourceIndex == 1) && !BitmapLoader.hasStoredImage(context)) {
            Logger.warn(TAG, "No Image, Change to default image source");
            saveImageSourceIndex(context, 0);
            saveImagePath(context, imageSourceIndex, "");
            // NemoPuzzleActivity gets a themed toast through DialogUtil using its static colours;
            // the only other context that passes the entry check, NemoPuzzlePreferenceActivity,
            // gets a plain system Toast.
            if(context instanceof NemoPuzzleActivity)
                DialogUtil.showToast((NemoPuzzleActivity)context, context.getResources().getString(R.string.nemopuzzle_msg_no_image_in_storage), R.drawable.ic_dialog_alert, NemoPuzzleActivity.foregroundColor, NemoPuzzleActivity.backgroundColor, Toast.LENGTH_LONG);
            else
                Toast.makeText(context, context.getResources().getString(R.string.nemopuzzle_msg_no_image_in_storage), Toast.LENGTH_LONG).show();
            imageSourceIndex = 0;
        }

        return imageSourceIndex;
    }

    /**
     * Reads the flag saved by saveNeverAskLikeSns, defaulting to false until that method has run.
     */
    protected static boolean getNeverAskLikeSns(final Context context) {
        boolean neverAskLikeSns = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get never ask like sns from preference failed. Illegal argument. " + context);
            return neverAskLikeSns;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                neverAskLikeSns = settings.getBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_never_ask_like_sns), false);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_never_ask_like_sns));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return neverAskLikeSns;
    }

    /**
     * Sets the flag to true unconditionally; nothing in this class writes it back to false.
     */
    protected static boolean saveNeverAskLikeSns(final Context context) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Save never ask like sns failed. Illegal argument. " + context);
            return ret;
        }

        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_never_ask_like_sns), true).commit();

        return ret;
    }

    /**
     * Stores whether sound effects are on and returns the commit() result.
     */
    protected static boolean saveSoundEffect(final Context context, final boolean enabled) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Save sound effect failed. Illegal argument. " + context + "," + enabled);
            return ret;
        }

        Logger.verbose(TAG, "Save sound effect " + enabled);
        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_sound_effect), enabled).commit();

        return ret;
    }

    /**
     * Reads the sound effect flag, defaulting to true.
     */
    protected static boolean getSoundEffect(final Context context) {
        boolean soundEffect = true;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get sound effect from preference failed. Illegal argument. " + context);
            return soundEffect;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                soundEffect = settings.getBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_sound_effect), true);
                Logger.verbose(TAG, "Get sound effect ret=" + soundEffect);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_sound_effect));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return soundEffect;
    }

    /**
     * Stores whether background music is muted and returns the commit() result.
     */
    protected static boolean saveBgMusicMute(final Context context, final boolean isMute) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Save bg music mute failed. Illegal argument. " + context + "," + isMute);
            return ret;
        }

        Logger.verbose(TAG, "Save bg music mute " + isMute);
        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_bg_music_is_mute), isMute).commit();

        return ret;
    }

    /**
     * Reads the mute flag, defaulting to false, meaning music plays unless muted.
     */
    protected static boolean getBgMusicMute(final Context context) {
        boolean mute = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get bg music mute from preference failed. Illegal argument. " + context);
            return mute;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                mute = settings.getBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_bg_music_is_mute), false);
                Logger.verbose(TAG, "Get bg music mute ret=" + mute);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_bg_music_is_mute));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mute;
    }

    /**
     * Returns the stored start timestamp string as written by saveDefaultPhotoStartDatetime, or ""
     * when none is stored; no parsing or format check happens here.
     */
    protected static String getDefaultPhotoStartDatetime(final Context context) {
        String datetime = "";

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get default photo start datetime from preference failed. Illegal argument. " + context);
            return datetime;
        }

        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_default_photo_start_datetime);
        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                datetime = settings.getString(key, "");
                Logger.verbose(TAG, "Get default photo start datetime " + datetime);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return datetime;
    }

    /**
     * Counterpart of getDefaultPhotoStartDatetime for the end timestamp, also returning "" when
     * absent.
     */
    protected static String getDefaultPhotoEndDatetime(final Context context) {
        String datetime = "";

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get default photo end datetime from preference failed. Illegal argument. " + context);
            return datetime;
        }

        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_default_photo_end_datetime);
        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                datetime = settings.getString(key, "");
                Logger.verbose(TAG, "Get default photo end datetime " + datetime);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return datetime;
    }

    /**
     * Takes an Activity rather than a Context, and rejects null or blank strings, so an empty
     * start value can only come from the key being absent.
     */
    protected static boolean saveDefaultPhotoStartDatetime(final Activity activity, final String datetime) {
        boolean ret = false;

        if(activity == null || (!(activity instanceof NemoPuzzleActivity) && !(activity instanceof NemoPuzzlePreferenceActivity)) ||
                datetime == null || datetime.trim().equals("")) {
            Logger.warn(TAG, "Save default photo start datetime failed. Illegal argument. " + activity + "," + datetime);
            return ret;
        }

        final String key = activity.getResources().getString(R.string.nemopuzzle_pref_key_default_photo_start_datetime);
        Logger.verbose(TAG, "Save default photo start datetime " + datetime);
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(key, datetime).commit();

        return ret;
    }

    /**
     * Same checks and storage as the start timestamp, under the end key.
     */
    protected static boolean saveDefaultPhotoEndDatetime(final Activity activity, final String datetime) {
        boolean ret = false;

        if(activity == null || (!(activity instanceof NemoPuzzleActivity) && !(activity instanceof NemoPuzzlePreferenceActivity)) ||
                datetime == null || datetime.trim().equals("")) {
            Logger.warn(TAG, "Save default photo end datetime failed. Illegal argument. " + activity + "," + datetime);
            return ret;
        }

        final String key = activity.getResources().getString(R.string.nemopuzzle_pref_key_default_photo_end_datetime);
        Logger.verbose(TAG, "Save default photo end datetime " + datetime);
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(key, datetime).commit();

        return ret;
    }

    /**
     * Removes both the start and end timestamps in one editor commit, so the two keys disappear
     * together and both getters then return "".
     */
    protected static void removeDefaultPhotoPreference(final Context context) {
        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Remove default photo preference failed. Illegal argument " + context);
        } else {
            Logger.debug(TAG, "Remove default photo preference");
            final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
            if(sharedPreferences != null)
                sharedPreferences.edit()
                        .remove(context.getResources().getString(R.string.nemopuzzle_pref_key_default_photo_end_datetime))
                        .remove(context.getResources().getString(R.string.nemopuzzle_pref_key_default_photo_start_datetime))
                        .commit();
        }
    }

    /**
     * Reads the ad-removal flag stored per signature under the rmad resource key + "_" +
     * signature; a null or blank signature returns false without touching preferences.
     */
    protected static boolean getAdRemoved(final Context context, final String signature) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) ||
                signature == null || signature.trim().equals("")) {
            Logger.warn(TAG, "Get is ad rm from preference failed. Illegal argument. " + context + ", " + signature);
            return ret;
        }

        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_rmad) + "_" + signature;
        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                ret = settings.getBoolean(key, false);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_rmad));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Writes the flag under the same per-signature key getAdRemoved reads; different signatures
     * keep separate flags.
     */
    protected static boolean saveAdRemoved(final Context context, final String signature, final boolean isAdRemoved) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) ||
                signature == null || signature.trim().equals("")) {
            Logger.warn(TAG, "Save is ad rm failed. Illegal argument. " + context + ", " + signature + ", " + isAdRemoved);
            return ret;
        }

        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_rmad) + "_" + signature;
        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putBoolean(key, isAdRemoved).commit();
        return ret;
    }

    /**
     * Stores the status as an int under the same item and category key getAchievementStatus
     * builds, and returns the commit() result.
     */
    protected static boolean saveAchievementStatus(final Activity activity, final String itemName, final String category, final int status) {
        boolean ret = false;

        if(activity == null || (!(activity instanceof NemoPuzzleActivity) && !(activity instanceof NemoPuzzlePreferenceActivity)) ||
                category == null || category.trim().equals("") || itemName == null || itemName.trim().equals("")) {
            Logger.warn(TAG, "Save ache status failed. Illegal argument. " + activity + ", " + itemName + ", " + category);
            return ret;
        }

        final String key = activity.getResources().getString(R.string.nemopuzzle_pref_key_achievement_status) + "_" + itemName + "_" + category;
        Logger.verbose(TAG, "Save ache status " + key + ", " + status);
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putInt(key, status).commit();

        return ret;
    }

    /**
     * The online time is stored as a float string; absent keys parse Float.toString(0), "0.0",
     * giving 0, and a non-numeric string is absorbed by the generic catch and also gives 0.
     */
    protected static float getFcoinOnlineTime(final Context context) {
        float time = 0;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get fcoin online time from preference failed. Illegal argument. " + context);
            return time;
        }

        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_fcoin_online_time);
        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                time = Float.parseFloat(settings.getString(key, Float.toString(0)));
                Logger.verbose(TAG, "Get fcoin online time " + time);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return time;
    }

    /**
     * Rejects negative times; zero is allowed, and the value is written with Float.toString so
     * getFcoinOnlineTime can parse it back.
     */
    protected static boolean saveFcoinOnlineTime(final Activity activity, final float time) {
        boolean ret = false;

        if(activity == null || (!(activity instanceof NemoPuzzleActivity) && !(activity instanceof NemoPuzzlePreferenceActivity)) || time < 0) {
            Logger.warn(TAG, "Save fcoin online time failed. Illegal argument. " + activity + "," + time);
            return ret;
        }

        final String key = activity.getResources().getString(R.string.nemopuzzle_pref_key_fcoin_online_time);
        Logger.verbose(TAG, "Save fcoin online time " + time);
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(key, Float.toString(time)).commit();

        return ret;
    }

    /**
     * Deletes the online-time key, after which getFcoinOnlineTime returns 0.
     */
    protected static void resetFcoinOnlineTime(final Context context) {
        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Reset fcoin online time from preference failed. Illegal argument. " + context);
        } else {
            Logger.verbose(TAG, "Reset fcoin online time");
            removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_fcoin_online_time));
        }
    }

    /**
     * Returns defaultFcoinOfflineDatetime, which is null, when the key is absent or the context is
     * rejected, so callers receive null rather than an empty string.
     */
    protected static String getFcoinOfflineDatetime(final Context context) {
        String datetime = defaultFcoinOfflineDatetime;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get fcoin offline datetime from preference failed. Illegal argument. " + context);
            return datetime;
        }

        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_fcoin_offline_datetime);
        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                datetime = settings.getString(key, defaultFcoinOfflineDatetime);
                Logger.verbose(TAG, "Get fcoin offline datetime " + datetime);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return datetime;
    }

    /**
     * Rejects null or blank strings, so a stored offline timestamp is never empty.
     */
    protected static boolean saveFcoinOfflineDatetime(final Activity activity, final String datetime) {
        boolean ret = false;

        if(activity == null || (!(activity instanceof NemoPuzzleActivity) && !(activity instanceof NemoPuzzlePreferenceActivity)) ||
                datetime == null || datetime.trim().equals("")) {
            Logger.warn(TAG, "Save fcoin offline datetime failed. Illegal argument. " + activity + "," + datetime);
            return ret;
        }

        final String key = activity.getResources().getString(R.string.nemopuzzle_pref_key_fcoin_offline_datetime);
        Logger.verbose(TAG, "Save fcoin offline datetime " + datetime);
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(key, datetime).commit();

        return ret;
    }

    /**
     * Deletes the offline timestamp, after which getFcoinOfflineDatetime returns null again.
     */
    protected static void resetFcoinOfflineDatetime(final Context context) {
        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Reset fcoin offline datetime from preference failed. Illegal argument. " + context);
        } else {
            Logger.verbose(TAG, "Reset fcoin offline datetime");
            removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_fcoin_offline_datetime));
        }
    }

    /**
     * Returns null through defaultMorePageOpenDatetime when no open timestamp is stored.
     */
    protected static String getMorePageOpenDatetime(final Context context) {
        String datetime = defaultMorePageOpenDatetime;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get more page open datetime from preference failed. Illegal argument. " + context);
            return datetime;
        }

        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_more_page_open_datetime);
        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                datetime = settings.getString(key, defaultMorePageOpenDatetime);
                Logger.verbose(TAG, "Get more page open datetime " + datetime);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return datetime;
    }

    /**
     * Only null is rejected here, unlike the offline timestamp: an empty or blank string is stored
     * as given and returned later in place of null.
     */
    protected static boolean saveMorePageOpenDatetime(final Activity activity, final String datetime) {
        boolean ret = false;

        if(activity == null || (!(activity instanceof NemoPuzzleActivity) && !(activity instanceof NemoPuzzlePreferenceActivity)) ||
                datetime == null) {
            Logger.warn(TAG, "Save more page open datetime failed. Illegal argument. " + activity + "," + datetime);
            return ret;
        }

        final String key = activity.getResources().getString(R.string.nemopuzzle_pref_key_more_page_open_datetime);
        Logger.verbose(TAG, "Save more page open datetime " + datetime);
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(key, datetime).commit();

        return ret;
    }

    /**
     * Returns null through defaultMorePageClickDatetime when no click timestamp is stored.
     */
    protected static String getMorePageClickDatetime(final Context context) {
        String datetime = defaultMorePageClickDatetime;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get more page click datetime from preference failed. Illegal argument. " + context);
            return datetime;
        }

        final String key = context.getResources().getString(R.string.nemopuzzle_pref_key_more_page_click_datetime);
        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                datetime = settings.getString(key, defaultMorePageClickDatetime);
                Logger.verbose(TAG, "Get more click open datetime " + datetime);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return datetime;
    }

    /**
     * Like saveMorePageOpenDatetime, accepts any non-null string, including "".
     */
    protected static boolean saveMorePageClickDatetime(final Activity activity, final String datetime) {
        boolean ret = false;

        if(activity == null || (!(activity instanceof NemoPuzzleActivity) && !(activity instanceof NemoPuzzlePreferenceActivity)) ||
                datetime == null) {
            Logger.warn(TAG, "Save more page click datetime failed. Illegal argument. " + activity + "," + datetime);
            return ret;
        }

        final String key = activity.getResources().getString(R.string.nemopuzzle_pref_key_more_page_click_datetime);
        Logger.verbose(TAG, "Save more page click datetime " + datetime);
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(key, datetime).commit();

        return ret;
    }

    /**
     * Accepts timer type 0 or 1 only and stores it as a decimal string.
     */
    protected static boolean saveTimerTypeIndex(final Context context, final int timerTypeIndex) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) || timerTypeIndex < 0 || timerTypeIndex > 1) {
            Logger.warn(TAG, "Save timer type index failed. Illegal argument. " + context + "," + timerTypeIndex);
            return ret;
        }

        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null)
            ret = sharedPreferences.edit().putString(context.getResources().getString(R.string.nemopuzzle_pref_key_timer_type), Integer.toString(timerTypeIndex)).commit();

        return ret;
    }

    /**
     * Parses the timer type string and defaults to 0; values are not range-checked on read.
     */
    protected static int getTimerTypeIndex(final Context context) {
        int timerTypeIndex = 0;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get timer type index from preference failed. Illegal argument. " + context);
            return timerTypeIndex;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                timerTypeIndex = Integer.parseInt(settings.getString(context.getResources().getString(R.string.nemopuzzle_pref_key_timer_type), Integer.toString(0)));
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_timer_type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return timerTypeIndex;
    }

    /**
     * Reads the timer display flag, defaulting to true, the same value applyDefaultPhotoSettings
     * writes.
     */
    protected static boolean getShowTimer(final Context context) {
        boolean showTimer = true;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get show timer from preference failed. Illegal argument. " + context);
            return showTimer;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                showTimer = settings.getBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_show_timer), true);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_show_timer));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return showTimer;
    }

    /**
     * Returns a fresh two-element array of x and y, defaulting to {3, 3}. Unlike the other
     * getters, any failure while reading, not only ClassCastException, deletes both size keys and
     * resets to {3, 3}.
     */
    protected static int[] getPuzzleSize(final Context context) {
        int[] arr = {3, 3};

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get puzzle size from preference failed. Illegal argument. " + context);
        } else {
            final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
            if(settings != null) {
                try {
                    arr[0] = Integer.parseInt(settings.getString(context.getResources().getString(R.string.nemopuzzle_pref_key_puzzle_size_x), Integer.toString(3)));
                    arr[1] = Integer.parseInt(settings.getString(context.getResources().getString(R.string.nemopuzzle_pref_key_puzzle_size_y), Integer.toString(3)));
                    Logger.verbose(TAG, "Get puzzle size " + arr[0] + ", " + arr[1]);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_puzzle_size_x));
                    removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_puzzle_size_y));
                    arr[0] = 3;
                    arr[1] = 3;
                } catch (Exception e) {
                    e.printStackTrace();
                    removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_puzzle_size_x));
                    removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_puzzle_size_y));
                    arr[0] = 3;
                    arr[1] = 3;
                }
            }

            // Range check applied after a successful read: each side must be 3..6. For example
            // stored x "7" and y "4" fail on x, both keys are removed and {3, 3} is returned, so a
            // half-valid pair is never kept.
            if(arr[0] < 3 || arr[0] > 6 || arr[1] < 3 || arr[1] > 6) {
                Logger.warn(TAG, "wrong puzzle size " + arr[0] + ", " + arr[1]);
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_puzzle_size_x));
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_puzzle_size_y));
                arr[0] = 3;
                arr[1] = 3;
            }
        }

        return arr;
    }

    /**
     * Stores width and height as decimal strings after checking each lies in 3..6. The argument
     * must have at least two elements, since size[0] and size[1] are read during the check.
     */
    protected static boolean savePuzzleSize(final Context context, final int[] size) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity)) || size == null || size[0] < 3 || size[0] > 6 ||
                size[1] < 3 || size[1] > 6) {
            Logger.warn(TAG, "Save puzzle size failed. Illegal argument. " + context + "," + ((size == null)?"null":(size[0] + "," + size[1])));
            return ret;
        }

        Logger.verbose(TAG, "Save puzzle size " + size[0] + ", " + size[1]);
        final SharedPreferences sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(sharedPreferences != null) {
            // Both sides go into one editor and one commit, so the x and y keys are written
            // together and getPuzzleSize never sees one new side with one old side from this call.
            ret = sharedPreferences.edit().putString(context.getResources().getString(R.string.nemopuzzle_pref_key_puzzle_size_x), Integer.toString(size[0])).putString(context.getResources().getString(R.string.nemopuzzle_pref_key_puzzle_size_y), Integer.toString(size[1])).commit();
        }
        return ret;
    }

    /**
     * Private because only applyDefaultPhotoSettings writes the number flag here; returns the
     * commit() result.
     */
    private static boolean saveShowNumber(final Context context, final boolean showNumber) {
        boolean ret = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Save show number failed. Illegal argument. " + context + "," + showNumber);
            return ret;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null)
            ret = settings.edit().putBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_show_number), showNumber).commit();
        
        return ret;
    }

    /**
     * Reads the tile-number flag, defaulting to false.
     */
    protected static boolean getShowNumber(final Context context) {
        boolean showNumber = false;

        if(context == null || (!(context instanceof NemoPuzzleActivity) && !(context instanceof NemoPuzzlePreferenceActivity))) {
            Logger.warn(TAG, "Get show number from preference failed. Illegal argument. " + context);
            return showNumber;
        }

        final SharedPreferences settings =  context.getSharedPreferences(context.getResources().getString(R.string.nemopuzzle_pref_name), Context.MODE_PRIVATE);
        if(settings != null) {
            try {
                showNumber = settings.getBoolean(context.getResources().getString(R.string.nemopuzzle_pref_key_show_number), false);
            } catch (ClassCastException e) {
                e.printStackTrace();
                removePreference(context, context.getResources().getString(R.string.nemopuzzle_pref_key_show_number));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return showNumber;
    }

    /**
     * Null default for the offline timestamp getter, so an absent value comes back as null.
     */
    protected final static String defaultFcoinOfflineDatetime = null;
    protected final static String defaultMorePageOpenDatetime = null;
    protected final static String defaultMorePageClickDatetime = null;

    /**
     * Holds the values 0 through 5, the same range saveImageSourceIndex and saveImagePath accept.
     */
    final static int[] indexes = new int[]{ 0, 1, 2, 3, 4, 5};
    /**
     * Ten colours whose positions are what the colour preferences store; reordering or inserting
     * entries changes which colour an already-stored index selects.
     */
    final static int[] colorPalette = {Color.BLACK,Color.WHITE,Color.DKGRAY,Color.GRAY,Color.LTGRAY,Color.BLUE,Color.GREEN,Color.YELLOW,Color.CYAN,Color.MAGENTA};

}
