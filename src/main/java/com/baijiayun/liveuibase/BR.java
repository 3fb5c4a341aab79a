/*
 * Integer ids for the data-binding variables of this module's layouts; InnerBrLookup in
 * DataBinderMapperImpl maps the same ids back to these names.
 */
package com.baijiayun.liveuibase;

/** Ids of this module's data-binding variables. */
public class BR {
  public static final int _all = 0;

  public static final int chatFragment = 1;

  public static final int checkUnique = 2;

  public static final int errorFragment = 3;

  public static final int errorModel = 4;

  public static final int message = 5;
}
