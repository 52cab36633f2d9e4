/*
 * Interprets the item-validity reply (message type 101) in the flow started by
 * BillingInitFailListener, and makes every UI call through that listener's activity field. A
 * successful reply that carries an ArrayList counts as paid. A successful reply without one counts
 * as unpaid and hands off to checkBillingUser. Nonzero codes 202 and 201 report network trouble to
 * the user, and any other nonzero code also ends in checkBillingUser.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.billing.BillingResultListener;

import java.util.ArrayList;

final class BillingItemCheckAltListener implements BillingResultListener
{
    /**
     * Held only to reach its activity field; no other state of the init listener is read.
     */
    final BillingInitFailListener billingInitListener;

    BillingItemCheckAltListener(BillingInitFailListener billingInitListener)
    {
        super();
        this.billingInitListener = billingInitListener;
    }
    
    @Override
    public final void onBillingStatus( int messageType, int resultCode, Object message )
    {
        Logger.debug( NemoPuzzleActivity.TAG, "checkItemIdValidPeriod result "
                + messageType + ", " + resultCode + ", " + message );
        if ( messageType == 101 )
        {
            if ( resultCode == 0 )
            {
                // The list's contents are never read, so even an empty ArrayList is treated as
                // paid.
                if ( ( message != null ) && ( message instanceof ArrayList ) )
                {
                    Logger.debug( NemoPuzzleActivity.TAG, "Paid - online checked" );
                    billingInitListener.activity.scheduleUpgradeLayout( false, false );
                    // The has-paid text is shown with all three trailing flags false, unlike the
                    // network-error paths below, which pass false, true, true.
                    billingInitListener.activity.updateBillingDialog(                             billingInitListener.activity.getResources().getString( R.string.nemopuzzle_billing_msg_has_paid ), false, false, false );
                    NemoPuzzleActivity.hideAd( billingInitListener.activity );
                    // currentUser must be non-null here, since its uid keys the saved ad-removed
                    // flag, so the paid state is stored per user.
                    PuzzleConfig.saveAdRemoved( billingInitListener.activity, NemoPuzzleActivity.currentUser.getUid(), true );
                }
                else
                {
                    Logger.debug( NemoPuzzleActivity.TAG, "Un-Paid - online checked" );
                    // Unlike every other path, unpaid passes true, false to scheduleUpgradeLayout. It is
                    // followed by checkBillingUser and no ad.
                    billingInitListener.activity.scheduleUpgradeLayout( true, false );
                    NemoPuzzleActivity.checkBillingUser( billingInitListener.activity );
                }
            }
            else
            {
                // 202 and 201 each show their own network text through updateBillingDialog and
                // postStatusMessage. Any other nonzero code is handled like unpaid, except for the
                // flags.
                if ( resultCode == 202 )
                {
                    billingInitListener.activity.scheduleUpgradeLayout( false, true );
                    // The network-error text appears twice, once in the billing dialog and once as
                    // a posted status message. No ad change or user check follows.
                    billingInitListener.activity.updateBillingDialog( billingInitListener.activity.getResources().getString( R.string.nemopuzzle_msg_network_error ), false, true, true );
                    NemoPuzzleActivity.postStatusMessage( billingInitListener.activity, billingInitListener.activity.getResources().getString( R.string.nemopuzzle_msg_network_error ) );
                }
                else if ( resultCode == 201 )
                {
                    billingInitListener.activity.scheduleUpgradeLayout( false, true );
                    // Same pattern as code 202, but with the connection-timeout text.
                    billingInitListener.activity.updateBillingDialog( billingInitListener.activity.getResources().getString( R.string.nemopuzzle_msg_network_connection_timeout ), false, true, true );
                    NemoPuzzleActivity.postStatusMessage( billingInitListener.activity, billingInitListener.activity.getResources().getString( R.string.nemopuzzle_msg_network_connection_timeout ) );
                }
                else
                {
                    Logger.debug( NemoPuzzleActivity.TAG, "Invalid item - online checked" );
                    // This path passes false, true to scheduleUpgradeLayout, where the unpaid path passes
                    // true, false. The same checkBillingUser follows.
                    billingInitListener.activity.scheduleUpgradeLayout( false, true );
                    NemoPuzzleActivity.checkBillingUser( billingInitListener.activity );
                }
            }
        }
    }
}
