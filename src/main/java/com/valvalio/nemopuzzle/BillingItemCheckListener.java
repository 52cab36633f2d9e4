package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.billing.BillingResultListener;

import java.util.ArrayList;

/**
 * Handles the item validity result that follows BillingInitListener.
 */
final class BillingItemCheckListener implements BillingResultListener
{
    final BillingInitListener billingInitListener;

    BillingItemCheckListener(BillingInitListener billingInitListener)
    {
        super();
        this.billingInitListener = billingInitListener;
    }
    
    @Override
    public final void onBillingStatus( int messageType, int resultCode, Object message )
    {
        Logger.debug( NemoPuzzleActivity.TAG, "checkItemIdValidPeriod result "
                + messageType + ", " + resultCode + ", " + message );
        // Only messageType 101 is handled. Other types are logged and ignored.
        if ( messageType == 101 )
        {
            if ( resultCode == 0 )
            {
                // The item counts as paid only when the message is an ArrayList. A null or any
                // other type takes the unpaid branch.
                if ( ( message != null ) && ( message instanceof ArrayList ) )
                {
                    Logger.debug( NemoPuzzleActivity.TAG, "Paid - online checked" );
                    // The paid path passes false, false to scheduleUpgradeLayout and shows no ad. It then
                    // runs hideAd, saves the ad-removed flag (read on rotation) and queries history, in that order.
                    billingInitListener.activity.scheduleUpgradeLayout( false, false );
                    NemoPuzzleActivity.hideAd( billingInitListener.activity );
                    PuzzleConfig.saveAdRemoved( billingInitListener.activity, NemoPuzzleActivity.currentUser.getUid(), true );
                    billingInitListener.activity.queryBillingHistory();
                }
                else
                {
                    billingInitListener.activity.scheduleUpgradeLayout( false, true );
                    Logger.error( NemoPuzzleActivity.TAG, "Un-Paid - online checked" );
                    billingInitListener.activity.showAd();
                }
            }
            else
            {
                // A nonzero result code is handled like unpaid: the same scheduleUpgradeLayout flags, and
                // the ad is shown.
                billingInitListener.activity.scheduleUpgradeLayout( false, true );
                Logger.error( NemoPuzzleActivity.TAG, "Invalid item - online checked" );
                billingInitListener.activity.showAd();
            }
        }
    }
}
