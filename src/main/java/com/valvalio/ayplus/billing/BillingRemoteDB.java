/*
 * Builds pipe-delimited command strings for a remote billing REST service, posts them over HTTP,
 * and for selects writes the reply back into the caller's parameter object. Each public operation
 * (insert, update, delete, select) first stores the operation name and a table name in instance
 * fields. It then calls buildSql, which reads the stored operation to pick a command format, and
 * sendRequest, which posts the command with retries. Only select passes the reply on to
 * parseResponse. Because operation, tableName and sqlStatement are instance fields overwritten at
 * the start of every call, one instance must not run two operations at the same time.
 */
package com.valvalio.ayplus.billing;

import com.valvalio.ayplus.AYPLUS;
import com.valvalio.ayplus.AyLog;
import com.valvalio.ayplus.billing.params.CpInfo;
import com.valvalio.ayplus.billing.params.IabParams;
import com.valvalio.ayplus.billing.params.PaymentHistory;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

class BillingRemoteDB
{
  private final String selectOp = "select";
  private final String insertOp = "insert";
  private final String updateOp = "update";
  private final String deleteOp = "delete";
  /**
   * Set by each public operation just before buildSql runs; buildSql takes no operation parameter
   * and depends on this value being current.
   */
  private String operation;
  private String tableName;
  private String sqlStatement;
  private String tag = BillingRemoteDB.class.getName();
  private final String splitRegex = "\\|";
  /**
   * Separator between the command code and its arguments; sendRequest and parseResponse split on
   * this character, so the first token is always read as the command code.
   */
  private final String pipe = "|";
  private String dbName;
  
  /**
   * Only stores the database name, which sendRequest writes to the log.
   */
  public BillingRemoteDB(String paramString)
  {
    this.dbName = paramString;
  }
  
  /**
   * Maps the three supported classes to table names and returns null for any other class; each
   * public operation stops before building a command when it gets null.
   */
  private static String tableNameOf(Class<?> paramClass)
  {
    String str = null;
    if (paramClass == IAB.class) {
      str = "iabparams";
    } else if (paramClass == PaymentHistory.class) {
      str = "paymenthistory";
    } else if (paramClass == CpInfo.class) {
      str = "cpinfo";
    }
    return str;
  }
  
