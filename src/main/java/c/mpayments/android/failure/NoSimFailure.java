/*
 * Supplies a failure case through the Failure interface whose check is
 * ConnectivityUtils.checkSimCard and whose title and description are string resources fetched
 * through the stored context.
 */
package c.mpayments.android.failure;

import android.content.Context;
import android.content.Intent;

import c.mpayments.android.util.ConnectivityUtils;
import c.mpayments.android.util.ResourceUtils;

public class NoSimFailure implements Failure {

	private Context context;

	public NoSimFailure(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean hasProblem() {
		return ConnectivityUtils.checkSimCard(context);
	}

	@Override
	public String getTitle() {
		return ResourceUtils.getString(context, "fetching_fail_no_sim");
	}

	@Override
	public String getDescription() {
		return ResourceUtils.getString(context, "fetching_fail_no_sim_description");
	}

	@Override
	public String getFixButtonText() {
		// No fix is offered: both the button text and the fix intent are null.
		return null;
	}

	@Override
	public Intent getFixIntent() {
		return null;
	}

}
