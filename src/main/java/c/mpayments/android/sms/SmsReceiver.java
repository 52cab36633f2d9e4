package c.mpayments.android.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Receives the SMS-sent broadcast of SmsSender and hands its result code to the handler.
 */
public class SmsReceiver extends BroadcastReceiver {

	public static final String ACTION_SMS_SENT = "c.mpayments.android.SMS_SENT";

	private final Handler handler;

	public SmsReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handler.sendEmptyMessage(getResultCode());
	}

	/**
	 * Reports a send that failed before it reached the radio.
	 */
	void sendFailed(String reason) {
		handler.sendMessage(handler.obtainMessage(-2, reason));
	}
}
