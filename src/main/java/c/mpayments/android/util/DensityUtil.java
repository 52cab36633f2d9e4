package c.mpayments.android.util;

import android.content.Context;

import c.mpayments.android.model.PackageInfoDTO;
import c.mpayments.android.model.ServiceInfoDTO;

/**
 * Size conversion for the dialogs built in code, and the package lookup by price.
 */
public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Index of the first package with the given price, or -1 when none has it.
	 */
	public static int findPackageIndex(Double price, ServiceInfoDTO serviceInfo) {
		if (price == null || serviceInfo == null || serviceInfo.getPackages() == null) {
			return -1;
		}
		for (int i = 0; i < serviceInfo.getPackages().size(); i++) {
			PackageInfoDTO packageInfo = (PackageInfoDTO) serviceInfo.getPackages().get(i);
			if (packageInfo.getPrice() != null && Double.compare(packageInfo.getPrice(), price) == 0) {
				return i;
			}
		}
		return -1;
	}
}
