/*
 * Dialog button listener that opens its URI with an ACTION_VIEW intent started from the owning IAB
 * activity; IAB attaches it to the learn-more button of its help dialogs.
 */
package com.valvalio.ayplus.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class LearnMoreClickListener implements DialogInterface.OnClickListener {
    final IAB owner;
    final Uri uri;

    LearnMoreClickListener(IAB owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.intent.action.VIEW", this.uri);
        this.owner.startActivity(intent);
    }
}
