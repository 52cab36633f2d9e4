/*
 * Builds and drives the more page: a WebView loading a URL built from string resources, the
 * platform SDK level and the package name, with a progress bar, an error message view and a reload
 * button around it. The constructor finds these views under the activity's root view, hands them
 * to a chrome client and a web view client, and wires the touch and click listeners. show, reload
 * and hide then start or stop loading, and the clients report back through the shared errorCode
 * field. Two static checks keep timestamps in PuzzleConfig and post an action at most once per
 * hour, one for opens and one for clicks.
 */
package com.valvalio.nemopuzzle;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * more page view controller
 * 
 */
public class MorePageController {

	static final String TAG = MorePageController.class.getName();

	NemoPuzzleActivity activity = null;
	private Handler handler = null;
	private Resources resources = null;

	// tracking
	private com.google.analytics.tracking.android.p tracker = null;
	com.google.analytics.tracking.android.bn eventTracker = null;
	boolean trackingEnabled = false;

	// urls
	private String vasUrlBase = null;
	private String moreUrl = null;

	// views
	private ProgressBar progressBar = null;
	private TextView messageView = null;
	private ImageView reloadButton = null;
	private NemoPuzzleWebView webView = null;
	
	// web clients
	private MorePageChromeClient chromeClient = null;
	private MorePageWebViewClient webViewClient = null;

	/**
	 * Last WebView error code, where 0 means no error. The web view client writes it on failure,
	 * show and hide clear it, and the chrome client reads it when loading completes.
	 */
	int errorCode = 0;
	
	// listeners
	private View.OnTouchListener touchListener = new MorePageTouchListener(this);
	private final View.OnClickListener clickListener = new MorePageClickListener(this);

	/**
	 * Constructor
	 */
	protected MorePageController() throws PuzzleException {
		// Always throws PuzzleException, because the delegated constructor rejects a null
		// activity.
		this(null);
	}


	/**
	 * Constructor
	 */
	protected MorePageController(NemoPuzzleActivity target) 
			throws PuzzleException {

		// parameter check
		if(target == null) {
			throw new PuzzleException("Illegal argument " + target);
		}

		// activity
		this.activity = target;

		// others
		this.handler = activity.handler;
		this.resources = activity.getResources();
		
		// tracking
		this.tracker = activity.analytics;
		this.eventTracker = activity.tracker;
		this.trackingEnabled = activity.trackingEnabled;

		// sdkVersion 0 or 1 picks the oversea base URL and 2 or 3 the china one; any other value
		// logs a warning and falls back to the oversea base.
		if( NemoPuzzleActivity.sdkVersion == 0 || 
			NemoPuzzleActivity.sdkVersion == 1 ) {
			vasUrlBase = activity.getResources().getString(R.string.vas_oversea_url_base);
		}
		else if( NemoPuzzleActivity.sdkVersion == 2 ||
				 NemoPuzzleActivity.sdkVersion == 3 ) {
			vasUrlBase = activity.getResources().getString(R.string.vas_china_url_base);
		}
		else {
			Logger.warn(TAG, "Unknown version " + NemoPuzzleActivity.sdkVersion);
			vasUrlBase = activity.getResources().getString(R.string.vas_oversea_url_base);
		}

        // set URL
        moreUrl = vasUrlBase + activity.getResources().getString(R.string.more_page_url);
        // Example: with SDK_INT 19 the query is ?adtype=a&os=19&chid=&pn= followed by the package
        // name; chid is always sent empty.
        moreUrl = moreUrl + "?adtype=a&os=" + Build.VERSION.SDK_INT + "&chid=&pn=" + activity.getPackageName();
        Logger.debug(TAG, "more page constructor url " + moreUrl);
        
        // find views
        if( activity.rootView != null ) {
        	webView = (NemoPuzzleWebView) activity.rootView.findViewById(R.id.nemopuzzle_more_page_view);
    		progressBar = (ProgressBar) activity.rootView.findViewById(R.id.nemopuzzle_more_page_pb);
    		reloadButton = (ImageView) activity.rootView.findViewById(R.id.nemopuzzle_more_page_reload);
    		messageView = (TextView) activity.rootView.findViewById(R.id.nemopuzzle_more_page_message);
        }
        
        // initialize
        chromeClient = new MorePageChromeClient(this, progressBar, messageView, reloadButton, webView);
        webViewClient = new MorePageWebViewClient(this, progressBar, messageView, reloadButton, webView);

        // A missing WebView or a failed initialization ends construction with PuzzleException, so
        // a constructed controller has a webView until destroy.
        if( (webView == null) || !initializeWebView(webView, chromeClient, webViewClient, touchListener) ) {
    		throw new PuzzleException("initialize web page failed!");
        }
        else {
        	// event handlers
        	webView.setOnTouchListener(touchListener);

        	// reload button
            if( reloadButton != null ) {
                reloadButton.setOnClickListener(clickListener);
            }
        }
	}

