/*
 * Supplies a failure case through the Failure interface. Its check is delegated to a fresh
 * MccMncUtils, and its title and description are string resources looked up through the stored
 * context; it offers no fix.
 */
package c.mpayments.android.failure;

import android.content.Context;
import android.content.Intent;

import c.mpayments.android.util.MccMncUtils;
import c.mpayments.android.util.ResourceUtils;

public class NoMccMncFailure implements Failure {

	private Context context;

	public NoMccMncFailure(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean hasProblem() {
		return new MccMncUtils().checkMccMnc(context);
	}

	@Override
	public String getTitle() {
		return ResourceUtils.getString(context, "fetching_fail_no_mcc_mnc");
	}

	@Override
	public String getDescription() {
		return ResourceUtils.getString(context, "fetching_fail_no_mcc_mnc_description");
	}

	@Override
	public String getFixButtonText() {
		// Null here and from getFixIntent, so callers get neither a button label nor an intent for
		// this case.
		return null;
	}

	@Override
	public Intent getFixIntent() {
		return null;
	}
}
