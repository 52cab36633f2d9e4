/*
 * An AsyncTask that does no real background work: doInBackground only logs and returns Boolean
 * true. onPostExecute runs on the UI thread and reports RESULT_OK to the shared instance's IAB
 * listeners if the owner has a moduleId, or RESULT_ERROR if it does not.
 */
package com.valvalio.ayplus.billing;

import android.os.AsyncTask;

import com.valvalio.ayplus.AyLog;

final class GenerateTask extends AsyncTask {

    final AYPLUSBilling owner;

    GenerateTask(AYPLUSBilling billing) {

        this.owner = billing;
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        String result = new String("true");
        AyLog.debug(AYPLUSBilling.TAG, "RtBillingGenerateTask doInBackground()!!");


        return (Boolean) Boolean.valueOf(result);

    }

    @Override
    protected final void onPostExecute(Object result) {

        AyLog.debug(AYPLUSBilling.TAG, "RtBillingGenerateTask onPostExecute!!" + (Boolean) result);
        // Only initBilling sets moduleId. The constructor that starts this task does not, so the
        // reported status depends on whether initBilling has run on the owner before this point.
        if (this.owner.moduleId == null)
            this.owner.instance.iab.notifyBillingListeners(BillingResultListener.RESULT_ERROR);
        else
            this.owner.instance.iab
                    .notifyBillingListeners(BillingResultListener.RESULT_OK);
    }

    @Override
    protected final void onPreExecute() {

        AyLog.debug(AYPLUSBilling.TAG, "RtBillingGenerateTask onPreExecute!!");
    }
}
