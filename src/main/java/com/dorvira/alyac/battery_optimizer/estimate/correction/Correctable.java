package com.dorvira.alyac.battery_optimizer.estimate.correction;

import android.content.Context;

/**
 * Each implementation takes an estimated remaining time and returns an adjusted one, so
 * corrections can be chained.
 */
public interface Correctable {

    /***
     * 배터리 예상 시간 값에 추가적인 보정이 필요한 경우 사용
     * @param context - context
     * @param originValue - 배터리 예상 시간 원본값
     * @return 보정된 배터리 예상 시간 값
     */
    long getCorrectionValue(Context context, long originValue);

}
