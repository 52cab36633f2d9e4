package com.valvalio.ayplus.vcs;

// VCS share modes and status values
public class AYPLUSVcsConstant {
	/**
	 * Values for vcsMode.
	 */
	public static final int NO_SHARE_VCOINS = 0; 
	public static final int SHARE_WITHIN_DEVAPPS = 1;
	// status values
	public static int AYPLUS_VCS_MODULE_NEWUSER = 2;
	/**
	 * Returned by getFcoin until initialization completes.
	 */
	public static int AYPLUS_VCS_INIT_INCOMPLETE = -255;
}
