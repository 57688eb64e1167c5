package com.bradator.global;

public class BR {
  /**
   * These ids must match the keys in DataBinderMapperImpl.InnerBrLookup: 0 maps to "_all" and 1 to
   * "viewModel".
   */
  public static final int ALL = 0;

  public static final int viewModel = 1;
}
