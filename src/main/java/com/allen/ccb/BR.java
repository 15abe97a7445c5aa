package com.allen.ccb;

public class BR {
  /**
   * Id 0 must stay paired with "_all" in InnerBrLookup.
   */
  public static final int _all = 0;
}
