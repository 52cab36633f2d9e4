/*
 * Turns DelayRunnable's result codes into listener calls on the handler's thread: 0 calls
 * onSuccess, 1 calls onCanceled, and any other value is ignored.
 */
package c.mpayments.android.operation.impl;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

	final TestPaymentOperation owner;
	
	ResultHandler (TestPaymentOperation o)	{
		owner = o;
	}

	@Override
	public void handleMessage(Message msg) {
		//0: delay finished, 1: interrupted
		if(msg.what == 0)
			owner.getListener().onSuccess();
		else if(msg.what == 1)
			owner.getListener().onCanceled();			
	}
	
}
