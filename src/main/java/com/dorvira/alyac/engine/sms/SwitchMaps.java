/*
 * Builds two static int tables at class load, one per enum, giving each listed constant a fixed
 * case number indexed by its ordinal.
 */
package com.dorvira.alyac.engine.sms;

import com.dorvira.mobile.smishing.protobuf.SmishingProto;

// Ordinal lookup tables for switches over enum values.
final class SwitchMaps {
    /**
     * Indexed by ordinal: INSTALL_LINK gets 1, EVENT_LINK gets 2, and any other constant keeps the
     * default 0.
     */
    static final int[] $SwitchMap$com$dorvira$mobile$smishing$protobuf$SmishingProto$BlackType = new int[SmishingProto.BlackType.values().length];
    static final int[] $SwitchMap$com$dorvira$alyac$engine$sms$NetworkAvailability;

    static {
        // A constant missing from the enum at run time throws NoSuchFieldError; catching it leaves
        // that slot at 0 instead of failing class initialization.
        try {
            $SwitchMap$com$dorvira$mobile$smishing$protobuf$SmishingProto$BlackType[SmishingProto.BlackType.INSTALL_LINK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$dorvira$mobile$smishing$protobuf$SmishingProto$BlackType[SmishingProto.BlackType.EVENT_LINK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        // Numbers follow assignment order, not declaration order: AVAILABLE_WIFI, ordinal 0, maps
        // to 2; AVAILABLE_LTE, ordinal 1, maps to 1; UNAVAILABLE maps to 3.
        $SwitchMap$com$dorvira$alyac$engine$sms$NetworkAvailability = new int[NetworkAvailability.values().length];
        try {
            $SwitchMap$com$dorvira$alyac$engine$sms$NetworkAvailability[NetworkAvailability.AVAILABLE_LTE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$dorvira$alyac$engine$sms$NetworkAvailability[NetworkAvailability.AVAILABLE_WIFI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$com$dorvira$alyac$engine$sms$NetworkAvailability[NetworkAvailability.UNAVAILABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
