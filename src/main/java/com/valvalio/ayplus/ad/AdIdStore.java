/*
 * Static holder for the banner ad unit id. setAdId files the id under the primary or the fallback
 * slot and selects that slot; getAdId returns whichever slot is selected. For example,
 * setAdId("a", false) followed by getAdId() yields "a", and the primary slot keeps its old value.
 */
package com.valvalio.ayplus.ad;

class AdIdStore {
	private static final String TAG = AdIdStore.class.getName();
	private static AdIdStore instance = null;

	private static String primaryId;
	private static String fallbackId;
	private static int source = 0;
	private static boolean usePrimary = false;

	public static synchronized AdIdStore getInstance() {
		if (instance == null)
			instance = new AdIdStore();
		return instance;
	}

	static void setAdId(String id, boolean usePrimary) {

		if (usePrimary) {
			AdIdStore.usePrimary = true;
			source = 0;
			primaryId = id;
		} else {
			AdIdStore.usePrimary = false;
			source = 1;
			fallbackId = id;
		}
	}

	 static String getAdId() {
		return usePrimary ? primaryId : fallbackId;
	}

}