  /**
   * Returns the command for the current operation and class, or an empty string when no format
   * applies. IAB selects key off the IabParams client id. PaymentHistory selects take a list of
   * item ids, a prebuilt signature, or fields of one record. CpInfo selects accept only a prebuilt
   * CPQY01 key.
   */
  private String buildSql(Class<?> paramClass, Object ptr)
  {
    String str = "";
    AyLog.debug(this.tag, "[BillingRemoteDB]PREPARE SQL CONDITION!! --> " + paramClass.toString());
    if (paramClass == IAB.class)
    {
      if (this.operation.equalsIgnoreCase("select"))
      {
        if ((ptr instanceof IabParams))
        {
          str = ((IabParams)ptr).getClientId();
          AyLog.debug(this.tag, "keyStr = " + str);
          if (str != null)
          {
            // IABQY01 and IABQY03 keys are sent unchanged
            if ((!str.startsWith("IABQY01")) && (!str.startsWith("IABQY03")))
            {
              if (str.startsWith("IABQY02"))
              {
                // Appends product id, merchant name, the billing instance gid and the app id,
                // giving five tokens, e.g. IABQY02|p1|m1|g1|a1, which parseResponse later matches
                // by the same prefix.
                str = "IABQY02|" + ((IabParams)ptr).getProductId() + pipe + ((IabParams)ptr).getMerchantName() + pipe + AYPLUS.getInstance().getBillingInstance().getGid() + pipe + AYPLUSBilling.appId;
              }
              else if (str.startsWith("CENTILIQY01"))
              {
                // Same five-token layout as IABQY02; only the code differs, and sendRequest uses
                // that code as the endpoint path.
                str = "CENTILIQY01|" + ((IabParams)ptr).getProductId() + pipe + ((IabParams)ptr).getMerchantName() + pipe + AYPLUS.getInstance().getBillingInstance().getGid() + pipe + AYPLUSBilling.appId;
              }
              else if (str.startsWith("ALLAGENTQY01"))
              {
                str = "ALLAGENTQY01|" + ((IabParams)ptr).getProductId() + pipe + ((IabParams)ptr).getMerchantName() + pipe + AYPLUS.getInstance().getBillingInstance().getGid() + pipe + AYPLUSBilling.appId;
              }
              else
              {
                // A client id with none of the known prefixes produces an empty command.
                str = "";
              }
            }
          }
          else
          {
            str = "";
          }
        }
      }
      else if ((!this.operation.equalsIgnoreCase("insert")) && (!this.operation.equalsIgnoreCase("update")) && (!this.operation.equalsIgnoreCase("delete")))
      {
        AyLog.debug(this.tag, "WRONG OPERATION!! --> " + this.operation);
      }
    }
    else if (paramClass == PaymentHistory.class)
    {
      AyLog.debug(this.tag, "Inside Payment History");
      if (this.operation.equalsIgnoreCase("select"))
      {
        // The list form expects element 0 as a prefix token and elements 1 onward as item ids.
        if ((ptr instanceof ArrayList))
        {
          ArrayList<String> localArrayList = (ArrayList)ptr;
          if (localArrayList.isEmpty())
          {
            AyLog.debug(this.tag, "ITEMID IS NULL!!");
            return "";
          }
          int i = localArrayList.size();
          // With a single element there are no item ids to match, so no command is built.
          if (i <= 1) {
            return "";
          }
          // Of this loop, only the pass with j equal to 0 changes anything, so str becomes the
          // first element.
          for (int j = 0; j < i; j++)
          {
            if (j == 0) {
              str = (String)localArrayList.get(j);
            }
          }
          str = str + "|(";
          // Joins the ids with " or ". Example: [x, a, b] gives x|(item_id='a' or item_id='b'),
          // and the prefix then makes it PAYQY01|x|(item_id='a' or item_id='b').
          for (int j = 1; j < i; j++)
          {
            str = str + "item_id='" + (String)localArrayList.get(j) + "'";
            if (i > j + 1) {
              str = str + " or ";
            }
          }
          str = str + ")";
          str = "PAYQY01" + pipe + str;
          AyLog.debug(this.tag, "PAYQY01, sqlStr = " + str);
        }
        else if ((ptr instanceof PaymentHistory))
        {
          // A non-null signature is used as the command only when it starts with PAYQY03 or
          // PAYQY02; any other signature leaves the command empty.
          String keyStr = ((PaymentHistory)ptr).getSignature();
          AyLog.debug(this.tag, "PaymentHistory keyStr = " + keyStr);
          if (keyStr != null)
          {
            if (keyStr.startsWith("PAYQY03")) {
              str = keyStr;
            } else if (keyStr.startsWith("PAYQY02")) {
              str = keyStr;
            }
          }
          else
          {
            // With no signature, the command is built from the gid and product id, e.g.
            // PAYQY02|g1|p1.
            String gidStr = AYPLUS.getInstance().getBillingInstance().getGid();
            String userStr = gidStr + pipe + ((PaymentHistory)ptr).getProductId();
            str = "PAYQY02" + pipe + userStr;
          }
        }
      }
      else if (this.operation.equalsIgnoreCase("insert"))
      {
        // Insert requires an order id; without one no command is built.
        if (((PaymentHistory)ptr).getOrderId() == null)
        {
          AyLog.debug(this.tag, "Order ID IS NULL!!");
          return "";
        }
        String str1 = "(" + "order_id";
        String str2 = "('" + ((PaymentHistory)ptr).getOrderId() + "'";
        if (((PaymentHistory)ptr).getMerchantId() != null)
        {
          str1 = str1 + ", person_oid";
          str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getMerchantId() + "'";
        }
        if (((PaymentHistory)ptr).getStoreId() != null)
        {
          str1 = str1 + ", sku";
          str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getStoreId() + "'";
        }
        str1 = str1 + ", " + "goods_quantity";
        str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getQuantity() + "'";
        if (((PaymentHistory)ptr).getItemName() != null)
        {
          str1 = str1 + ", " + "agent";
          str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getItemName() + "'";
        }
        str1 = str1 + ", " + "status";
        str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getStatus() + "'";
        str1 = str1 + ", " + "paidtime";
        str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getPurchaseTime() + "'";
        if (((PaymentHistory)ptr).getTimestamp() != null)
        {
          str1 = str1 + ", " + "paydate";
          str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getTimestamp() + "'";
        }
        str1 = str1 + ", " + "paidexpire";
        str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getExpiryTime() + "'";
        if (((PaymentHistory)ptr).getProductId() != null)
        {
          str1 = str1 + ", " + "item_id";
          str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getProductId() + "'";
        }
        str1 = str1 + ", " + "usedcount";
        str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getRetryCount() + "'";
        if (((PaymentHistory)ptr).getAppId() != null)
        {
          str1 = str1 + ", " + "appid";
          str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getAppId() + "'";
        }
        if (((PaymentHistory)ptr).getAppKey() != null)
        {
          str1 = str1 + ", " + "appversion";
          str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getAppKey() + "'";
        }
        if (((PaymentHistory)ptr).getApiKey() != null)
        {
          str1 = str1 + ", " + "appbuilddate";
          str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getApiKey() + "'";
        }
        if (((PaymentHistory)ptr).getTransactionId() != null)
        {
          str1 = str1 + ", agentorderid";
          str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getTransactionId() + "'";
        }
        if (((PaymentHistory)ptr).getAmount() != 0.0F)
        {
          str1 = str1 + ", price";
          str2 = str2 + "," + "'" + ((PaymentHistory)ptr).getAmount() + "'";
        }
        str1 = str1 + ")";
        str2 = str2 + ")";
        str = str1 + " values " + str2;
        // The command actually returned is PAYINS01 followed by sixteen fields in fixed order. A
        // null field appears as the text null, because string concatenation converts it.
        str = "PAYINS01" + pipe + ((PaymentHistory)ptr).getMerchantId() + pipe + ((PaymentHistory)ptr).getStoreId() + pipe + ((PaymentHistory)ptr).getQuantity() + pipe + ((PaymentHistory)ptr).getItemName() + pipe + ((PaymentHistory)ptr).getStatus() + pipe + ((PaymentHistory)ptr).getTransactionId() + pipe + ((PaymentHistory)ptr).getAmount() + pipe + ((PaymentHistory)ptr).getOrderId() + pipe + ((PaymentHistory)ptr).getPurchaseTime() + pipe + ((PaymentHistory)ptr).getTimestamp() + pipe + ((PaymentHistory)ptr).getExpiryTime() + pipe + ((PaymentHistory)ptr).getProductId() + pipe + ((PaymentHistory)ptr).getRetryCount() + pipe + ((PaymentHistory)ptr).getAppId() + pipe + ((PaymentHistory)ptr).getAppKey() + pipe + ((PaymentHistory)ptr).getApiKey();
      }
      else if (this.operation.equalsIgnoreCase("update"))
      {
        str = "PAYUP01" + pipe + ((PaymentHistory)ptr).getAppId() + pipe + ((PaymentHistory)ptr).getProductId() + pipe + ((PaymentHistory)ptr).getRetryCount() + pipe + AYPLUSBilling.getBillingInstance().getGid();
        if ((ptr instanceof PaymentHistory))
        {
          ((PaymentHistory)ptr).getSignature();
          // For updates, the command sent is the record's signature as prepared by the caller,
          // which replaces the PAYUP01 string built just above.
          str = ((PaymentHistory)ptr).getSignature();
        }
      }
      else if (!this.operation.equalsIgnoreCase("delete"))
      {
        AyLog.debug(this.tag, "WRONG OPERATION!! --> " + this.operation);
      }
    }
    else if (paramClass == CpInfo.class)
    {
      AyLog.debug(this.tag, "Inside CP Info, Prepare SQL Command");
      if (this.operation.equalsIgnoreCase("select"))
      {
        if ((ptr instanceof CpInfo))
        {
          String keyStr= ((CpInfo)ptr).getCpName();
          AyLog.debug(this.tag, "CpInfo keyStr = " + keyStr);
          // Only a CP name starting with CPQY01 is sent; any other name leaves the command empty.
          if ((keyStr != null) && (keyStr.startsWith("CPQY01"))) {
            str = keyStr;
          }
        }
      }
    }
    else if ((!this.operation.equalsIgnoreCase("select")) && (!this.operation.equalsIgnoreCase("insert")) && (!this.operation.equalsIgnoreCase("update")) && (!this.operation.equalsIgnoreCase("delete")))
    {
      AyLog.error(this.tag, "WRONG OPERATION!! --> " + this.operation);
    }
    AyLog.debug(this.tag, "[BillingRemoteDB] SQL STATEMENT: " + str);
    return str;
  }
  
