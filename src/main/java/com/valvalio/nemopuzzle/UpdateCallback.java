/*
 * Called back by UpdateCheckTask on the UI thread once an update check has finished.
 */
package com.valvalio.nemopuzzle;

public interface UpdateCallback
{
    public void onCheckFinished();
}
