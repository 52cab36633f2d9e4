/*
 * Handles the billing module's init result (message type 100) in a flow that reports failures to
 * the user. On success, when an account SDK exists, it asks checkItemIdValidPeriod about one fixed
 * item id and routes the reply to BillingItemCheckAltListener. On failure it resets the upgrade
 * controls, shows a service-error message and shows the ad.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.billing.BillingResultListener;

import java.util.ArrayList;

final class BillingInitFailListener implements BillingResultListener
{
    /**
     * BillingItemCheckAltListener reads this field to reach the activity.
     */
    final NemoPuzzleActivity activity;
    
    BillingInitFailListener(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
    
    @Override
    public final void onBillingStatus( int messageType, int resultCode, Object message )
    {
        Logger.debug( NemoPuzzleActivity.TAG, "initBillingModule result "
                + messageType + ", " + resultCode + ", " + message );
        if ( messageType == 100 )
        {
            if ( resultCode == 0 )
            {
                // accountSdk is a static that may be null; a successful init then does nothing
                // more, and the ad and upgrade controls are left unchanged.
                if ( NemoPuzzleActivity.accountSdk != null )
                {
                    ArrayList<String> mArrayList = new ArrayList<String>();
                    mArrayList.add( "1383278012529" );
                    NemoPuzzleActivity.accountSdk.checkItemIdValidPeriod( mArrayList, new BillingItemCheckAltListener( this ) );
                }
            }
            else
            {
                Logger.error( NemoPuzzleActivity.TAG, "billing init failed " + resultCode + ", " + message );
                // On failure the service-error text goes to both updateBillingDialog and postStatusMessage, and
                // then the ad is shown.
                activity.scheduleUpgradeLayout( false, true );
                activity.updateBillingDialog( activity.getResources().getString( R.string.nemopuzzle_billing_err_billing_service_error ),
                        false, false, true );
                NemoPuzzleActivity.postStatusMessage( activity, activity.getResources().getString( R.string.nemopuzzle_billing_err_billing_service_error ) );
                activity.showAd();
            }
        }
    }
}
