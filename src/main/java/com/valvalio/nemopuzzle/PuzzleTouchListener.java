/*
 * Turns raw touches on the puzzle view into piece moves: down selects a piece, move drags it, up
 * releases it and cancel cancels it. Coordinates are kept in fields between events. Touches drive
 * pieces only while the view's puzzle type is 1 and state flag 1024 is clear. Otherwise a touch
 * closes any open control or shortcut panel and is reported as unhandled.
 */
package com.valvalio.nemopuzzle;

import android.view.MotionEvent;
import android.view.View;

final class PuzzleTouchListener implements View.OnTouchListener {
    final NemoPuzzleActivity activity;

	PuzzleTouchListener(NemoPuzzleActivity activity) {
		this.activity = activity;
		
		// -1 marks that no touch is active. Only ACTION_UP and ACTION_CANCEL reset these fields.
		pointerId = -1;
		startX = -1;
		startY = -1;
		moveX = -1;
		moveY = -1;
	}
    
	/**
	 * Holds the value selectPiece returned for the current touch.
	 */
	int pointerId;
	float startX;
	float startY;
	float moveX;
	float moveY;
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
        int state = -1;
        boolean isPaused = false;
        
        if(activity.puzzleView != null) {
        	state = activity.puzzleView.getPuzzleType();
        	
        	isPaused = activity.puzzleView.hasStateFlag(1024);
        }
        
        boolean ret = true;
        
    	// state stays -1 when there is no puzzle view, so this check also keeps the puzzleView
    	// calls below from running on null.
    	if(state == 1 && !isPaused) {
	    	
	        // getAction is not masked, so the pointer-down and pointer-up events of extra fingers
	        // match no case and fall to default.
	        final int action = event.getAction();
	        switch(action) {
	        case MotionEvent.ACTION_MOVE:  {
	        	moveX = event.getX();
	        	moveY = event.getY();
	        	activity.puzzleView.movePiece(moveX, moveY);
	        	break;
	        }
	        case MotionEvent.ACTION_DOWN: {
	        	startX = event.getX();
	        	startY = event.getY();
	        	
	        	pointerId = activity.puzzleView.selectPiece(startX, startY);
	        	break;
	        }
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_UP: {
	        	moveX = event.getX();
	        	moveY = event.getY();
	        	
	        	if (action == MotionEvent.ACTION_CANCEL) {
	        		activity.puzzleView.cancelPiece();
	        	} else {
	        		activity.puzzleView.releasePiece(moveX, moveY);
	        	}
	        	
	        	pointerId = -1;
	        	startX = -1;
	        	startY = -1;
	        	moveX = -1;
	        	moveY = -1;
	        	
	        	break;
	        }
	        default:
	        	// Any other action is left unhandled and returns false.
	        	ret = false;
	        	Logger.debug(NemoPuzzleActivity.TAG, "Touch not handle " + action);
	        }
    	} else {
    		Logger.verbose(NemoPuzzleActivity.TAG, "puzzle view touched not started " + state);
    		
    		// Each visible panel is hidden and focus is restored, while ret stays false so the
    		// touch is not consumed.
    		if(activity.isControlPanelVisible()) {
    			activity.hideControlPanel();
    			activity.onWindowFocusChanged(true);
    		}
    		
    		if(activity.isShortcutPanelVisible()) {
    			activity.hideShortcutPanel();
    			activity.onWindowFocusChanged(true);
    		}
    		
    		ret = false;
    	}
        
        return ret;
	}
	
}
