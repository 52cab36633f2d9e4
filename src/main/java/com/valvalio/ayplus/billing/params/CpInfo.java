package com.valvalio.ayplus.billing.params;

import com.valvalio.ayplus.AyLog;

/**
 * Information of a CP.
 */
public class CpInfo {
  // CP Id
  private String cpId;

  // CP Name
  private String cpName;

  // Log tag
  private String logTag = "RevSrc.CpInfo";

  public CpInfo() {
    AyLog.info(logTag, "New CpInfo!!");
  }

  /**
   * Get the name of the CP.
   *
   * @return CP name
   */
  public final String getCpName() {
    return cpName;
  }

  /**
   * Set the id of the CP.
   *
   * @param cpId
   *            CP Id
   */
  public final void setCpId(String cpId) {
    this.cpId = cpId;
  }
}
