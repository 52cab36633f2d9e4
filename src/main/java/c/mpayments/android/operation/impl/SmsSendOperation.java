/*
 * Sends the purchase SMS, either at once or after the user confirms in a Yes/No dialog. The
 * constructor wraps an SmsSendHandler in an SmsReceiver, and sendSms gives that receiver to each
 * SmsSender, so send results come back through the handler. With confirmation, Yes calls sendSms,
 * and No or Back report onCanceled without sending. dialogShown records that the confirmation
 * dialog is open, so recreate can rebuild it; each button path clears the flag. The dialog itself
 * is held only weakly.
 */
package c.mpayments.android.operation.impl;

import android.os.Handler;

import c.mpayments.android.dialog.MessageDialog;
import c.mpayments.android.operation.BaseOperation;
import c.mpayments.android.operation.OperationCallback;
import c.mpayments.android.response.PurchaseController;
import c.mpayments.android.model.InstructionInfoDTO;
import c.mpayments.android.model.PackageInfoDTO;
import c.mpayments.android.sms.SmsReceiver;
import c.mpayments.android.sms.SmsSender;
import c.mpayments.android.util.Logger;
import c.mpayments.android.util.ResourceUtils;

import java.lang.ref.WeakReference;

public class SmsSendOperation extends BaseOperation {

	/**
	 * A single receiver, made in the constructor, is shared by every send of this operation.
	 */
	SmsReceiver smsReceiver = null;

	private WeakReference dialogRef=null;
	boolean dialogShown = false;
	
	/**
	 * When true, run sends at once and shows no dialog.
	 */
	private boolean sendDirectly = true;
	
	
	Handler handler = new SmsSendHandler(this);

	 public SmsSendOperation(OperationCallback listener, PurchaseController payment, boolean quiet) {
		super(listener, payment);

		// quiet maps to sendDirectly: a quiet operation skips the confirmation dialog.
		this.sendDirectly = quiet; 
		
		smsReceiver = new SmsReceiver(handler);
		
	}
	 
	 /**
	  * Logs the output text, then reports onError to the current listener.
	  */
	 void handleSendError(String output) {	
				Logger.debug("SmsSendOperation: SmsManager returned error when sending SMS message:" + output);
				
				getListener().onError();		 
	 }
	 
	 private MessageDialog createConfirmDialog() {

		 MessageDialog dialog = new MessageDialog(getPayment().getContext());

		// The message below requires getSelectedIndex to be a valid index into the package list
		// and a checkout result to exist. The format arguments go in the order price, item, SMS
		// text, shortcode.
		dialog.setTitle(ResourceUtils.getString(getPayment().getContext(), "purchase_confirmation_title"));

		//Purchase confirmation message: price, item description, SMS text and shortcode
		String message =
		String.format(ResourceUtils.getString(getPayment().getContext(), "purchase_confirmation_message"),
				//Price
				((PackageInfoDTO)getPayment().getPurchaseInfo().getPackages().get(getPayment().getSelectedIndex())).getPrice(),
				//Item description
				getPayment().getPurchaseInfo().getItem(),
				//Message
				getPayment().getCheckoutResult().getMessage(),
				//Shortcode
				getPayment().getCheckoutResult().getShortcode()
		);

		dialog.setMessage(message);

		// The three listeners share this dialog instance, so each one dismisses the same dialog it
		// was built with.
		dialog.setYesButton(ResourceUtils.getString(getPayment().getContext(), "yes"), new YesClickListener(this, dialog));
		
		dialog.setNoButton(ResourceUtils.getString(getPayment().getContext(), "no"), new NoClickListener(this, dialog));
						
		dialog.setOnCancelListener(new ConfirmCancelListener(this, dialog));  
		
		return dialog;
		
		 
	 }
		
	 final void sendSms() {
		 
		 // Each call builds a new sender but passes the same receiver.
		 SmsSender sender = new SmsSender(payment.getContext(), smsReceiver);

		InstructionInfoDTO instructions = getPayment().getCheckoutResult();

		Logger.debug("Sending SMS to the number: '" + instructions.getShortcode() +"' with text: '" + instructions.getMessage() + "'", "SmsSendOperation");
		sender.send(instructions.getShortcode(), instructions.getMessage());
		
	}

	 
	 final void unregisterSmsReceiver() {
		 // Unregisters from the application context.
		 payment.getContext().getApplicationContext().unregisterReceiver(smsReceiver);
	 }

	
	@Override
	public void stop() {
		
		
	}
	
	@Override
	public void destroy() {		
		// The reference is null before a dialog exists and may be cleared after one; either way
		// there is nothing to dismiss.
		MessageDialog dialog = dialogRef != null ? (MessageDialog) dialogRef.get() : null;
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	
	
	@Override
	public void recreate() {		
		// This is set only on the confirmation path, so a direct send never shows a dialog on
		// recreate.
		if (dialogShown) {
			MessageDialog dialog = createConfirmDialog();
			dialogRef = new WeakReference(dialog);
			dialog.show();
		}
	}

	@Override
	public void run() {

		if (sendDirectly) {
			sendSms();
		} else {
			
			//DIALOG: Ask for confirmation
			MessageDialog dialog = createConfirmDialog();
			dialogRef = new WeakReference(dialog);
			dialog.show();
			// Set after show, so a recreate from now on rebuilds the dialog until a button or Back
			// clears the flag.
			dialogShown = true;
		}
	}	
	
	 
	
}
