package com.valvalio.ayplus.billing.params;

import com.valvalio.ayplus.AyLog;

public class IabParams {
	/** A tag string for log. */
	private String logTag = IabParams.class.getName();
	
	/** Product Id. */
	private String productId;
	
	/** Interval of transaction. Possible values: "always", "random", "monthly", "yearly". */
	private String interval;
	
	/** Description of the product. */
	private String description;
	
	/** Name of the product. */
	private String title;
	
	/** Client id. */
	private String clientId;
	
	/** Currency of the product. */
	private String currency;
	
	/** Quantity of the product to be bought by the customer. */
	private int quantity;
	
	/** Price of the product. */
	private float price;
	
	/** Two-letter language code. */  
	private String languageCode;
	
	/** Name of the merchant. */
	private String merchantName;
	
	/** Redirect URL. */
	private String redirectUrl;
	
	/** Callback URL. */
	private String callbackUrl;
	
	/** Api key. */
	private String apiKey;
	
	/** Index of the price package. */
	private int packageIndex;

	/** Item Name. */
	private String itemName;
	
	/** Store Id. */
	private String storeId;
	
	/** Payment option code the user picked. */
	private String paymentOption;
	
	public IabParams() {
	    AyLog.info(logTag, "New IABParams!!");
	}
	
	/**
	 * Get the Product Id of the credit.
	 * @return
	 * 		Product Id
	 */
	public final String getProductId() {
		return productId;
	}

	/**
	 * Set the price of credit
	 * @param price
	 * 		Price of credit
	 */
	public final void setPrice(float price) {
		this.price = price;
	}

	/**
	 * Set the quantity of credit
	 * @param quantity
	 * 		Quantity of credit
	 */
	public final void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * Set the product id of the credit.
	 *
	 * @param productId
	 *            Product Id
	 */
	public final void setProductId(String productId) {
		this.productId = productId;
	}
	
	/**
	 * Get the Store ID of the credit.
	 * @return
	 * 		Store Id
	 */
	public final String getStoreId() {
		return storeId;
	}
	
	/**
	 * Set the payment option code the user picked.
	 * @param paymentOption
	 * 		Payment option code
	 */
	public final void setPaymentOption(String paymentOption){
		this.paymentOption = paymentOption;
	}
	
	public final void setPackageIndex(int packageIndex){
		this.packageIndex = packageIndex;
	}

	/**
	 * Set the store id of the credit.
	 *
	 * @param storeId
	 *            Store Id
	 */
	public final void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	
	/**
	 * Get the item name of the credit.
	 * @return
	 * 		Item name
	 */
	public final String getItemName() {
		return itemName;
	}	
	
	/**
	 * Set the item name of the credit.
	 *
	 * @param itemName
	 *            Item name
	 */
	public final void setItemName(String itemName) {
		this.itemName = itemName;
	}
	
	/**
	 * Get the interval of credit.
	 * @return
	 * 		Interval of credit
	 */
	public final String getInterval() {
		return interval;
	}

	/**
	 * Set the interval of the credit.
	 * @param interval
	 * 		Interval of credit
	 */
	public final void setInterval(String interval) {
		this.interval = interval;
	}

	/**
	 * Get the description of credit.
	 * @return
	 * 		Description of credit
	 */
	public final String getDescription() {
		return description;
	}
	
	/**
	 * Set the description of the credit.
	 * @param description
	 * 		Description of credit
	 */
	public final void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Get the Title of credit.
	 * @return
	 * 		Titile of the credit
	 */
	public final String getTitle() {
		return title;
	}
	
	/**
	 * Set the title of the credit.
	 * @param title
	 * 		Title of credit
	 */
	public final void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Get the Client id of credit.
	 * @return
	 * 		Client id of credit
	 */
	public final String getClientId() {
		return this.clientId;
	}
	
	/**
	 * Set the callback URL of the credit.
	 * @param callbackUrl
	 * 		Callback URL of credit
	 */
	public final void setCallbackUrl(String callbackUrl){
		this.callbackUrl = callbackUrl;
	}
	
	/**
	 * Get the currency of credit.
	 * @return
	 * 		Currency of credit
	 */
	public final String getCurrency() {
		return currency;
	}
		
	/**
	 * Set the Centili client id of the credit.
	 * @param clientId
	 * 		Client ID of credit
	 */
	public final void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Get the quantity of credit.
	 * @return
	 * 		Quantity of credit
	 */
	public final int getQuantity() {
		return quantity;
	}
	
	/**
	 * Set the currency of the credit.
	 * @param currency
	 * 		Currency of credit
	 */
	public final void setCurrency(String currency) {
		this.currency = currency;
	}
	
	/**
	 * Get the Price of credit.
	 * @return
	 * 		Price of credit
	 */
	public final float getPrice() {
		return price;
	}
	
	/**
	 * Set the Language Code of the credit.
	 * @param languageCode
	 * 		Languagaue Code of credit
	 */
	public final void setLanguageCode(String languageCode){
		this.languageCode = languageCode;
	}
	
	/**
	 * Get the language Code of credit.
	 * @return
	 * 		language code of credit
	 */
	public final String getLanguageCode(){
		return this.languageCode;
	}
	
	/**
	 * Set the merchant name of the credit.
	 * @param merchantName
	 * 		Merchant name of credit
	 */
	public final void setMerchantName(String merchantName){
		this.merchantName = merchantName;
	}
	
	/**
	 * Get the package index
	 */
	public final int getPackageIndex(){
		return packageIndex;
	}

	/**
	 * Set the redirect URL of credit.
	 * @param redirectUrl
	 * 		Redirect URL of credit
	 */

	public final void setRedirectUrl(String redirectUrl){
		this.redirectUrl = redirectUrl;
	}

	 /**
	  * Get the merchant name of credit.
	  * @return
	  * 	Merchant name of credit
	  */
	public final String getMerchantName(){
		return this.merchantName;
	}
	/**
	  * Set the Api Key 
	  * @param apiKey
	  * 		Api key for the credit
	  */
	public final void setApiKey(String apiKey){
		this.apiKey = apiKey;
	}
	/**
	 * Get the Api Key 
	  * @return
	  * 	Api key for the credit
	 */
	public final String getApiKey(){
		return this.apiKey;
	}

}
