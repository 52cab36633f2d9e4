package com.valvalio.ayplus.billing.params;

import com.valvalio.ayplus.AyLog;

public class PaymentHistory {
  // Log tag
  private String logTag = PaymentHistory.class.getName();

  // Merchant TransactionId
  private String transactionId;

  // Merchant OrderId
  private String orderId;

  // Merchant Gid
  private String merchantId;

  // Product Id
  private String productId;

  // Store Id
  private String storeId;

  // Payment Signature
  private String signature;

  // Receipt Token
  private String receiptToken;

  // Item Name
  private String itemName;

  // Purchase State
  private int status;

  // Purchase Time
  private long purchaseTime;

  // Expiry Time
  private long expiryTime;

  // Purchase Timestamp
  private String timestamp;

  // Quantity
  private int quantity;

  // Amount
  private float amount;

  // Application Id
  private String appId;

  // App key
  private String appKey;

  // Api key
  private String apiKey;

  // Retry count
  private int retryCount;

  /** Constructor. */
  public PaymentHistory() {
    AyLog.info(logTag, "New PaymentHistory!!");
  }

  /**
   * Get the order id
   * 
   * @return orderId
   */
  public final String getOrderId() {
    return orderId;
  }

  /**
   * Set the amount
   * 
   * @param amount
   *          The amount
   */
  public final void setAmount(float amount) {
    this.amount = amount;
  }

  /**
   * Set the quantity
   * 
   * @param quantity
   *          quantity
   */
  public final void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  /**
   * Set the purchase time
   * 
   * @param purchaseTime
   *          The purchase time
   */
  public final void setPurchaseTime(long purchaseTime) {
    this.purchaseTime = purchaseTime;
  }

  /**
   * Set the order id
   * 
   * @param orderId
   *          The order id
   */
  public final void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  /**
   * Get the merchant id.
   * 
   * @return merchantId
   */
  public final String getMerchantId() {
    return merchantId;
  }

  /**
   * Set the purchase status
   * 
   * @param status
   *          The purchase state
   */
  public final void setStatus(int status) {
    this.status = status;
  }

  /**
   * Set the purchase expiry time in millisecond
   * 
   * @param expiryTime
   *          The expiry time
   */
  public final void setExpiryTime(long expiryTime) {
    this.expiryTime = expiryTime;
  }

  /**
   * Set the merchant id
   * 
   * @param merchantId
   *          The merchant id
   */
  public final void setMerchantId(String merchantId) {
    this.merchantId = merchantId;
  }

  /**
   * Get the store id
   * 
   * @return storeId
   */
  public final String getStoreId() {
    return storeId;
  }

  /**
   * Get the quantity
   * 
   * @return quantity
   */
  public final int getQuantity() {
    return quantity;
  }

  /**
   * Set the item name
   * 
   * @param itemName
   *          The item name
   */
  public final void setItemName(String itemName) {
    this.itemName = itemName;
  }

  /**
   * Set the timestamp
   * 
   * @param timestamp
   *          The purchase timestamp
   */
  public final void setTimestamp(String timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Set the store id
   * 
   * @param storeId
   *          The store id
   */
  public final void setStoreId(String storeId) {
    this.storeId = storeId;
  }

  /**
   * Get the item name
   * 
   * @return itemName
   */
  public final String getItemName() {
    return itemName;
  }

  /**
   * Get the status
   * 
   * @return status
   */
  public final int getStatus() {
    return this.status;
  }

  /**
   * Set the product id
   * 
   * @param productId
   *          The product id
   */
  public final void setProductId(String productId) {
    this.productId = productId;
  }

  /**
   * Get the purchase time
   * 
   * @return purchaseTime
   */
  public final long getPurchaseTime() {
    return purchaseTime;
  }

  /**
   * Set the application id
   * 
   * @param appId
   *          The application id
   */
  public final void setAppId(String appId) {
    this.appId = appId;
  }

  /**
   * Get the timestamp
   * 
   * @return timestamp
   */
  public final String getTimestamp() {
    return timestamp;
  }

  /**
   * Set the app key
   * 
   * @param appKey
   *          The app key
   */
  public final void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  /**
   * Get the expiry time
   * 
   * @return expiryTime
   */
  public final long getExpiryTime() {
    return expiryTime;
  }

  /**
   * Set the api key
   * 
   * @param apiKey
   *          The api key
   */
  public final void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  /**
   * Get the product id
   * 
   * @return productId
   */
  public final String getProductId() {
    return productId;
  }

  /**
   * Set the signature
   * 
   * @param signature
   *          The signature
   */
  public final void setSignature(String signature) {
    this.signature = signature;
  }

  /**
   * Get the retry count.
   * 
   * @return retryCount
   */
  public final int getRetryCount() {
    return retryCount;
  }

  /**
   * Set the Receipt Token
   * 
   * @param receiptToken
   *          The Receipt Token
   */
  public final void setReceiptToken(String receiptToken) {
    this.receiptToken = receiptToken;
  }

  /**
   * Reset the retry count.
   */
  public final void reset() {
    this.retryCount = 0;
  }

  /**
   * Set the transaction id
   * 
   * @param transactionId
   *          The transactionId
   */
  public final void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  /**
   * @return the appId
   */
  public final String getAppId() {
    return appId;
  }

  /**
   * @return the appKey
   */
  public final String getAppKey() {
    return appKey;
  }

  /**
   * @return the apiKey
   */
  public final String getApiKey() {
    return apiKey;
  }

  /**
   * @return the signature
   */
  public final String getSignature() {
    return signature;
  }

  /**
   * @return the receiptToken
   */
  public final String getReceiptToken() {
    return receiptToken;
  }

  /**
   * @return the transactionId
   */
  public final String getTransactionId() {
    return transactionId;
  }

  /**
   * @return the amount
   */
  public final float getAmount() {
    return amount;
  }
}
