package com.valvalio.ayplus.billing.user;

import com.valvalio.ayplus.AyLog;

/**
 * User data.
 */
public final class UserData {
  // Log tag
  private String logTag = "RevSrc.UserData";

  // User Id
  private String userId;

  // Username
  private String userName;

  // Access token
  private String accessToken;

  // User email
  private String email;

  // User type
  private int userType;

  // User Active
  private boolean active;

  /**
   * Constructor
   */
  public UserData() {
    AyLog.debug(logTag, "New UserData!!");

    userId = null;
    userName = null;
    accessToken = null;
    email = null;
    userType = -1;
    active = true;
  }

  /**
   * Get the access token of the customer
   *
   * @return Access token, or null if the user is not active
   */
  public final String getAccessToken() {
    String at = null;

    if (active) {
      at = accessToken;
    }

    return at;
  }

  /**
   * Set the access token of the customer
   *
   * @param accessToken
   *          Access token
   */
  public final void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }
}
