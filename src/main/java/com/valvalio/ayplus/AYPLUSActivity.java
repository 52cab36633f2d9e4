/*
 * Launches from an Intent whose "ACTION" extra picks one flow: social login, social invite, a
 * billing payment-options query, a payment-agent chooser dialog, or the more-pages screen.
 * Listeners and login data cannot travel in the Intent, so callers store them in static fields
 * through the setters before starting the activity, and onDestroy clears them again. A branch that
 * lacks the instance it needs, or gets an unknown action, finishes the activity at once. Otherwise
 * the activity stays open and is handed to the social, billing or more-pages code, which can close
 * it through destroyActivity.
 */
package com.valvalio.ayplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.valvalio.ayplus.billing.BillingResultListener;
import com.valvalio.ayplus.social.AYPLUSSocial;
import com.valvalio.ayplus.social.AYPLUSSocial.LoginData;
import com.valvalio.ayplus.social.AYPLUSSocialResultListener;

final public class AYPLUSActivity extends Activity {	

	/**
	 * Static because it is set before the activity instance exists; it is nulled in onDestroy, so
	 * the setter must be called again before each launch.
	 */
	private static AYPLUSSocialResultListener socialListener = null;
	/**
	 * Package-private, unlike the other two statics, so other classes in this package can read it
	 * directly.
	 */
	static BillingResultListener billingListener = null;
	private static LoginData loginData = null;
	
	AYPLUS ayplusInstance = null;
	AYPLUSSocial socialInstance = null;
	ProgressDialog progressDialog = null;
	/**
	 * Filled from the KEY_BILLING_IS_ALL_PAY_AGENTS extra, defaulting to false, only in the
	 * billing-query branch.
	 */
	boolean allPayAgents = false;
	/**
	 * Starts at 0, the same item the agent chooser dialog shows as checked.
	 */
	int selectedAgentIndex = 0;
	
	static final String logTag = AYPLUSActivity.class.getName();
	
	public final static String KEY_ACTION = "ACTION";
	/**
	 * Returned by getIntExtra when the Intent has no ACTION extra, so onCreate reaches its final
	 * else branch and finishes.
	 */
	public static final int ACTION_UNKNOWN = -1;
	public static final int ACTION_SOCIAL_LOGIN = 1;
	public static final int ACTION_SOCIAL_INVITE = 2;
	public static final int ACTION_BILLING_QUERY_PARAMS = 3;
	public static final int ACTION_MORE_PAGE = 4;
	public static final int ACTION_BILLING_SHOW_AGENTS = 5;
	
	public static final String KEY_BILLING_QUERY_PARAMS = "BILLING_QUERY_PARAMS";
	public static final String KEY_BILLING_SHOW_AGENTS = "BILLING_SHOW_AGENTS";
	public static final String KEY_BILLING_IS_ALL_PAY_AGENTS = "BILLING_ALL_AGENTS";
	
	
	public static void setBillingListener(BillingResultListener listener) {
		billingListener = listener;
	}
	
	public static void setLoginData(LoginData param) {
		loginData = param;
	}
	
	public static void setSocialListener(AYPLUSSocialResultListener listener) {
		socialListener = listener;
	}
	
	public final void destroyActivity() {
		AyLog.debug(logTag, "destroyActivity");
		finish();
	}
	
