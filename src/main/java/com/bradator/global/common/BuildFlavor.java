/*
 * Sets the global debug and logging switches in Constants, and the app and API flavor names, from
 * a build flavor name. applyFlavor switches on the releaseFlavor constant, so as written the
 * release branch runs: debug and logging are off and both flavor strings are "release".
 * Constructing a BuildFlavor runs the same method, and appFlavor and apiFlavor hold "release" even
 * before it is called.
 */
package com.bradator.global.common;

/**
 * BuildFlavor is distinct server or property via the flavor of Build
 */
public class BuildFlavor {

  public static String appFlavor = "release";
  public static String apiFlavor = "release";

  /* =======================> Names of Product Flavor --------------------------------------------- */
  private static final String releaseFlavor = "release";
  private static final String debugFlavor = "debug";

  @Deprecated private static final String developFlavor = "develop";
  @Deprecated private static final String oneReleaseFlavor = "oneRelease";
  @Deprecated private static final String googleReleaseFlavor = "googleRelease";

  private static final String devLockFlavor = "devLock";
  private static final String devRelServerName = "devRelServer"; //개발계 릴리즈 빌드 시 사용
  /* <======================= Names of Product Flavor ---------------------------------------------*/

  public BuildFlavor() {
    applyFlavor();
  }

  public static void applyFlavor() {
    switch (releaseFlavor) {
      // The debug case turns debugging and logging on but keeps the release flavor names.
      case debugFlavor:
        Constants.IS_DEBUG = true;
        Constants.logEnabled = true;
        appFlavor = releaseFlavor;
        apiFlavor = releaseFlavor;
      break;
      case developFlavor:
        Constants.IS_DEBUG = true;
        Constants.logEnabled = true;
        appFlavor = "dev";
        apiFlavor = "dev";
      break;
      // devLock uses the dev names but keeps debugging and logging off.
      case devLockFlavor:
        Constants.IS_DEBUG = false;
        Constants.logEnabled = false;
        appFlavor = "dev";
        apiFlavor = "dev";
      break;
      case releaseFlavor:
        Constants.IS_DEBUG = false;
        Constants.logEnabled = false;
        appFlavor = releaseFlavor;
        apiFlavor = releaseFlavor;
      break;
      // Any unmatched name falls back to dev with debugging and logging on.
      default:
        /* Default 설정 */
        Constants.IS_DEBUG = true;
        Constants.logEnabled = true;
        appFlavor = "dev";
        apiFlavor = "dev";
        break;
    }
  }
  // applyFlavor END //------------------------------------------------------------------------------
}
