/*
 * Wraps four native string getters from the "constants" library. The static block tries to load
 * the library when the class initializes and records a failure in loaded. Each fetch method then
 * returns the native value, or an empty string when loading failed, instead of raising
 * UnsatisfiedLinkError.
 */
package com.bradator.global.common;

public class NativeCall {

  private static NativeCall instance = new NativeCall();
  /**
   * Public and mutable; while it is false, every fetch method returns "" without calling native
   * code.
   */
  public static boolean loaded = true;

  static {
    try {
      System.loadLibrary("constants");
    }
    catch (UnsatisfiedLinkError exception) {
      loaded = false;
      exception.printStackTrace();
    }
  }

  /**
   * Original singleton setting
   * @return instance
   */
  public static synchronized NativeCall getInstance(){
    if (instance == null) {
      instance = new NativeCall();
    }
    return instance;
  }

  /* Native Function */
  public native String getSignKey();
  public native String getEncKey();
  public native String getAlyacLicense();
  public native String getADXUnitId();


  /**
   * safe easy stub
   * @return data Data of Native-code
   */
  public String fetchSignKey() {
    if (loaded) {
      return getSignKey();
    } else {
      return "";
    }
  }
  public String fetchEncKey() {
    if (loaded) {
      return getEncKey();
    } else {
      return "";
    }
  }
  public String fetchAlyacLicense() {
    if (loaded) {
      return getAlyacLicense();
    } else {
      return "";
    }
  }
  public String fetchAdxUnitId() {
    if (loaded) {
      return getADXUnitId();
    } else {
      return "";
    }
  }
}
