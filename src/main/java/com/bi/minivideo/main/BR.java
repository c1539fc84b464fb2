package com.bi.minivideo.main;

/**
 * Ids of the binding variables of this module's databinding layouts, as the databinding compiler
 * generates them (the numbers agree with DataBinderMapperImpl.InnerBrLookup).
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;

  public static final int item = 2;
}
