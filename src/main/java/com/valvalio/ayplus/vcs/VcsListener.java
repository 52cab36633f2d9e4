/*
 * Status callback for the VCS. FcoinInitTask reports ACTION_INIT_VCS with VCS_RESULT_OK and the
 * current balance as object.
 */
package com.valvalio.ayplus.vcs;

public interface VcsListener {
	public static int VCS_RESULT_OK = 0;
	public static int VCS_RESULT_SERVICE_UNAVAILABLE = 1;
	public static int VCS_RESULT_ERROR = 2;
	public static int VCS_RESULT_INIT_NOTCOMPLETE = 3;
	public static int VCS_RESULT_INIT_FAIL = 4;
	public static int ACTION_INIT_VCS = 100;

	public void onVcsStatus(int action, int result, Object object);
}
