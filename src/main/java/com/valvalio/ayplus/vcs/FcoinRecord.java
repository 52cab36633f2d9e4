package com.valvalio.ayplus.vcs;

import android.util.Log;

/**
 * Fcoin entity like FcoinInfo but without mode. Here an unset balance is Integer.MIN_VALUE, not
 * -1, and snsId starts non-null.
 */
class FcoinRecord {
	private String tag = FcoinRecord.class.getName();
	private String uuid;
	private String snsId;
	private String groupId;
	private int balance;
	private String appId;
	private String devId;

	FcoinRecord(){
		Log.d(tag, "New FCoininfo!!");
		this.uuid = null;
		this.snsId = "";
		this.groupId = null;
		this.devId = null;
		this.appId =  null;
		this.balance = Integer.MIN_VALUE;
	}
	

	final String getUuid() {
		return uuid;
	}

	/**
	 * @return the balance
	 */
	final int getBalance() {
		return balance;
	}


	/**
	 * @param balance the balance to set
	 */
	final void setBalance(int balance) {
		this.balance = balance;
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
	 * @param snsId the snsId to set
	 */
	final void setSnsId(String snsId) {
		this.snsId = snsId;
	}


	/**
	 * @return the groupId
	 */
	final String getGroupId() {
		return groupId;
	}


	/**
	 * @param groupId the groupId to set
	 */
	final void setGroupId(String groupId) {
		this.groupId = groupId;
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
}
