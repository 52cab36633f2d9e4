/*
 * Dialog button listener that finishes the owning IAB activity; IAB attaches it to the OK button
 * of its help dialogs.
 */
package com.valvalio.ayplus.billing;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final IAB owner;

    FinishClickListener(IAB owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.finish();
    }
}
