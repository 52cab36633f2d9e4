package c.mpayments.android.operation.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import c.mpayments.android.util.Logger;

/**
 * Gets the SMS-sent result from SmsReceiver (what = result code of the sent broadcast),
 * unregisters the receiver and reports the outcome.
 */
class SmsSendHandler extends Handler {
	final SmsSendOperation operation;

	SmsSendHandler(SmsSendOperation operation) {
		this.operation = operation;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			operation.unregisterSmsReceiver();
		} catch (IllegalArgumentException e) {
			Logger.debug("SMS receiver was not registered.", "SmsSendOperation");
		}
		if (operation.getListener() == null)
			return;
		if (msg.what == Activity.RESULT_OK) {
			Logger.debug("SMS sent.", "SmsSendOperation");
			operation.getListener().onSuccess();
		} else {
			operation.handleSendError("result code " + msg.what + (msg.obj != null ? ", " + msg.obj : ""));
		}
	}
}
