/*
 * Shared integer ids. One is the puzzle type that the dismiss and touch listeners test, and the
 * others are the dialog ids passed to the activity's removeDialog.
 */
package com.valvalio.nemopuzzle;

public final class PuzzleConstants
{
	/**
	 * The listeners accept this type together with 0, and RecordDialogDismissListener allows a
	 * restart only for this one.
	 */
	public static final int PUZZLE_TYPE = 3;

    // Dialogs
    public static final int RECORD_DIALOG 					= 0;
    public static final int PAUSE_DIALOG						= 1;
	public static final int WINKUP_START_DIALOG            	= 2;
    public static final int WINKUP_MAIN_DIALOG            	= 3;
	public static final int WINKUP_HELP_DIALOG        		= 4;
	
    public static final int GOOGLE_PAYMENT_MESSAGE_DIALOG	= 21;
	
}
