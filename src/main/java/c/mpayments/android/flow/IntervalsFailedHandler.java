/*
 * Handles the result of fetching subscription intervals, the first network step of the unsubscribe
 * flow. On success it branches on the request's test mode. Test mode goes straight to a test
 * payment that reports to resultCallback; otherwise it fetches unsubscribe instructions, which
 * report to instructionsCallback. On error it builds a failure dialog whose text depends on the
 * intervals status, and on cancel a dialog saying the subscription is unchanged. Each new
 * operation is stored as the service's currentOperation before it runs.
 */
package c.mpayments.android.flow;

import android.content.Context;

import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.operation.impl.ShowMessageOperation;
import c.mpayments.android.operation.impl.TestPaymentOperation;
import c.mpayments.android.operation3.GetUnsubscribeInstructionOperation;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;
import c.mpayments.android.util.StatusCodes;

class IntervalsFailedHandler implements OperationCallback {

	final UnsubscribeService service;
	
	IntervalsFailedHandler(UnsubscribeService service) {
		this.service = service;
	}
	
	@Override
	public void onSuccess() {
		// Test mode skips the instruction, SMS and status-check steps entirely, and the test
		// payment's result goes straight to the unsubscribe result handler.
		if (service.flow.getRequest().isTestModeEnabled()) {
			this.service.currentOperation = new TestPaymentOperation(
					this.service.resultCallback, this.service.flow, false);
			this.service.currentOperation.run();
		} else {
			this.service.currentOperation = new GetUnsubscribeInstructionOperation(
					this.service.instructionsCallback, this.service.flow);
			this.service.currentOperation.run();
		}
	}

	@Override
	public void onError() {
		Logger.log("Get intervals operation FAILED.");
		String title = ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe_failed");
		String message = ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe_failed_generic");
		
		// Only the first matching status adds a reason, after a space. For example,
		// UNSUPPORTED_COUNTRY gives the generic text, a space, the country text, then the
		// auto-unsubscribe note on a new line. The two service statuses format their text with the
		// localized "unsubscribe" word. Any other status, or a null result, leaves just the
		// generic text plus the note.
		if (this.service.flow.getIntervalsResult() != null) {
			if (this.service.flow.getIntervalsResult().getStatus().equals(StatusCodes.UNSUPPORTED_MNO))
				message += " " + ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsupported_mno");
			else if (this.service.flow.getIntervalsResult().getStatus().equals(StatusCodes.UNSUPPORTED_COUNTRY))
				message += " " + ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsupported_country");
			else if (this.service.flow.getIntervalsResult().getStatus().equals(StatusCodes.UNEXISTING_SERVICE))
				message += " " + String.format(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unexisting_service"), ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe"));
			else if (this.service.flow.getIntervalsResult().getStatus().equals(StatusCodes.DISABLED_SERVICE))
				message += " " + String.format(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_disabled_service"), ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe"));
		}
		
		message += "\n" + ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_auto_unsubscribe_note");
		
		ShowMessageOperation mdOP = new ShowMessageOperation(this.service.failedCallback, this.service.flow);
		mdOP.setTitle(title);
		mdOP.setMessage(message);
		this.service.currentOperation = mdOP;
		this.service.currentOperation.run();
	}

	@Override
	public void onCanceled() {
		Logger.log("Get products operation CANCELED.");
		
		// The dialog reports to canceledCallback, so the cancel path ends the same way as other
		// unsubscribe cancellations.
		ShowMessageOperation mdOP = new ShowMessageOperation(this.service.canceledCallback, this.service.flow);
		mdOP.setTitle(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_unsubscribe_canceled"));
		mdOP.setMessage(ResourceUtils.getString((Context) this.service.activityRef.get(), "subscription_state_unchanged"));
		this.service.currentOperation = mdOP;
		this.service.currentOperation.run();
	}

}