  private String sendRequest(String paramString, int paramInt, BillingResultListener paramBillingResultListener)
  {
    String str1 = "ERROR";
    String str2 = "";
    AyLog.debug(this.tag, "[BillingRemoteDB]SEND HTTP REQUEST!!");
    AyLog.info(this.tag, "(1th) op = " + this.operation);
    AyLog.info(this.tag, "(1th) db = " + this.dbName);
    AyLog.info(this.tag, "(1th) t = " + this.tableName);
    AyLog.info(this.tag, "(1th) c = " + paramString);
    // The -1 limit keeps trailing empty tokens; reading token 1 requires the command to contain at
    // least one pipe.
    String[] arrayOfString = paramString.split("\\|", -1);
    AyLog.debug(this.tag, "Pure sql cmd = " + arrayOfString[1]);
    AyLog.debug(this.tag, "Inside getServerUrl_JNI");
    str2 = AYPLUSBilling.getBillingInstance().getServerUrlNative();
    String str3 = str2 + "/social/rest/payment/@self/";
    AyLog.debug(this.tag, "getServerUrl_JNI() = " + str3);
    // Up to three attempts; a response or a timeout ends the loop
    for (int i = 0; i < 3; i++)
    {
      try
      {
        // The listed codes send the whole command, code included, inside sqlCmd. Any other code
        // sends only token 1.
        if ((arrayOfString[0].equalsIgnoreCase("PAYUP01")) || (arrayOfString[0].equalsIgnoreCase("IABQY01")) || (arrayOfString[0].equalsIgnoreCase("IABQY03")) || (arrayOfString[0].equalsIgnoreCase("IABQY02")) || (arrayOfString[0].equalsIgnoreCase("CENTILIQY01")) || (arrayOfString[0].equalsIgnoreCase("ALLAGENTQY01")) || (arrayOfString[0].equalsIgnoreCase("PAYQY01")) || (arrayOfString[0].equalsIgnoreCase("PAYQY03")) || (arrayOfString[0].equalsIgnoreCase("PAYQY02")) || (arrayOfString[0].equalsIgnoreCase("PAYINS01"))) {
          str1 = BillingUtils.httpRequest(str3 + arrayOfString[0], "POST", "<billing><sqlCmd>" + paramString + "</sqlCmd></billing>");
        } else {
          str1 = BillingUtils.httpRequest(str3 + arrayOfString[0], "POST", "<billing><sqlCmd>" + arrayOfString[1] + "</sqlCmd></billing>");
        }
        AyLog.debug(this.tag, "response from restful server = " + str1);
        // Setting i to 3 ends the loop after the first reply.
        i = 3;
      }
      catch (SocketTimeoutException systoutException)
      {
        AyLog.error(this.tag, "Timeout Exception");
        AYPLUSBilling.getBillingInstance().setErrorCode(201);
        paramBillingResultListener.onBillingStatus(paramInt, 201, null);
        // A timeout is reported with code 201 and is not retried.
        i = 3;
      }
      catch (Exception localException)
      {
        AyLog.error(this.tag, "createHttpURLConnection Exception, apiAction = " + paramInt);
        // Other failures are retried. Only the third failed attempt (i equal to 2) records 202 and
        // notifies the listener, so one call reports at most once for this cause.
        if (i >= 2)
        {
          AYPLUSBilling.getBillingInstance().setErrorCode(202);
          paramBillingResultListener.onBillingStatus(paramInt, 202, null);
        }
      }
      try
      {
        // The pause also runs after a successful attempt, so every call waits at least 500 ms
        // before returning.
        Thread.sleep(500L);
      }
      catch (InterruptedException localInterruptedException)
      {
        AYPLUSBilling.getBillingInstance().setErrorCode(202);
        paramBillingResultListener.onBillingStatus(paramInt, 202, null);
      }
    }
    // Still ERROR when every attempt failed or timed out.
    return str1;
  }
  
