/*
 * Logs the result of a billing history query delivered through BillingResultListener. Only message
 * type 106 is examined, and nothing is stored or shown to the user.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.billing.BillingResultListener;

final class BillingHistoryListener implements BillingResultListener
{
    final NemoPuzzleActivity activity;
    
    BillingHistoryListener(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
 
    @Override
    public final void onBillingStatus( int messageType, int resultCode, Object message )
    {
        Logger.debug( NemoPuzzleActivity.TAG, "billing history result "
                + messageType + ", " + resultCode + ", " + message );
        if ( messageType == 106 )
        {
            if ( resultCode == 0 )
            {
                // A successful 106 result is cast to String, so it must carry text; any other type
                // would throw ClassCastException here.
                String historyString = (String) message;
                Logger.debug( NemoPuzzleActivity.TAG, "billing history " + historyString );
            }
            else
            {
                Logger.debug( NemoPuzzleActivity.TAG, "billing history failed " + resultCode + ", " + message );
            }
        }
    }
}
