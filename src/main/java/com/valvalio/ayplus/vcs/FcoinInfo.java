package com.valvalio.ayplus.vcs;

import android.util.Log;

/**
 * Fcoin entity carrying mode. The constructor marks unset values: balance -1, mode
 * Integer.MIN_VALUE, and appId left null.
 */
class FcoinInfo {
	private String tag = FcoinInfo.class.getName();
	private String uid;
	private String appId;
	private String shareCode;
	private int balance;
	private int mode;
	private String orderNo;
	private String message;

	FcoinInfo(){
		// Logged on every construction.
		Log.d(tag, "New Fcoin info!!");
		this.uid = null;
		this.shareCode = null;
		this.orderNo = null;
		this.balance = -1;
		this.mode = Integer.MIN_VALUE;
		this.message = null;
	}
	

	final String getUid() {
		return uid;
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
	 * @param uid the uid to set
	 */
	final void setUid(String uid) {
		this.uid = uid;
	}


	final String getAppId() {
		return appId;
	}


	/**
	 * @return the mode
	 */
	final int getMode() {
		return mode;
	}


	/**
	 * @param mode the mode to set
	 */
	final void setMode(int mode) {
		this.mode = mode;
	}


	/**
	 * @param appId the appId to set
	 */
	final void setAppId(String appId) {
		this.appId = appId;
	}


	/**
	 * @return the shareCode
	 */
	final String getShareCode() {
		return shareCode;
	}


	/**
	 * @param shareCode the shareCode to set
	 */
	final void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}


	/**
	 * @return the orderNo
	 */
	final String getOrderNo() {
		return orderNo;
	}


	/**
	 * @param orderNo the orderNo to set
	 */
	final void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}


	/**
	 * @return the message
	 */
	final String getMessage() {
		return message;
	}


	/**
	 * @param message the message to set
	 */
	final void setMessage(String message) {
		this.message = message;
	}
	
}
