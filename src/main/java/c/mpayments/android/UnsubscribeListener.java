package c.mpayments.android;

/**
 * Told the outcome of SubscriptionManager.stopSubscription. The failure code is one of 1 to 4
 * (payment condition), SubscriptionManager.ALREADY_UNSUBSCRIBED, SMS_COULD_NOT_BE_SENT or -1.
 */
public interface UnsubscribeListener {

	void onUnsubscribeSuccess();

	void onUnsubscribeFailed(int code);

	void onUnsubscribeCanceled();
}
