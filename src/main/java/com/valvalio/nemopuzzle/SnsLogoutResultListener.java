/*
 * Receives the social logout result for the activity, which it reaches through SnsLogoutTask. Code
 * 0 reloads achievements and then rechecks billing; any other code only logs. The result type is
 * not checked, and the SNS panel and fcoin display are refreshed in every case.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.social.AYPLUSSocialResultListener;

final class SnsLogoutResultListener implements AYPLUSSocialResultListener
{
    final SnsLogoutTask logoutTask;

    SnsLogoutResultListener(SnsLogoutTask snsLogoutTask)
    {
        super();
        logoutTask = snsLogoutTask;
    }

    @Override
    public final void socialResult( int resultType, int resultCode, Object data )
    {
        Logger.debug( NemoPuzzleActivity.TAG, "logouted fcoin " + logoutTask.activity.getFcoinCount() );
        if ( resultCode == 0 )
        {
            logoutTask.activity.loadAchievementAndDownload();
            logoutTask.activity.checkBilling();
        }
        else
        {
            Logger.error( NemoPuzzleActivity.TAG, "logout fail" );
        }
        logoutTask.activity.refreshSnsLayout();
        NemoPuzzleActivity.refreshFcoin( logoutTask.activity );
    }
}
