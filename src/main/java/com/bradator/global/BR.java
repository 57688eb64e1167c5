package com.bradator.global;

public class BR {
  /**
   * These ids must match the keys in DataBinderMapperImpl.InnerBrLookup: 0 maps to "_all" and 1 to
   * "model", the variable that both bindings set (setModel, setVariable(1)).
   */
  public static final int ALL = 0;

  public static final int model = 1;
}
