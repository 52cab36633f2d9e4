/*
 * Sends one text message and has its result delivered by broadcast to the given SmsReceiver,
 * registered on the application context so it does not depend on an activity.
 */
package c.mpayments.android.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

/**
 * Sends a premium SMS. The receiver is registered on the application context and gets the
 * SMS-sent result.
 */
public class SmsSender {

	private final Context context;

	private final SmsReceiver receiver;

	public SmsSender(Context context, SmsReceiver receiver) {
		this.context = context.getApplicationContext();
		this.receiver = receiver;
	}

	public void send(String number, String text) {
		IntentFilter filter = new IntentFilter(SmsReceiver.ACTION_SMS_SENT);
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 a runtime receiver must state whether it is exported; not exported, only
			// this app can deliver to it.
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		Intent sent = new Intent(SmsReceiver.ACTION_SMS_SENT);
		sent.setPackage(context.getPackageName());
		// Request code 0 each time with FLAG_UPDATE_CURRENT reuses one PendingIntent;
		// FLAG_IMMUTABLE is required from API 31.
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		try {
			SmsManager.getDefault().sendTextMessage(number, null, text, sentIntent, null);
		} catch (RuntimeException e) {
			// A failure thrown at once reaches the handler as message -2 with the exception text.
			receiver.sendFailed(e.toString());
		}
	}
}