	/**
	 * initialize web view settings and clients
	 */
	private static boolean initializeWebView(WebView view, MorePageChromeClient chrome,
			MorePageWebViewClient client, View.OnTouchListener touch) {
		// Returns false only for a null view; a null chrome client, web client or touch listener
		// is skipped and still gives true.
		if( view == null ) {
			Logger.warn(TAG, "initialize webview failed. Illegal argument " + view + ", " + chrome + ", " + client);
			return false;
		}

		view.setVerticalScrollBarEnabled(true);
		view.setVerticalFadingEdgeEnabled(true);
		view.setVerticalScrollbarOverlay(true);
		view.setFocusable(true);
		view.requestFocus();

		if( touch != null ) {
			view.setOnTouchListener(touch);
		}

		view.getSettings().setJavaScriptEnabled(true);

		if( chrome != null ) {
			view.setWebChromeClient(chrome);
		}
		if( client != null ) {
			view.setWebViewClient(client);
		}

		return true;
	}

	/**
	 * load web page
	 */
	private static void loadMorePage(WebView view, ProgressBar pb, TextView message, ImageView reload, String url) {
		// A null view or a null or blank URL skips loading and only logs; after destroy webView is
		// null, so reload then only logs.
		if( (view != null) && (url != null) && !url.trim().equals("") ) {
			if( pb != null ) {
				pb.setVisibility(View.VISIBLE);
			}
			if( message != null ) {
				message.setVisibility(View.INVISIBLE);
			}
			if( reload != null ) {
				reload.setVisibility(View.INVISIBLE);
			}

			// Stops any current load and clears the cache, including disk files, before loading,
			// so each show or reload fetches the page afresh.
			view.stopLoading();
			view.clearCache(true);
			view.setVisibility(View.VISIBLE);
			view.loadUrl(url);
		}
		else {
			Logger.warn(TAG, "load more page failed. " + view + ", " + message + ", " + url);
		}
	}

	/**
	 * check if it satisfies more events post intervals,
	 * and post more events if it had been 1 hour since 
	 * the last one
	 */
	static boolean checkOpenInterval(NemoPuzzleActivity target) {
		boolean ret = false;

		if(target == null) {
			Logger.warn(TAG, "check more page open time interval failed");
			return false;
		}

		// Times are stored as second-precision strings in the default time zone, and one pattern
		// both writes and parses them; a stored value in any other form raises ParseException.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date();
		String curDateString = formatter.format(curDate);
		
		String prevDateString = PuzzleConfig.getMorePageOpenDatetime(target);
		
		try {
			// Stored time handling: an earlier parseable time posts and saves now only after at
			// least one whole hour; a later time is reset to empty; an equal time changes nothing;
			// null posts and saves now; empty only saves now; an unparsable value saves now
			// without posting. Only the posting paths return true.
			if( (prevDateString != null) && !prevDateString.equals("") ) {
				Date prevDate = formatter.parse(prevDateString);

				long diff = curDate.getTime() - prevDate.getTime();

				if( diff > 0L ) {
					// Integer division truncates. For example, 90 minutes is 5,400,000 ms, which
					// gives 1 hour and a post, while 59 minutes gives 0 and the stored time keeps
					// its old value.
					long diff_time_hours = (diff / (1000 * 60 * 60));
	                if(diff_time_hours >= 1) {
	                	// post more event
	                	target.postActionWithArgs(9563, 1, 16);

	                	// update previous datetime string
		                PuzzleConfig.saveMorePageOpenDatetime(target, curDateString);
		                ret = true;
	                }
				}
				// previous time is later than current time
				else if( diff < 0L ) {
	                // A stored time later than now is cleared, so the next call takes the empty
	                // branch and only stores the current time.
	                PuzzleConfig.saveMorePageOpenDatetime(target, "");
				}
			}
			// send post event and update time
			else if( prevDateString == null ){
            	// post more event
            	target.postActionWithArgs(9563, 1, 16);

            	// update previous datetime string
                PuzzleConfig.saveMorePageOpenDatetime(target, curDateString);
                ret = true;
			}
			// prevDateString == ""
			else {
				// update previous datetime string
				PuzzleConfig.saveMorePageOpenDatetime(target, curDateString);
			}
        } catch (ParseException e) {
        	e.printStackTrace();		
        	// save current buffer
        	PuzzleConfig.saveMorePageOpenDatetime(target, curDateString);
        }

		return ret;
	}