  /**
   * Writes the reply into ptr. The class and the key prefix stored in ptr decide which value is
   * read from the reply and where it goes, so the key must be the same one buildSql used.
   */
  private void parseResponse(Class<?> paramClass, Object ptr, String paramString)
  {
    AyLog.debug(this.tag, "[BillingRemoteDB]PARSE RESPONSE!! " + paramString);
    if ((paramString == null) || (paramString == "")) {
      return;
    }
    String gidStr = "";
    if (paramClass == IAB.class)
    {
      // The split tokens are only logged; the fields below come from BillingUtils.getJsonValue.
      String[] arrayOfString = paramString.split("\\|", -1);
      for (int i = 0; i < arrayOfString.length; i++) {
        AyLog.debug(this.tag, "[BillingRemoteDB]IAB Value = " + arrayOfString[i]);
      }
      String keyStr = ((IabParams)ptr).getClientId();
      if ((keyStr != null) && ((keyStr.startsWith("IABQY02")) || (keyStr.startsWith("CENTILIQY01")) || (keyStr.startsWith("ALLAGENTQY01"))))
      {
        // All three prefixes read the value stored under the IABQY02 key.
        gidStr = BillingUtils.getJsonValue(paramString, "IABQY02");
        if ((gidStr != null) && (!gidStr.equalsIgnoreCase("{}")))
        {
          // A DENYTOBUY value carries a count in token 1. Any other value fills fields from tokens
          // 1 to 11, and tokens 12 and 13 hold prefix-specific values.
          String[] buyOnceArray = gidStr.split("\\|", -1);
          int buyIdx = 0;
          for (buyIdx = 0; buyIdx < buyOnceArray.length; buyIdx++) {
            AyLog.debug(this.tag, "[BillingRemoteDB] values[" + buyIdx + "] = " + buyOnceArray[buyIdx]);
          }
          if (buyOnceArray[0].equalsIgnoreCase("DENYTOBUY"))
          {
            AyLog.debug(this.tag, "Buy once deny, available count = " + buyOnceArray[1]);
            ((IabParams)ptr).setCurrency(buyOnceArray[0]);
            ((IabParams)ptr).setQuantity(Integer.parseInt(buyOnceArray[1]));
          }
          else
          {
            if (keyStr.startsWith("IABQY02"))
            {
              // NOTFOUND in token 12 returns before any field of ptr is set.
              if (buyOnceArray[12].equalsIgnoreCase("NOTFOUND")) {
                return;
              }
              ((IabParams)ptr).setLanguageCode(buyOnceArray[12]);
              ItemStore.put(buyOnceArray[12]);
              // IAB.PRICE is a static field, so this price is shared beyond this one ptr.
              IAB.PRICE = Float.parseFloat(buyOnceArray[7]);
            }
            else if (keyStr.startsWith("CENTILIQY01"))
            {
              if (buyOnceArray[12].equalsIgnoreCase("NOTFOUND")) {
                return;
              }
              ((IabParams)ptr).setApiKey(buyOnceArray[12]);
            }
            else
            {
              // Only ALLAGENTQY01 reaches this branch, and it stops only when both tokens 12 and
              // 13 are NOTFOUND. If just one is NOTFOUND, that text is stored as is.
              if ((keyStr.startsWith("ALLAGENTQY01")) && (buyOnceArray[12].equalsIgnoreCase("NOTFOUND")) && (buyOnceArray[13].equalsIgnoreCase("NOTFOUND"))) {
                return;
              }
              ((IabParams)ptr).setLanguageCode(buyOnceArray[12]);
              ItemStore.put(buyOnceArray[12]);
              ((IabParams)ptr).setApiKey(buyOnceArray[13]);
            }
            ((IabParams)ptr).setProductId(buyOnceArray[1]);
            ((IabParams)ptr).setStoreId(buyOnceArray[2]);
            ((IabParams)ptr).setItemName(buyOnceArray[3]);
            ((IabParams)ptr).setInterval(buyOnceArray[4]);
            ((IabParams)ptr).setDescription(buyOnceArray[5]);
            ((IabParams)ptr).setQuantity(Integer.parseInt(buyOnceArray[6]));
            ((IabParams)ptr).setPrice(Float.parseFloat(buyOnceArray[7]));
            ((IabParams)ptr).setTitle(buyOnceArray[8]);
            ((IabParams)ptr).setPackageIndex(Integer.parseInt(buyOnceArray[9]));
            ((IabParams)ptr).setMerchantName(buyOnceArray[10]);
            ((IabParams)ptr).setRedirectUrl(buyOnceArray[11]);
          }
        }
      }
      else if ((keyStr != null) && (keyStr.startsWith("IABQY03")))
      {
        gidStr = BillingUtils.getJsonValue(paramString, "IABQY03");
        // The IABQY03 value is colon-separated: DENYTOBUY:n sets currency and quantity n, and any
        // other value is stored whole as the currency.
        String[] arrayOfString3 = gidStr.split(":", -1);
        if (arrayOfString3[0].equalsIgnoreCase("DENYTOBUY"))
        {
          ((IabParams)ptr).setCurrency(arrayOfString3[0]);
          ((IabParams)ptr).setQuantity(Integer.parseInt(arrayOfString3[1]));
        }
        else
        {
          ((IabParams)ptr).setCurrency(gidStr);
        }
      }
      else if ((ptr instanceof IabParams))
      {
        // Any other IabParams select stores the IABQY01 value as the currency.
        gidStr = BillingUtils.getJsonValue(paramString, "IABQY01");
        ((IabParams)ptr).setCurrency(gidStr);
      }
    }
    else if (paramClass == PaymentHistory.class)
    {
      // Logs the reply without its last character.
      AyLog.debug(this.tag, "BillingRemoteDB - PARSE RES PaymentHistory = " + paramString.substring(0, paramString.length() - 1));
      if ((ptr instanceof ArrayList))
      {
        ((ArrayList)ptr).clear();
        BillingUtils.parseEntries((ArrayList)ptr, paramString);
        AyLog.debug(this.tag, "PaymentHistory arraylist size =" + ((ArrayList)ptr).size());
      }
      else if ((ptr instanceof PaymentHistory))
      {
        if ((((PaymentHistory)ptr).getSignature() != null) && (((PaymentHistory)ptr).getSignature().startsWith("PAYQY03")))
        {
          gidStr = BillingUtils.getJsonValue(paramString, "PAYQY03");
          AyLog.debug(this.tag, "PaymentHistory, realStr = " + gidStr);
          ((PaymentHistory)ptr).setReceiptToken(gidStr);
        }
        else
        {
          // Non-PAYQY03 selects read a single integer from the reply and store it as the quantity.
          int i = BillingUtils.getEntryInt(paramString);
          ((PaymentHistory)ptr).setQuantity(i);
        }
      }
    }
    else if (paramClass == CpInfo.class)
    {
      AyLog.debug(this.tag, "BillingRemoteDB - PARSE RES CP Info");
      if ((ptr instanceof CpInfo))
      {
        AyLog.debug(this.tag, "BillingRemoteDB - Get Cp Info data from server");
        // The CPQY01 value becomes the cp id.
        gidStr = BillingUtils.getJsonValue(paramString, "CPQY01");
        ((CpInfo)ptr).setCpId(gidStr);
      }
    }
  }
  
