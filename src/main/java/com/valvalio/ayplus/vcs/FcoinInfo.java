package com.valvalio.ayplus.vcs;

import android.util.Log;

/**
 * Fcoin entity carrying nofcoins. The constructor marks unset values: moduleId -1, nofcoins
 * Integer.MIN_VALUE, and snsId left null.
 */
class FcoinInfo {
	private String tag = FcoinInfo.class.getName();
	private String uuid;
	private String snsId;
	private String devId;
	private int moduleId;
	private int nofcoins;
	private String appId;
	private String timestamp;

	FcoinInfo(){
		// Logged on every construction.
		Log.d(tag, "New Fcoin info!!");
		this.uuid = null;
		this.devId = null;
		this.appId = null;
		this.moduleId = -1;
		this.nofcoins = Integer.MIN_VALUE;
		this.timestamp = null;
	}
	

	final String getUuid() {
		return uuid;
	}

	/**
	 * @return the moduleId
	 */
	final int getModuleId() {
		return moduleId;
	}


	/**
	 * @param moduleId the moduleId to set
	 */
	final void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}


	/**
	 * @param uuid the uuid to set
	 */
	final void setUuid(String uuid) {
		this.uuid = uuid;
	}


	final String getSnsId() {
		return snsId;
	}


	/**
	 * @return the nofcoins
	 */
	final int getNofcoins() {
		return nofcoins;
	}


	/**
	 * @param nofcoins the nofcoins to set
	 */
	final void setNofcoins(int nofcoins) {
		this.nofcoins = nofcoins;
	}


	/**
	 * @param snsId the snsId to set
	 */
	final void setSnsId(String snsId) {
		this.snsId = snsId;
	}


	/**
	 * @return the devId
	 */
	final String getDevId() {
		return devId;
	}


	/**
	 * @param devId the devId to set
	 */
	final void setDevId(String devId) {
		this.devId = devId;
	}


	/**
	 * @return the appId
	 */
	final String getAppId() {
		return appId;
	}


	/**
	 * @param appId the appId to set
	 */
	final void setAppId(String appId) {
		this.appId = appId;
	}


	/**
	 * @return the timestamp
	 */
	final String getTimestamp() {
		return timestamp;
	}


	/**
	 * @param timestamp the timestamp to set
	 */
	final void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
}
