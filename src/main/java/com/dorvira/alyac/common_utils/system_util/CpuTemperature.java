/*
 * Reads a CPU temperature from the first readable file in a fixed list of sysfs paths, chosen once
 * when the class loads. getCurrent keeps only digits and dots from the file text, parses a float
 * and optionally converts it to Fahrenheit; any failure, including no file having been found, logs
 * and returns 0.
 */
package com.dorvira.alyac.common_utils.system_util;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.File;
import java.io.FileInputStream;

/**
 * 알려진 sysfs 온도 파일에서 CPU 온도를 읽는다.
 */
public final class CpuTemperature {
    private final static String FIND_AUTO = "FIND_AUTO";

    private final static String temperatureFiles[] = new String[]{
            "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
            "/sys/kernel/debug/tegra_thermal/temp_tj",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/class/thermal/thermal_zone1/temp",
            "/sys/devices/platform/s5p-tmu/curr_temp",
            "/sys/devices/virtual/thermal/thermal_zone0/temp",
            "/sys/devices/virtual/thermal/thermal_zone1/temp",
            "/sys/devices/system/cpu/cpufreq/cput_attributes/cur_temp",
            "/sys/devices/platform/s5p-tmu/temperature"};

    /**
     * findTemperatureFile gets the FIND_AUTO marker rather than a path, and the marker forces the
     * list scan even if a file of that name exists.
     */
    private static final File mTemperatureFile = findTemperatureFile(FIND_AUTO);

    public static float getCurrent(boolean isCelsius){
        try {
            FileInputStream is = new FileInputStream(mTemperatureFile);
            StringBuilder sb = new StringBuilder("");

            byte[] buffer = new byte[1024];
            while (is.read(buffer) != -1) {
                // Each read appends the whole 1024-byte buffer, not just the bytes read; the zero
                // characters this adds are removed by the filter below.
                sb.append(new String(buffer));
            }
            is.close();

            // For example "45000\n" followed by zero characters becomes "45000".
            String cpuTempString = sb.toString().replaceAll("[^0-9.]+","");
            float temp = Float.valueOf(cpuTempString);
            // Fahrenheit conversion: 40 becomes 40 × 9 / 5 + 32 = 104.
            return isCelsius ? temp : (((temp * 9) / 5) + 32);
        } catch (Exception e) {
            DebugLog.exception(e);
            return 0;
        }
    }

    private static File findTemperatureFile(String path) {
        File tempFile = null;

        if (path != null) {
            tempFile = new File(path);
            if (!tempFile.exists() || !tempFile.canRead()) {
                tempFile = null;
            }
        }

        if (tempFile == null || path.equals(FIND_AUTO)) {
            for (String currFile : temperatureFiles) {
                tempFile = new File(currFile);
                if (tempFile.exists() && tempFile.canRead()) {
                    return tempFile;
                }
                tempFile = null;
            }
        }

        return tempFile;
    }
}