  /**
   * Returns true when any reply other than ERROR arrived; the reply content is not parsed.
   */
  public final boolean insert(Class<?> paramClass, Object ptr, int paramInt, BillingResultListener paramBillingResultListener)
  {
    boolean success = false;
    AyLog.debug(this.tag, "insert!!");
    this.operation = "insert";
    this.tableName = tableNameOf(paramClass);
    if (this.tableName == null)
    {
      AyLog.error(this.tag, "CAN'T GET TABLE NAME!!");
      return false;
    }
    this.sqlStatement = buildSql(paramClass, ptr);
    String ret = sendRequest(this.sqlStatement, paramInt, paramBillingResultListener);
    if ((ret != null) && (!ret.equalsIgnoreCase("ERROR"))) {
      success = true;
    }
    return success;
  }
  
  /**
   * Reads an integer from the reply into the quantity, so ptr must be a PaymentHistory.
   */
  public final void update(Class<?> paramClass, Object ptr, int paramInt, BillingResultListener paramBillingResultListener)
  {
    AyLog.debug(this.tag, "update!!");
    this.operation = "update";
    this.tableName = tableNameOf(paramClass);
    if (this.tableName == null)
    {
      AyLog.error(this.tag, "CAN'T GET TABLE NAME!!");
      return;
    }
    this.sqlStatement = buildSql(paramClass, ptr);
    String str = sendRequest(this.sqlStatement, paramInt, paramBillingResultListener);
    int j = BillingUtils.getEntryInt(str);
    AyLog.debug(this.tag, "0814, count = " + j);
    ((PaymentHistory)ptr).setQuantity(j);
  }
  
