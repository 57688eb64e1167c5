package com.dorvira.alyac.battery_optimizer.estimate.correction.power_profile;

import android.content.Context;

import com.dorvira.alyac.trigger.monitorable.CableConnectionTrigger;

import java.util.concurrent.TimeUnit;

public class PowerProfileCorrectionUtils {

    /**
     * USB/AC 충전 속도 값 (mA)
     */
    public static float AC_CHARGING_MILLI_AMPERE = 1500f;
    /**
     * Charge currents in mA, used as constant rates for the charging-time estimate.
     */
    public static float USB_CHARGING_MILLI_AMPERE = 500f;

    // default remain time
    private static long MAX_DEFAULT_REMAIN_TIME = TimeUnit.HOURS.toMillis(60);

    /**
     * (dependency : none)
     *
     * profile 값으로 초기 remain time 값
     * @return initial remain time calculated by power profile
     */
    public static long getDefaultRemainTime(final Context context) {
        final double totalPower = PowerProfile.getInstance().getAveragePower(
                PowerProfile.POWER_SCREEN_ON) + PowerProfile.getInstance().getAveragePower(
                PowerProfile.POWER_CPU_IDLE) + PowerProfile.getInstance().getAveragePower(
                PowerProfile.POWER_RADIO_ON);
        // mAh divided by mA gives hours: 3000 mAh over 100 + 50 + 100 mA is 12 h, or 43,200,000
        // ms.
        final double defaultRemainTime = PowerProfile.getInstance().getBatteryCapacity()
                / totalPower * TimeUnit.HOURS.toMillis(1);
        final long minDefaultRemainTime = Math.min((long) defaultRemainTime, MAX_DEFAULT_REMAIN_TIME);
        return minDefaultRemainTime;
    }

    /**
     * (dependency : none)
     *
     * profile 값으로 초기 chargingTime 값
     * @return initial charging Time calculated by power profile
     */
    public static long getDefaultChargingTime(final Context context) {
        final double capacity = PowerProfile.getInstance().getBatteryCapacity();
        final double chargeRate = CableConnectionTrigger.isAcConnected(context) ? PowerProfileCorrectionUtils.AC_CHARGING_MILLI_AMPERE : PowerProfileCorrectionUtils.USB_CHARGING_MILLI_AMPERE;
        // For example, 3000 mAh charged over AC at 1500 mA takes 2 h, or 7,200,000 ms. The context
        // only selects the rate.
        final long chargingTime = (long) ((capacity / chargeRate) * TimeUnit.HOURS.toMillis(1));
        return chargingTime;
    }
}
