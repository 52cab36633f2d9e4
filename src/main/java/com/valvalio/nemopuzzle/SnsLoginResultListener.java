/*
 * Receives the social login result for the activity, which it reaches through SnsLoginTask. Code 0
 * reloads achievements and then rechecks billing; any other code only logs. The result type is not
 * checked, and the SNS panel and fcoin display are refreshed in every case.
 */
package com.valvalio.nemopuzzle;

import com.valvalio.ayplus.social.AYPLUSSocialResultListener;

final class SnsLoginResultListener implements AYPLUSSocialResultListener
{
    final SnsLoginTask loginTask;

    SnsLoginResultListener(SnsLoginTask snsLoginTask)
    {
        super();
        loginTask = snsLoginTask;
    }

    @Override
    public final void socialResult( int resultType, int resultCode, Object data )
    {
        Logger.debug( NemoPuzzleActivity.TAG, "logined fcoin " + loginTask.activity.getFcoinCount() );
        if ( resultCode == 0 )
        {
            loginTask.activity.loadAchievementAndDownload();
            loginTask.activity.checkBilling();
        }
        else
        {
            Logger.error( NemoPuzzleActivity.TAG, "login fail" );
        }
        loginTask.activity.refreshSnsLayout();
        NemoPuzzleActivity.refreshFcoin( loginTask.activity );
    }
}