  /**
   * Sends the command and ignores the reply.
   */
  public final void delete(Class<?> paramClass, Object ptr, int paramInt, BillingResultListener paramBillingResultListener)
  {
    AyLog.debug(this.tag, "delete!!");
    this.operation = "delete";
    this.tableName = tableNameOf(paramClass);
    if (this.tableName == null)
    {
      AyLog.error(this.tag, "CAN'T GET TABLE NAME!!");
      return;
    }
    this.sqlStatement = buildSql(paramClass, ptr);
    sendRequest(this.sqlStatement, paramInt, paramBillingResultListener);
  }
  
  /**
   * Returns true after parsing a reply into ptr. On ERROR or null it clears the text fields of an
   * IAB ptr, reports the failure if sendRequest did not, and returns false.
   */
  public final boolean select(Class<?> paramClass, Object ptr, int paramInt, BillingResultListener paramBillingResultListener)
  {
    AyLog.debug(this.tag, "select!!");
    this.operation = "select";
    this.tableName = tableNameOf(paramClass);
    if (this.tableName == null)
    {
      AyLog.error(this.tag, "[BillingRemoteDB] CAN'T GET TABLE NAME!!");
      return false;
    }
    this.sqlStatement = buildSql(paramClass, ptr);
    String str = sendRequest(this.sqlStatement, paramInt, paramBillingResultListener);
    AyLog.debug(this.tag, "RESULT from Server = " + str);
    if ((str == null) || (str.equalsIgnoreCase("ERROR")))
    {
      AyLog.debug(this.tag, "[BillingRemoteDB] RESULT ERROR !!!");
      if (paramClass == IAB.class)
      {
        // A String ptr has no fields to clear, so it is skipped.
        if (!(ptr instanceof String))
        {
          ((IabParams)ptr).setProductId("");
          ((IabParams)ptr).setStoreId("");
          ((IabParams)ptr).setItemName("");
          ((IabParams)ptr).setInterval("");
          ((IabParams)ptr).setDescription("");
          ((IabParams)ptr).setTitle("");
        }
      }
      else if (paramClass != PaymentHistory.class) {
        AyLog.error(this.tag, "WRONG CLASS OBJECT!! --> " + ptr.toString());
      }
      // 201 and 202 are the codes sendRequest sets when it has already notified the listener, so
      // this branch reports only failures not yet reported, storing 205 and sending status 6.
      if ((AYPLUS.getInstance().getBillingInstance().getErrorCode() != 201) && (AYPLUS.getInstance().getBillingInstance().getErrorCode() != 202))
      {
        AyLog.error(this.tag, "[Fatal] May Server side gets error. EX: Http Response Code = 500, apiAction = " + paramInt);
        
        AYPLUSBilling.getBillingInstance().setErrorCode(205);
        paramBillingResultListener.onBillingStatus(paramInt, 6, null);
      }
      return false;
    }
    // Only a reply other than ERROR reaches the parser.
    parseResponse(paramClass, ptr, str);
    return true;
  }
}
