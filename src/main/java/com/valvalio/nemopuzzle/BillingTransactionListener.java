/*
 * Handles the purchase transaction result (message type 102). Code 0 marks the current user as
 * paid. Code 204 is ignored entirely, and every other code saves the flag as false, resets the
 * upgrade controls, shows the ad and then picks a status message by code.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.billing.BillingResultListener;

final class BillingTransactionListener implements BillingResultListener
{
    final NemoPuzzleActivity activity;
    
    BillingTransactionListener(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
 
    @Override
    public final void onBillingStatus( int messageType, int resultCode, Object message )
    {
        Logger.debug( NemoPuzzleActivity.TAG, "startBillingTransaction result "
                + messageType + ", " + resultCode + ", " + message );
        if ( messageType == 102 )
        {
            // On success the flag is saved before the UI is updated. Then hideAd and the
            // history query run in that order.
            if ( resultCode == 0 )
            {
                Logger.debug( NemoPuzzleActivity.TAG, "Paid OK" );
                // The flag is keyed by the current user's uid, so currentUser must be set when
                // this callback arrives.
                PuzzleConfig.saveAdRemoved( activity, NemoPuzzleActivity.currentUser.getUid(), true );
                activity.scheduleUpgradeLayout( false, false );
                NemoPuzzleActivity.hideAd( activity );
                activity.queryBillingHistory();
            }
            else if ( resultCode != 204 )
            {
                // A failed transaction overwrites any earlier true flag for this uid with false.
                PuzzleConfig.saveAdRemoved( activity, NemoPuzzleActivity.currentUser.getUid(), false );
                activity.scheduleUpgradeLayout( false, true );
                Logger.debug( NemoPuzzleActivity.TAG, "Paid Fail" );
                activity.showAd();
                // Code 5 only logs and posts no status message. Codes 200 and 6 both post the
                // service-error text.
                if ( resultCode == 5 )
                {
                    Logger.error( NemoPuzzleActivity.TAG, "Developer Error" );
                }
                else if ( resultCode == 200 )
                {
                    NemoPuzzleActivity.postStatusMessage( activity, activity.getResources().getString( R.string.nemopuzzle_billing_err_billing_service_error ) );
                }
                else if ( resultCode == 1 )
                {
                    NemoPuzzleActivity.postStatusMessage( activity, activity.getResources().getString( R.string.nemopuzzle_billing_err_billing_service_canceled ) );
                }
                else if ( resultCode == 2 )
                {
                    NemoPuzzleActivity.postStatusMessage( activity, activity.getResources().getString( R.string.nemopuzzle_billing_err_billing_service_unavailable ) );
                }
                else if ( resultCode == 202 )
                {
                    NemoPuzzleActivity.postStatusMessage( activity, activity.getResources().getString( R.string.nemopuzzle_msg_network_error ) );
                }
                else if ( resultCode == 201 )
                {
                    NemoPuzzleActivity.postStatusMessage( activity, activity.getResources().getString( R.string.nemopuzzle_msg_network_connection_timeout ) );
                }
                else if ( resultCode == 6 )
                {
                    NemoPuzzleActivity.postStatusMessage( activity, activity.getResources().getString( R.string.nemopuzzle_billing_err_billing_service_error ) );
                }
                else
                {
                    // Unlisted codes append the raw number; for example, code 7 posts the
                    // service-error text followed by ":7".
                    NemoPuzzleActivity.postStatusMessage( activity, activity.getResources().getString( R.string.nemopuzzle_billing_err_billing_service_error ) + ":" + resultCode );
                }
            }
        }
    }
}
