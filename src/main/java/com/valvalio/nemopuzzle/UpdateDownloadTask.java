/*
 * Downloads the update APK from UpdateManager.updateUrl into UpdateManager.apkFile on a background
 * thread. It reports each whole-percent gain to the host handler as message 9546. It finishes with
 * 9547 on success or 9548 on failure, and cancelDownload can stop it between reads.
 */
package com.valvalio.nemopuzzle;

import android.os.AsyncTask;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class UpdateDownloadTask extends AsyncTask
{
	final UpdateManager host;
	
	/**
	 * Volatile because cancelDownload runs on another thread while the read loop polls this flag.
	 */
	private volatile boolean cancelled;
	
	private UpdateDownloadTask(UpdateManager host)
	{
		super();

        cancelled = false;
		this.host = host;
	}

	UpdateDownloadTask(UpdateManager host, byte unused)
	{
		this(host);
	}

	private Boolean downloadFile(String url)
	{
		boolean result = false;
		FileOutputStream outStream = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;

		try
		{
			// createNewFile leaves an existing file alone, and the FileOutputStream below then
			// truncates it.
			UpdateManager.apkFile.createNewFile();

			outStream = new FileOutputStream(UpdateManager.apkFile);
			URL downloadUrl = new URL(url);
			conn = (HttpURLConnection)downloadUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(false);
			conn.connect();
			inputStream = conn.getInputStream();
			int contentLength = conn.getContentLength();

			int read = 0;
			int readSum = 0;

			byte buf[] = new byte[1024];
			int progress = 0;
			int lastProgress = 0;

			do
			{
				read = inputStream.read(buf);
				// Cancellation is checked after each 1024-byte read, so the bytes already read in
				// that pass are not written.
				if (read == -1 || cancelled)
				{
					break;
				}
				readSum += read;
				// For example, 512 of 2048 bytes gives 25. If the length is unknown (-1), the
				// value is negative and no progress is published.
				progress = (int)(((float)readSum / (float)contentLength) * 100);
				if (progress > lastProgress)
				{
					Integer nProgress = new Integer(progress);
					publishProgress(nProgress);
					lastProgress = progress;
				}

				outStream.write(buf, 0, read);
			}
			while (true);

			outStream.close();
			inputStream.close();

			// A cancel, or a byte count different from a known positive length, means failure.
			// With an unknown length, only cancellation fails the download.
			if (cancelled || (contentLength > 0 && readSum != contentLength))
			{
				result = false;
			}
			else
			{
				result = true;
			}
		}
		catch (Throwable t)
		{
			result = false;
		}
		finally
		{
			try { if (outStream != null) outStream.close(); } catch (Throwable t) { }
			try { if (inputStream != null) inputStream.close(); } catch (Throwable t) { }
			// The streams are closed again here so that an exception in the loop does not leak
			// them. Closing twice is ignored.
			if (conn != null) conn.disconnect();
		}

		return new Boolean(result);
	}
	
	@Override
	protected final void onProgressUpdate(Object... values)
	{
		Message message = Message.obtain();
		Integer progress = (Integer) values[0];
		message.what = 9546;
		message.arg1 = progress.intValue();
		host.handler.sendMessage(message);
	}
	
	public final void cancelDownload()
	{
		cancelled = true;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		Message message = Message.obtain();
		message.what = 9545;
		host.handler.sendMessage(message);
		// Message 9545 goes out before the download starts.
		return downloadFile(UpdateManager.updateUrl);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		Boolean downloadSuccess = (Boolean) result;
		Message message = Message.obtain();
		if (downloadSuccess)
		{
			message.what = 9547;
		}
		else
		{
			message.what = 9548;
		}
		
		host.handler.sendMessage(message);
	}
}
