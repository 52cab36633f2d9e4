/*
 * Checks for an app update on a background thread. It posts progress and result messages to the
 * host's handler and stores the outcome in UpdateManager.updateInfo. It then tells the callback on
 * the UI thread. A cancelled check still runs the lookup but skips the dialog message and the
 * callback.
 */
package com.valvalio.nemopuzzle;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

public final class UpdateCheckTask extends AsyncTask
{
	final UpdateManager host;
	
	/**
	 * Set by cancelCheck on the caller's thread and read in checkUpdate and onPostExecute.
	 */
	private boolean cancelled = false;
	
	private boolean showProgress;
	
	private boolean showDialog;
	
	/**
	 * Nulled by cancelCheck so that a cancelled task never calls back.
	 */
	private UpdateCallback callback = null;
	
	protected UpdateCheckTask(UpdateManager host, boolean showProgress,
			boolean showDialog, UpdateCallback callback)
	{
		super();
		
		this.host = host;
		this.showProgress = showProgress;
		this.showDialog = showDialog;
		this.cancelled = false;
		
		this.callback = callback;
	}

	/**
	 * Any failure of the lookup is logged and treated as "no update" with a null url, so
	 * updateInfo is always filled.
	 */
	private Boolean checkUpdate()
	{
	    Logger.verbose(UpdateManager.TAG, "Check update task run...");
		boolean isUpdated = false;
		String url = null;
		
		try
		{
			/* Show progress dialog */
			if (showProgress)
			{
				Message message = Message.obtain();
				message.what = 9549;
				host.handler.sendMessage(message);
			}
			
			com.valvalio.common.UpdateManager checkUpdateTask = new com.valvalio.common.UpdateManager();
			isUpdated = checkUpdateTask.checkUpdate(host.activity);
			url = checkUpdateTask.getUpdateUrl();
			
		}
		catch (Throwable t)
		{
		    Logger.warn(UpdateManager.TAG, "Check update task Throwable " + t);
		}
		
		// A fresh bundle replaces the previous result, even when the lookup threw an exception.
		UpdateManager.updateInfo = new Bundle();
		UpdateManager.updateInfo.putBoolean("is_update", isUpdated);
		UpdateManager.updateInfo.putString("update_url", url);
		UpdateManager.updateInfo.putBoolean("show_update_dialog", showDialog);

		/* Dismiss progress dialog */
		if (showProgress)
		{
			Message message = Message.obtain();
			message.what = 9550;
			host.handler.sendMessage(message);
		}
		
	    // Show dialog if an update is available or the dialog was requested
		boolean doDialog = false;
		// Message 9544 is sent when an update was found or the caller asked for the dialog anyway.
		// For example, isUpdated false with showDialog true still sends it, and cancelling
		// suppresses it.
		if (!cancelled && ((isUpdated) || (showDialog)))
		{
			Message message = Message.obtain();
			message.what = 9544;
			host.handler.sendMessage(message);
			
			doDialog = true;
		}
		
		return new Boolean(doDialog);
	}
	
	/**
	 * Cancelling does not stop the background lookup. It only blocks the dialog message and the
	 * callback.
	 */
	protected final void cancelCheck()
	{
		Logger.verbose(UpdateManager.TAG, "Check update task cancel");
		cancelled = true;
		callback = null;
	}
	
	/*
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(Object... params)
	{
		return checkUpdate();
	}

	@Override
	protected final void onProgressUpdate(Object... values)
	{
		return;
	}

	/*
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean check = (Boolean)result;
	    Logger.info(UpdateManager.TAG, "Check update task execute result " + check);
	    
	    // When no dialog was requested, the shared checkTask reference is dropped. When one was,
	    // the reference is kept.
	    if (!check)
	    {
	        UpdateManager.checkTask = null;
	    }

	    if (callback != null)
	    {
	        callback.onCheckFinished();
	    }
	}


}