	@Override
    protected final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
		AyLog.verbose(logTag, "on activity result " + requestCode + ", " + resultCode + ", " + data);
		// request code of the social authorization flow
		if (requestCode == 9527) {
			// The result is handed to the social component only when login set socialInstance, but
			// the activity finishes for this request code either way; other request codes are
			// ignored.
			if (socialInstance != null) {
				socialInstance.authorizeCallback(requestCode, resultCode, data);
			}
			finish();
		}
	}
	
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent i = getIntent();
        
        // Stays 0 when there is no Intent; 0 matches no action constant, so the activity finishes
        // as unknown.
        int action = 0;
        if (i != null) {
        	action = i.getIntExtra(KEY_ACTION, ACTION_UNKNOWN);
        }
        
        AyLog.debug(logTag, "onCreate " + savedInstanceState + ", " + action);
        
        if (action == ACTION_SOCIAL_LOGIN) {
        	ayplusInstance = AYPLUS.getInstance();
        	if (ayplusInstance != null) {
        		socialInstance = ayplusInstance.getSocialInstance();
        		if (socialInstance != null) {
        			// The login call gets this activity and socialListener; the outcome is
        			// reported through that listener.
        			try {
        				socialInstance.login(this, loginData, socialListener);
        			}
        			catch(IllegalArgumentException e){
        				AyLog.warn(logTag, "activity illegal argument");
        				// A rejected login argument is reported as socialResult(0, 1, e); the
        				// invite branch reports with a first value of 6 instead.
        				if (socialListener != null) {
        					socialListener.socialResult(0, 1, e);
        				}
        				finish();
        			}
        		}
        		else {
        			AyLog.warn(logTag, "no social instance");
        			finish();
        		}
        	}
        	else {
    			AyLog.warn(logTag, "no AYPLUS instance");    			
        		finish();
        	}
        }
        else if (action == ACTION_SOCIAL_INVITE) {
        	ayplusInstance = AYPLUS.getInstance();
        	if (ayplusInstance != null) {
        		socialInstance = ayplusInstance.getSocialInstance();
        		if (socialInstance != null) {
        			if (i != null) {
        		        try {
	        		        // Each extra may be absent and then arrives as null; sendInvite
	        		        // decides what it accepts and signals rejection with
	        		        // IllegalArgumentException.
	        		        String[] ids = i.getStringArrayExtra("SOCIAL_INVITE_IDS");
	        		        String title = i.getStringExtra("SOCIAL_INVITE_TITLE");
	        		        String message = i.getStringExtra("SOCIAL_INVITE_MESSAGE");
	        				socialInstance.sendInvite(this, ids, title, message,
	        						socialListener);
        		        }
        		        catch(IllegalArgumentException e){
            				AyLog.warn(logTag, "activity illegal argument");
            				if (socialListener != null) {
            					socialListener.socialResult(6, 1, e);
            				}
            				finish();
            			}
        			}
        		}
        		else {
        			AyLog.warn(logTag, "no social instance");
        			finish();
        		}
        	}
        	else {
    			AyLog.warn(logTag, "no AYPLUS instance");    			
        		finish();
        	}        	
        }
        else if (action == ACTION_BILLING_QUERY_PARAMS) {
        	
        	String chid = i.getStringExtra(KEY_BILLING_QUERY_PARAMS);
        	allPayAgents = i.getBooleanExtra(KEY_BILLING_IS_ALL_PAY_AGENTS, false);
        	if (chid == null || chid.equalsIgnoreCase("")) {
        		AyLog.warn(logTag, "no options available. It's never be invoked.");
        	}
        	else {
        		// The dialog is indeterminate and not cancelable (last argument false), so it
        		// stays up until other code dismisses it; its content is then swapped for a bare
        		// ProgressBar.
        		progressDialog = ProgressDialog.show(this, "", null, true, false);
            	ProgressBar pb = new ProgressBar(this);
            	progressDialog.setContentView(pb);
            	
            	// The listener holds this activity, so the payment-options result can reach the
            	// dialog and the activity.
            	PaymentOptionsListener poListener = new PaymentOptionsListener(this);
            	AYPLUS.getInstance().getBillingInstance().getAvailablePayOptsAndParams(chid, poListener);
        	}
        }
        else if (action == ACTION_BILLING_SHOW_AGENTS) {
        	AlertDialog.Builder aDialog = null;
        	ArrayAdapter<String> arrayAdapter = null;
        	String chid = null;
        
        	AyLog.warn(logTag, "Show Billing Payment Agent Dialog");
        	
        	// The extra is read as a string of one-letter agent codes; "I" and "C" each add one
        	// label, matched ignoring case, and any other character is skipped. For example, "iCx"
        	// gives two entries in that order.
        	chid = i.getStringExtra(KEY_BILLING_SHOW_AGENTS);
        	
        	arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        
        	for (int index = 0; index < chid.length(); index++) {
        		AyLog.debug(logTag, "Payment Agent Abbreviation, chat(" + index + ") = " +
        				chid.charAt(index));
        		if (String.valueOf(chid.charAt(index)).equalsIgnoreCase("I")) {
        			arrayAdapter.add("IAB");
        		}
        		else if (String.valueOf(chid.charAt(index)).equalsIgnoreCase("C")) {
        			arrayAdapter.add("CENTILI");
        		}
        	}
		
        	aDialog = new AlertDialog.Builder(this);
		
        	aDialog.setTitle(this.getString(R.string.pay_agent_title));
        	aDialog.setAdapter(arrayAdapter, null);
        	// This call installs the same adapter again together with a click listener, with item
        	// 0 checked.
        	aDialog.setSingleChoiceItems(arrayAdapter, 0, new BillingDialogClickListener(this));
        
        	AlertDialog alert = aDialog.create();
        	// Cancelling the dialog goes to a listener that also holds this activity.
        	alert.setOnCancelListener(new BillingDialogCancelListener(this));
        	alert.show();
        }
        else if (action == ACTION_MORE_PAGE) {
        	AyLog.warn(logTag, "show through ayplusactivity instance");
        	ayplusInstance = AYPLUS.getInstance();
        	if (ayplusInstance != null) {
        		// A false result means nothing was shown, so the activity closes instead of
        		// staying empty.
        		if (ayplusInstance.showMorePages(this) == false) {
        			AyLog.warn(logTag, "no more pages instance");
        			finish();
        		}
        	}
        	else {
    			AyLog.warn(logTag, "no AYPLUS instance");    			
        		finish();
        	}       	
        	
        }
        else {
			AyLog.warn(logTag, "unknown action " + action);
        	finish();
        }
        
    }
	
	@Override
    public final void onDestroy() {
        super.onDestroy();
        AyLog.debug(logTag, "onDestroy");
        // Clearing the statics stops a later launch from reusing this instance's listeners or
        // login data.
        socialListener = null;
        billingListener = null;
        loginData = null;
    }
}
