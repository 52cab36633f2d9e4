package c.mpayments.android;

/**
 * Gets the result of checkServiceAvailabilityAsync, on the worker thread that checked.
 */
public interface ServiceAvailabilityListener {

	void onServiceStatusObtained(int status);
}
