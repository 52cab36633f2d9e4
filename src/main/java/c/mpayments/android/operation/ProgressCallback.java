/*
 * Adds a progress signal to OperationCallback's three outcome signals.
 */
package c.mpayments.android.operation;

public interface ProgressCallback extends OperationCallback {
	
	void onProgress();	
}
