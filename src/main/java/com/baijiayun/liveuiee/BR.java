/*
 * Assigns each data-binding variable name a fixed int id: thirteen constants covering 0 through
 * 12, with no value repeated, so binding code can refer to variables by number.
 */
package com.baijiayun.liveuiee;

public class BR {
  public static final int _all = 0;

  public static final int chatFragment = 5;

  public static final int checkUnique = 6;

  public static final int dynamicViewModel = 11;

  public static final int errorFragment = 7;

  public static final int errorModel = 4;

  public static final int handsupViewModel = 2;

  public static final int loadingFragment = 10;

  public static final int message = 8;

  public static final int myViewModel = 12;

  public static final int pptviewmodel = 1;

  public static final int user = 9;

  public static final int viewmodel = 3;
}
