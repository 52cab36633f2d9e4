/*
 * run registers a receiver for incoming-SMS broadcasts on the application context and returns at
 * once; the result arrives later in the receiver's callback. In a broadcast, the first message
 * whose sender equals the checkout's shortcode is stored as smsCode. The receiver is then
 * unregistered and success is reported. stop unregisters and reports a cancel only while the
 * receiver is still registered, so stop after success does nothing.
 */
package c.mpayments.android.operation.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsMessage;

import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.util.Logger;

/**
 * Waits for an incoming SMS from the checkout's shortcode; its text is the received code.
 * stop cancels the wait.
 */
public class WaitSmsOperation extends BaseOperation {

	private String smsCode = null;

	private BroadcastReceiver receiver = null;

	public WaitSmsOperation(OperationCallback listener, PurchaseController payment) {
		super(listener, payment);
	}

	public String getSmsCode() {
		return smsCode;
	}

	/**
	 * Nulling receiver after unregistering keeps a second call from unregistering again, which
	 * unregisterReceiver would reject with an exception.
	 */
	private void unregister() {
		if (receiver != null) {
			getPayment().getContext().getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void stop() {
		if (receiver != null) {
			unregister();
			getListener().onCanceled();
		}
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
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
				if (pdus == null)
					return;
				for (Object pdu : pdus) {
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, intent.getStringExtra("format"));
					// Read again for each message, so the checkout result must be set before an
					// SMS arrives. A null shortcode matches no message.
					String shortcode = getPayment().getCheckoutResult().getShortcode();
					if (sms != null && shortcode != null && shortcode.equals(sms.getOriginatingAddress())) {
						smsCode = sms.getMessageBody();
						Logger.debug("SMS received from " + shortcode, "WaitSmsOperation");
						unregister();
						getListener().onSuccess();
						return;
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// From API level 33 registration takes an explicit export flag. RECEIVER_EXPORTED lets
		// broadcasts sent from outside the app reach this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			getPayment().getContext().getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			getPayment().getContext().getApplicationContext().registerReceiver(receiver, filter);
		}
	}
}
