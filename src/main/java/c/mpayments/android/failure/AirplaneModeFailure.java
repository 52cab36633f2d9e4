/*
 * Supplies one failure case through the Failure interface. hasProblem decides whether the case
 * applies. The title, description and button label are string resources looked up by name through
 * the stored context, and the fix intent opens the system wireless settings screen.
 */
package c.mpayments.android.failure;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import c.mpayments.android.util.ConnectivityUtils;
import c.mpayments.android.util.ResourceUtils;

public class AirplaneModeFailure implements Failure {
	
	private Context context;

	public AirplaneModeFailure(Context context) {
		super();
		this.context = context;
	}

	@Override
	public boolean hasProblem() {
		// Returns the opposite of the helper's result, whereas the other failure classes pass
		// their helper's result through unchanged.
		if(ConnectivityUtils.checkAirplaneMode(context)){
			return false;
		}
		else
			return true;
	}

	@Override
	public String getTitle() {
		return ResourceUtils.getString(context, "fetching_fail_airplane_mode_enabled");
	}

	@Override
	public String getDescription() {
		return ResourceUtils.getString(context, "fetching_fail_airplane_mode_enabled_description");
	}

	@Override
	public String getFixButtonText() {
		return ResourceUtils.getString(context, "fetching_fail_airplane_mode_enabled_fix_button");
	}

	@Override
	public Intent getFixIntent() {
		return new Intent(Settings.ACTION_WIRELESS_SETTINGS);
	}

}
