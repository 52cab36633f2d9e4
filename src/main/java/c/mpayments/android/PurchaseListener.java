package c.mpayments.android;

/**
 * Told the outcome of a purchase or subscription. The response may be null when the flow ended
 * before anything was known (unmet payment condition).
 */
public interface PurchaseListener {

	void onPurchaseSuccess(PurchaseResponse purchaseResponse);

	void onPurchaseFailed(PurchaseResponse purchaseResponse);

	void onPurchasePending(PurchaseResponse purchaseResponse);

	void onPurchaseCanceled(PurchaseResponse purchaseResponse);
}
