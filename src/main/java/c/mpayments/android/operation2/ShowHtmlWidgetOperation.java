package c.mpayments.android.operation2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Operation which shows the operator widget webpage inside a WebView
 * contained in a dialog.
 */
public class ShowHtmlWidgetOperation extends BaseOperation {

	// WebView widget showing the HTML widget page
	private WebView webView = null;

	// saved state of the WebView, restored when the dialog is recreated
	private Bundle savedState = null;
	
	// dialog used to show WebView to the user
	private WeakReference waitDialog;

	private FrameLayout container;

	public ShowHtmlWidgetOperation(OperationCallback listener,
			PurchaseController payment) {
		super(listener, payment);
	}

	private MessageDialog createWidgetDialog() {
		container = new FrameLayout(getPayment().getContext());
		
		// construct our web view if we don't have an older version saved
		if (webView == null) {
			webView = new WebView(getPayment().getContext());
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);

			webView.loadUrl(getPayment().getCheckoutResult().getUrl());
		} 

		container.addView(webView);

		// create our dialog
		MessageDialog dialog = new MessageDialog(getPayment().getContext());

		dialog.setContent(container);

		CloseClickListener listener = new CloseClickListener(this, dialog);

		dialog.setNoButton(ResourceUtils.getString(getPayment().getContext(),
				"close"), listener);

		DialogInterface.OnCancelListener cancelListener = new HtmlCancelListener(this);

		dialog.setOnCancelListener(cancelListener);

		return dialog;
	}
	
	@Override
	public void stop() {
		Logger.log("Stopping.", "ShowHtmlWidgetOperation");
		
		if (waitDialog != null && waitDialog.get() != null
				&& ((MessageDialog) waitDialog.get()).isShowing()) {
			((MessageDialog) waitDialog.get()).dismiss();
			waitDialog.clear();
			waitDialog = null;
		}
		
		getListener().onCanceled();
	}

	@Override
	public void destroy() {
		Logger.log("Destroying.", "ShowHtmlWidgetOperation");
		
		if (waitDialog != null && waitDialog.get() != null
				&& ((MessageDialog) waitDialog.get()).isShowing()) {
			((MessageDialog) waitDialog.get()).dismiss();
			waitDialog.clear();
			waitDialog = null;
		}

		// save state of WebView
		if (webView != null && webView != null) {
			savedState = new Bundle();
			webView.saveState(savedState);
		}
		
		if(webView != null) {
			container.removeView(webView);
		}
	}
	
	@Override
	public void pause() {
		//do nothing
	}

	@Override
	public void resume() {
		//do nothing
	}

	@Override
	public void recreate() {
		Logger.log("Recreating.", "ShowHtmlWidgetOperation");
		
		MessageDialog dialog = createWidgetDialog();
		waitDialog = new WeakReference(dialog);
		
		dialog.show();
		
		// restore state of WebView
		if (savedState != null) {
			Logger.log("Loading previous state...");
			webView.restoreState(savedState);
		}
	}

	@Override
	public void run() {
		MessageDialog dialog = createWidgetDialog();
		waitDialog = new WeakReference(dialog);
		
		// show the widget dialog
		dialog.show();		
	}
}
