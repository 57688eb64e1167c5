/*
 * Collects service status codes as string constants: top-level fields plus nested HTTP, result and
 * permission groups. Many names share the same text, e.g. code200, resultCode200 and
 * ResultCodes.code200 are all "200", so a response value matches any of them when compared with
 * equals.
 */
package com.bradator.global.common;

/**
 * 서비스 상태 처리용
 */
public class StatusCodes {
  public static final String code600 = "600";
  public static final String resultCode200 = "200";
  public static final String resultCode100 = "100";
  public static final String code200 = "200";
  public static final String code100 = "100";
  public static final String code101 = "101";
  public static final String code102 = "102";
  public static final String code103 = "103";
  public static final String code104 = "104";
  public static final String code105 = "105";
  public static final String code300 = "300";

  public static class ErrorCodes {
  }
  //HTTP 응답코드
  public static class HttpCodes {
    public static final String code400 = "400"; // http response code
    public static final String code500 = "500"; // http response code
  }
  public static class ResultCodes {
    public static final String code100 = "100";
    public static final String code200 = "200";
    public static final String code600 = "600";
  }
  /**
   * Repeats the top-level code100 through code105 under the same names and values.
   */
  public static class PermissionCodes {
    public static final String code100 = "100";
    public static final String code101 = "101";
    public static final String code102 = "102";
    public static final String code103 = "103";
    public static final String code104 = "104";
    public static final String code105 = "105";
  }
  public static class ReservedCodes {
  }
}
