package com.dorvira.alyac.battery_optimizer.estimate.correction;

/**
 * Computes the correction for a candidate setting value without reading the device's current
 * setting.
 */
public interface Previewable {

    /**
     * 설정값 변경 시 예상 시간 보정값을 미리 출력
     * @param originValue - 배터리 예상 시간 원본값
     * @param preferValue - 선호하는 설정 값
     * @return 보정된 배터리 예상 시간 값
     */

    long getPreviewCorrectionValue(long originValue, long preferValue);
}
