/*
 * Reports how an operation ended: success, error or cancellation.
 */
package c.mpayments.android.operation;

/**
 * Basic callback interface 
 * 
 */
public interface OperationCallback {

	void onSuccess();
	void onError();
	void onCanceled();
}
