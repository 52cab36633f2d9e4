package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.social.AYPLUSSocialResultListener;

/**
 * Handles the user check for billing. Only messageType 0 is acted on.
 */
final class BillingUserCheckListener implements AYPLUSSocialResultListener
{
    final NemoPuzzleActivity activity;
    
    BillingUserCheckListener(NemoPuzzleActivity nemoPuzzleActivity)
    {
        super();
        activity = nemoPuzzleActivity;
    }
 
    @Override
    public final void socialResult( int messageType, int resultCode, Object message )
    {
        Logger.debug( NemoPuzzleActivity.TAG, "billing check user result " + messageType + ", " + resultCode );
        if ( messageType == 0 )
        {
            // On success, restoreBilling runs before achievements are reloaded.
            if ( resultCode == 0 )
            {
                NemoPuzzleActivity.restoreBilling( activity );
                activity.loadAchievementAndDownload();
            }
            else
            {
                // On failure the restore-fail text goes to updateBillingDialog, and then the ad is shown.
                activity.updateBillingDialog( activity.getResources().getString( R.string.nemopuzzle_billing_msg_restore_fail ),
                        false, true, true );
                activity.showAd();
            }
            // Runs for both outcomes of messageType 0, so the SNS panel and refreshFcoin always
            // follow a handled result.
            activity.refreshSnsLayout();
            NemoPuzzleActivity.refreshFcoin( activity );
        }
    }
}
