/*
 * Handles the billing module's init result (message type 100) in the quieter flow, which shows no
 * message on failure. On success the fixed item id is checked through checkItemIdValidPeriod, with
 * BillingItemCheckListener as the receiver. Other message types are only logged.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.billing.BillingResultListener;

import java.util.ArrayList;

final class BillingInitListener implements BillingResultListener
{
    final NemoPuzzleActivity activity;
    
    BillingInitListener(NemoPuzzleActivity nemoPuzzleActivity)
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
                // With no account SDK, a successful init stops here, so neither the ad nor the
                // upgrade controls change.
                if ( NemoPuzzleActivity.accountSdk != null )
                {
                    ArrayList<String> mArrayList = new ArrayList<String>();
                    mArrayList.add( "1383278012529" );
                    NemoPuzzleActivity.accountSdk.checkItemIdValidPeriod( mArrayList, new BillingItemCheckListener( this ) );
                }
            }
            else
            {
                // Init failure passes false, true to scheduleUpgradeLayout and falls back to showing the ad.
                Logger.error( NemoPuzzleActivity.TAG, "billing init failed " + resultCode + ", " + message );
                activity.scheduleUpgradeLayout( false, true );
                activity.showAd();
            }
        }
    }
}