	/**
	 * check if it satisfies more events post intervals,
	 * and post more events if it had been 1 hour since 
	 * the last one
	 */
	static boolean checkClickInterval(NemoPuzzleActivity target) {
		// Follows the same rules as checkOpenInterval, but uses the click timestamp in
		// PuzzleConfig and other action arguments, so opens and clicks are throttled
		// independently.
		boolean ret = false;

		if(target == null) {
			Logger.warn(TAG, "check more page click time interval failed");
			return false;
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date();
		String curDateString = formatter.format(curDate);
		
		String prevDateString = PuzzleConfig.getMorePageClickDatetime(target);
		
		try {
			if( (prevDateString != null) && !prevDateString.equals("") ) {
				Date prevDate = formatter.parse(prevDateString);

				long diff = curDate.getTime() - prevDate.getTime();

				if( diff > 0L ) {
					long diff_time_hours = (diff / (1000 * 60 * 60));
	                if(diff_time_hours >= 1) {
	                	// post more event
	                	target.postActionWithArgs(9563, 2, 17);

	                	// update previous datetime string
		                PuzzleConfig.saveMorePageClickDatetime(target, curDateString);
		                ret = true;
	                }
				}
				// previous time is later than current time
				else if( diff < 0L ) {
	                PuzzleConfig.saveMorePageClickDatetime(target, "");
				}
			}
			// send post event and update time
			else if( prevDateString == null ){
            	// post more event
            	target.postActionWithArgs(9563, 2, 17);

            	// update previous datetime string
                PuzzleConfig.saveMorePageClickDatetime(target, curDateString);
                ret = true;
			}
			// prevDateString == ""
			else {
				// update previous datetime string
				PuzzleConfig.saveMorePageClickDatetime(target, curDateString);
			}
        } catch (ParseException e) {
        	e.printStackTrace();		
        	// save current buffer
        	PuzzleConfig.saveMorePageClickDatetime(target, curDateString);
        }

		return ret;
	}

	/**
	 * Destroy method
	 */
	protected final void destroy() {

		// Teardown order: stop and clear the WebView, detach it and every other child of rootView,
		// then destroy it. A Throwable from destroy only logs, and webView is nulled either way.
		if( webView != null ) {
			webView.stopLoading();
			webView.clearCache(true);
			webView.clearView();

			if(activity.rootView != null) {
				activity.rootView.removeView(webView);
				activity.rootView.removeAllViews();
			}

			webView.removeAllViews();
			
        	// destroy
    		try {
				webView.destroy();
			} catch (Throwable e) {
				Logger.warn(TAG, "Throwable on more page finalize");
				e.printStackTrace();
			}

			this.webView = null;
		}

		// release 
        this.chromeClient = null;
        this.webViewClient = null;
	}

	/**
	 * reload web page
	 */
	protected final void reload() {
		// Called by the reload button's click listener; it reloads the same URL built in the
		// constructor.
		loadMorePage(webView, progressBar, messageView, reloadButton, moreUrl);
	}

	/**
	 * show more page
	 */
	protected final void show() {
		if( trackingEnabled && (eventTracker != null) ) {
			eventTracker.a("MorePage", "Show", null);
		}

		// set flag
		errorCode = 0;
		
		// errorCode was just cleared, so a later successful completion counts as an open in the
		// chrome client.
		webView.setVisibility(View.VISIBLE);
		// Loading shows the progress bar and hides the message and reload button; the chrome
		// client reverses the bar and button at 100 percent.
		loadMorePage(webView, progressBar, messageView, reloadButton, moreUrl);
	}

	/**
	 * hide more page
	 */
	protected final void hide() {
		if( trackingEnabled && (eventTracker != null) ) {
			eventTracker.a("MorePage", "Hide", null);
		}
		
		if(webView != null) {
			webView.stopLoading();
			webView.clearCache(true);
			webView.clearView();
			webView.setVisibility(View.INVISIBLE);
		}

		// These views are set to GONE rather than INVISIBLE, so the chrome client's completion
		// step, which only reveals an INVISIBLE reload button, does not bring the button back.
		progressBar.setVisibility(View.GONE);
		reloadButton.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);

		// set flag
		errorCode = 0;
	}

	/**
	 * visibility of web/message view
	 */
	protected final boolean isVisible() {
		// An error message showing still counts as visible; the method returns false when either
		// view is missing.
		if( (webView != null) && (messageView != null) ) {
			return ((webView.getVisibility() == View.VISIBLE) || (messageView.getVisibility() == View.VISIBLE));
		}
		else {
			return false;
		}
	}

}
