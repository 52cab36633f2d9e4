/*
 * Defines the read-only view of one achievement, together with the int codes its values use. Type
 * codes (0 to 2) and status codes (0 to 2) overlap in value, so a number only has meaning next to
 * the getter it came from. Result codes are 0 for success and negative for each failure reason.
 */
package com.valvalio.ayplus.game.achievement;

public interface Achievement {
    public static final int RESULT_NO_ERROR = 0;
    public static final int TYPE_SIMPLE = 0;
    public static final int TYPE_FULL_ACCUMULATIVE = 1;
    public static final int TYPE_REQUEST_ACCUMULATIVE = 2;
    public static final int STATUS_HIDDEN = 0;
    public static final int STATUS_DISPLAY = 1;
    public static final int STATUS_UNLOCKED = 2;
    /**
     * The failure result codes run from -1 down to -7 and share no value with the success code 0.
     */
    public static final int RESULT_NOT_FOUND_ACHIEVEMENT = -1;
    public static final int RESULT_HIDDEN_CAN_NOT_CHANGE = -2;
    public static final int RESULT_STATUS_OUT_OF_RANGE = -3;
    public static final int RESULT_STATUS_NOT_NEED_CHANGE = -4;
    public static final int RESULT_COUNT_OUT_OF_RANGE = -5;
    public static final int RESULT_COUNT_NOT_NEED_CHANGE = -6;
    public static final int RESULT_INVALID_FUNCTION_CALL = -7;
    
    public int getType();
    public String getName();
    public String getDescription();
    public String getUnlockIconUrl();
    public String getDisplayIconUrl();
    public int getFullCount();
    public int getRequestCount();
    public int getCurrentStatus();
    public int getCurrentCount();
    public long getModifiedTime();
    public String getId();   
  
}
