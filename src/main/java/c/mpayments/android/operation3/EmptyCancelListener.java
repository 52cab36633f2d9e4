/*
 * Cancel handler for the info dialog that does nothing. Backing out of the info dialog therefore
 * changes no operation state and calls no listener.
 */
package c.mpayments.android.operation3;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {

    final ShowIntervalsOperation operation;

    EmptyCancelListener(ShowIntervalsOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {}
}
