package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.billing.BillingResultListener;

import java.util.ArrayList;

/**
 * Item validity handler for the BillingInitFailListener chain. It shows a message for each
 * outcome.
 */
final class BillingItemCheckAltListener implements BillingResultListener
{
    final BillingInitFailListener billingInitListener;

    BillingItemCheckAltListener(BillingInitFailListener billingInitListener)
    {
        super();
        this.billingInitListener = billingInitListener;
    }
    
    @Override
    public final void onBillingStatus( int messageType, int resultCode, Object message )
    {
        Logger2.debug( NemoPuzzleActivity.TAG, "checkItemIdValidPeriod result "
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
                    Logger2.debug( NemoPuzzleActivity.TAG, "Paid - online checked" );
                    NemoPuzzleActivity.access$4100( billingInitListener.activity, false, false );
                    NemoPuzzleActivity.access$4000( billingInitListener.activity,
                            billingInitListener.activity.getResources().getString( R.string.nemopuzzle_billing_msg_has_paid ), false, false, false );
                    NemoPuzzleActivity.access$2800( billingInitListener.activity );
                    // Stores the ad-removed flag under the current user's uid. currentUser must be
                    // non-null here.
                    PuzzleConfig.saveAdRemoved( billingInitListener.activity, NemoPuzzleActivity.currentUser.getUid(), true );
                }
                else
                {
                    Logger2.debug( NemoPuzzleActivity.TAG, "Un-Paid - online checked" );
                    // Unlike every other path, unpaid passes true, false to access$4100. It is
                    // followed by access$4300 and no ad.
                    NemoPuzzleActivity.access$4100( billingInitListener.activity, true, false );
                    NemoPuzzleActivity.access$4300( billingInitListener.activity );
                }
            }
            else
            {
                // 202 and 201 each show their own network text through access$4000 and
                // access$5100. Any other nonzero code is handled like unpaid, except for the
                // flags.
                if ( resultCode == 202 )
                {
                    NemoPuzzleActivity.access$4100( billingInitListener.activity, false, true );
                    NemoPuzzleActivity.access$4000( billingInitListener.activity, billingInitListener.activity.getResources().getString( R.string.nemopuzzle_msg_network_error ), false, true, true );
                    NemoPuzzleActivity.access$5100( billingInitListener.activity, billingInitListener.activity.getResources().getString( R.string.nemopuzzle_msg_network_error ) );
                }
                else if ( resultCode == 201 )
                {
                    NemoPuzzleActivity.access$4100( billingInitListener.activity, false, true );
                    NemoPuzzleActivity.access$4000( billingInitListener.activity, billingInitListener.activity.getResources().getString( R.string.nemopuzzle_msg_network_connection_timeout ), false, true, true );
                    NemoPuzzleActivity.access$5100( billingInitListener.activity, billingInitListener.activity.getResources().getString( R.string.nemopuzzle_msg_network_connection_timeout ) );
                }
                else
                {
                    Logger2.debug( NemoPuzzleActivity.TAG, "Invalid item - online checked" );
                    // This path passes false, true to access$4100, where the unpaid path passes
                    // true, false. The same access$4300 follows.
                    NemoPuzzleActivity.access$4100( billingInitListener.activity, false, true );
                    NemoPuzzleActivity.access$4300( billingInitListener.activity );
                }
            }
        }
    }
}
