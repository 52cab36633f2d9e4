/*
 * Callback for the SMS step of the unsubscribe flow. Success only logs the shortcode and message
 * from the checkout result. On failure it stops whatever operation is current, sets resultCode to
 * 1001, and shows a failure dialog that reports to failedCallback.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

class SmsHandler implements OperationCallback {

	final UnsubscribeService service;
	
	SmsHandler(UnsubscribeService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess() {
		// sms sent successfully
		Logger.log("Message sent to the number '" + this.service.flow.getCheckoutResult().getShortcode() + 
				"' with following contents: '" + this.service.flow.getCheckoutResult().getMessage() + "'.");
	}

	@Override
	public void onError() {
		Logger.log("SMS sending failed.");
		
		// When the flow comes from the instructions handler, currentOperation is the status check
		// started right after the SMS. Its listener is cleared before stop(), so the result
		// handler gets no report from it.
		if (this.service.getCurrentOperation() != null) {
			Logger.log("Stopping current operation: '" + this.service.getCurrentOperation().getClass().getSimpleName() + "'");
			this.service.getCurrentOperation().setListener(null);
			this.service.getCurrentOperation().stop();
		}
		
		// 1001 marks an SMS failure in the shared resultCode, as opposed to 1000 set when the
		// status check fails.
		this.service.resultCode = 1001;
		
		ShowMessageOperation mdOP = new ShowMessageOperation(this.service.failedCallback, this.service.flow);
		mdOP.setTitle(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe_failed"));
		mdOP.setMessage(ResourceUtils.getString((Context) this.service.activityRef.get(), "unable_to_send_sms"));
		this.service.currentOperation = mdOP;
		this.service.currentOperation.run();
	}

	@Override
	public void onCanceled() {
		Logger.log("Impossible state. SMS sending cannot be canceled.");
	}

}
