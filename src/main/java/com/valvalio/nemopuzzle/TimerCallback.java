/*
 * Receiver of GameTimer ticks in milliseconds and of the countdown's single finish event.
 */
package com.valvalio.nemopuzzle;

/**************************************************************
 * Game timer callback
 *************************************************************/
interface TimerCallback {
   public boolean  onTick(long timer);
   
   public boolean onFinish();
}
