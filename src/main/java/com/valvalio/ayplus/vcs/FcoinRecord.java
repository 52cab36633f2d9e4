package com.valvalio.ayplus.vcs;

import android.util.Log;

/**
 * Fcoin entity like FcoinInfo but without mode. Here an unset balance is Integer.MIN_VALUE, not
 * -1, and appId starts non-null.
 */
class FcoinRecord {
	private String tag = FcoinRecord.class.getName();
	private String uid;
	private String appId;
	private String shareCode;
	private int balance;
	private String orderNo;
	private String message;

	FcoinRecord(){
		Log.d(tag, "New FCoininfo!!");
		this.uid = null;
		this.appId = "";
		this.shareCode = null;
		this.message = null;
		this.orderNo =  null;
		this.balance = Integer.MIN_VALUE;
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
