package c.mpayments.android.operation.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;

/**
 * The URL-redirect payment is recognized by the operator only over mobile data: success when the
 * active network is mobile, otherwise an error, so the user is asked to switch to mobile data.
 */
public class EnsureMobileNetworkOperation extends BaseOperation {

	public EnsureMobileNetworkOperation(OperationCallback listener, PurchaseController payment) {
		super(listener, payment);
	}

	@Override
	public void stop() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void recreate() {
	}

	@Override
	public void run() {
		ConnectivityManager cm = (ConnectivityManager) getPayment().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			Logger.debug("Mobile data network is active.", "EnsureMobileNetworkOperation");
			getListener().onSuccess();
		} else {
			Logger.debug("Mobile data network is not active.", "EnsureMobileNetworkOperation");
			getListener().onError();
		}
	}
}
