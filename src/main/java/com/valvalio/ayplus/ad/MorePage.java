/*
 * Shows a full-screen web page of more apps inside AYPLUSActivity. Called from any other activity,
 * show starts that activity instead. Inside it, show builds a MorePage that inflates the layout,
 * wires the WebView to the chrome, web, touch and click listeners, and loads a URL built from the
 * native server address and the app's package name. The views, URL and last error code live in
 * static fields shared with those listeners, so one page at a time owns them. The close button or
 * the activity's destruction tears them down.
 */
package com.valvalio.ayplus.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvalio.ayplus.AYPLUSActivity;
import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.R;

class MorePage {
	static final String TAG = MorePage.class.getName();
	/**
	 * Computed once, when the class loads, from the native address.
	 */
	private static final String morePageUrl = AYPLUSAd.getADServerAddress0()
			+ "/NemoAD/api/MorePage";

	MorePageChromeClient chromeClient = null;
	MorePageWebClient webClient = null;

	private final View.OnClickListener clickListener = new MorePageClickListener(
			this);

	private View.OnTouchListener touchListener = new MorePageTouchListener(this);

	Activity activity = null;
	static String url;
	private static ProgressBar progressBar = null;
	private static TextView messageView = null;
	private static Button closeButton = null;
	static WebView webView = null;

	/**
	 * Last WebView error code; MorePageWebClient sets it and show resets it to 0 before each load.
	 */
	static int errorCode = 0;

	private static MorePage instance = null;

	private static View view = null;
	private static RelativeLayout container = null;

	/**
	 * Always throws, because the private constructor rejects a null activity.
	 */
	MorePage() throws Exception {
		this(null);

	}

	private MorePage(Activity aactivity) throws Exception {

		super();

		boolean ok = false;
		if (aactivity == null) {

			throw new Exception("Illegal argument " + aactivity);
		}

		activity = aactivity;
		container = (RelativeLayout) activity.findViewById(R.id.morepage);

		// The inflated tree replaces the activity's whole content view, which is why the views
		// below are looked up on the activity.
		view = ((LayoutInflater) (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
				.inflate(R.layout.ayplus_more_pages, container);
		activity.setContentView(view);

		url = morePageUrl;
		// The query carries the SDK level and the package name, with chid left empty. For example,
		// SDK 19 and package com.example.app give ...?adtype=a&os=19&chid=&pn=com.example.app.
		url = url + "?adtype=a" + "&os=" + Build.VERSION.SDK_INT + "&chid="
				+ "&pn=" + activity.getPackageName();

		webView = (WebView) activity.findViewById(R.id.more_pages_webView);
		progressBar = (ProgressBar) activity.findViewById(R.id.more_pages_pb);
		closeButton = (Button) activity
				.findViewById(R.id.more_pages_closebutton);
		messageView = (TextView) activity.findViewById(R.id.more_page_message);

		chromeClient = new MorePageChromeClient(this, progressBar,
				messageView, closeButton, webView);
		webClient = new MorePageWebClient(this, progressBar, messageView,
				closeButton, webView);

		if (webView != null) {
			ok = true;
			final WebView web = webView;
			final WebChromeClient chrome = chromeClient;
			final WebViewClient clientWV = webClient;
			final View.OnTouchListener tl2 = touchListener;

			if (web == null) {
				ok = false;
				AyLog.warn(TAG, "initialize webview failed. Illegal argument "
						+ web + ", " + chrome + ", "
						+ clientWV);

			} else {
				web.setVerticalScrollBarEnabled(true);
				web.setVerticalFadingEdgeEnabled(true);
				web.setVerticalScrollbarOverlay(true);
				web.setFocusable(true);
				web.requestFocus();
				if (tl2 != null) {
					web.setOnTouchListener(tl2);
				}
				web.getSettings().setJavaScriptEnabled(true);
				if (chrome != null) {
					web.setWebChromeClient(chrome);
				}

				if (clientWV != null) {
					web.setWebViewClient(clientWV);
				}
			}
			if (ok) {
				webView.setOnTouchListener(touchListener);
			}
			if (closeButton != null) {
				closeButton.setOnClickListener(clickListener);
			}
		}
		// A missing WebView aborts construction, and show reports that as a failure.
		if (!ok) {
			throw new Exception("initialize web page failed!");
		}

	}

	/**
	 * Returns false after starting AYPLUSActivity or when construction throws. Otherwise it
	 * returns true, even when the URL is blank and nothing loads.
	 */
	static boolean show(Activity activity) {
		boolean success = false;
		if (!(activity instanceof AYPLUSActivity)) {
			Intent launch = new Intent();
			launch.putExtra("ACTION", 4);
			launch.setClass(activity, AYPLUSActivity.class);
			activity.startActivityForResult(launch, 8797);
			return success;
		} else {
			try {
				// Destroys the WebView of any earlier page before the new page replaces the static
				// references.
				if (webView != null) {
					webView.destroy();
					webView = null;
				}
				instance = new MorePage(activity);
				// Activity lifecycle callbacks exist only from API level 14, so older systems skip
				// this cleanup on destroy.
				if (Build.VERSION.SDK_INT >= 14) {
					releaseOnDestroy(activity);
				}
			} catch (Exception e) {
				AyLog.error(TAG, "Exception cannot show more pages now");
				return success;
			}
			errorCode = 0;
			webView.setVisibility(View.VISIBLE);
			final WebView webView1 = webView;
			final ProgressBar pb = progressBar;
			final TextView tv = messageView;
			final Button cb = closeButton;

			final String url1 = url;

			if (webView1 == null || url1 == null || url1.trim().equals("")) {
				AyLog.warn(TAG, "load more page failed. " + webView1 + ", "
						+ tv + ", " + url1);
			} else {
				// Shows progress and hides the message and the close button; MorePageChromeClient
				// shows the button again when progress reaches 100.
				if (pb != null) {
					pb.setVisibility(View.VISIBLE);
				}

				if (tv != null) {
					tv.setVisibility(View.INVISIBLE);
				}
				if (cb != null) {
					cb.setVisibility(View.INVISIBLE);
				}

				if (webView1 != null) {
					webView1.stopLoading();
					// The cache is cleared so the page is fetched again on each opening.
					webView1.clearCache(true);
					webView1.setVisibility(View.VISIBLE);

				}
				webView1.loadUrl(url1);
			}
			success = true;

		}

		return success;
	}

	/**
	 * Registers a one-shot callback for when owner is destroyed. It unregisters itself and, if the
	 * current page still belongs to owner, destroys the WebView and nulls the static views and the
	 * instance.
	 */
	private static void releaseOnDestroy(final Activity owner) {
		owner.getApplication().registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					public void onActivityDestroyed(Activity a) {
						if (a != owner) {
							return;
						}
						owner.getApplication().unregisterActivityLifecycleCallbacks(this);
						// A newer page opened in another activity keeps its views.
						if (instance != null && instance.activity == owner) {
							if (webView != null) {
								webView.destroy();
							}
							webView = null;
							progressBar = null;
							messageView = null;
							closeButton = null;
							view = null;
							container = null;
							instance = null;
						}
					}

					public void onActivityCreated(Activity a, Bundle b) {
					}

					public void onActivityStarted(Activity a) {
					}

					public void onActivityResumed(Activity a) {
					}

					public void onActivityPaused(Activity a) {
					}

					public void onActivityStopped(Activity a) {
					}

					public void onActivitySaveInstanceState(Activity a, Bundle b) {
					}
				});
	}

}
