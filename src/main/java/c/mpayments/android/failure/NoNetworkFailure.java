/*
 * Supplies a failure case through the Failure interface. hasProblem returns
 * ConnectivityUtils.checkNetwork unchanged, and the title, description and button label are string
 * resources fetched by name through the stored context. The fix intent opens the system wireless
 * settings.
 */
package c.mpayments.android.failure;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import c.mpayments.android.util.ConnectivityUtils;
import c.mpayments.android.util.ResourceUtils;

public class NoNetworkFailure implements Failure {

	private Context context;

	public NoNetworkFailure(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean hasProblem() {
		return ConnectivityUtils.checkNetwork(context);
	}

	@Override
	public String getTitle() {
		return ResourceUtils.getString(context, "fetching_fail_no_network");
	}

	@Override
	public String getDescription() {
		return ResourceUtils.getString(context, "fetching_fail_no_network_description");
	}

	@Override
	public String getFixButtonText() {
		return ResourceUtils.getString(context, "fetching_fail_no_network_fix_button");
	}

	@Override
	public Intent getFixIntent() {
		// A new intent is built on each call, so a caller may add flags to it without affecting
		// later calls.
		return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
	}
}
