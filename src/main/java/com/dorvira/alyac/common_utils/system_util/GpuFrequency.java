/*
 * Reads a GPU load figure from one of two vendor sysfs files, picked once when the class loads by
 * checking which path exists. Each getter parses the first line of its file: the Samsung form as a
 * single number, the Qualcomm form as the ratio of its first two numbers. When neither file
 * exists, getPath returns an empty string and getCurrentFrequency returns 0 without reading
 * anything.
 */
package com.dorvira.alyac.common_utils.system_util;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GPU 사용률 가져오기
 *
 *      "/sys/devices/platform/gpusysfs/gpubusy"    -삼성폰
 *      "/sys/class/kgsl/kgsl-3d0/gpubusy"          -퀄컴
 */
public final class GpuFrequency {

    private static GpuFrequencyGetter mAvailableGetter = null;
    private static GpuFrequencyGetter[] mFrequencyGetters = new GpuFrequencyGetter[] {
            new Qualcomm(),
            new Samsung(),
    };

    static {
        // The loop keeps the last match, so if both files exist the Samsung getter wins because it
        // is listed second.
        for (GpuFrequencyGetter each : mFrequencyGetters) {
            if(new File(each.getPath()).exists()){
                mAvailableGetter = each;
            }
        }
    }

    public static String getPath(){
        if (mAvailableGetter == null) {
            return "";
        }
        return mAvailableGetter.getPath();
    }

    public static float getCurrentFrequency() {
        if(mAvailableGetter == null){
            return 0;
        }
        return mAvailableGetter.getFrequency();
    }

    /**
     * Only the first line is read; an I/O error is logged and leaves an empty string.
     */
    private static String getData() {
        String currentData = "";
        try (BufferedReader br = new BufferedReader( new FileReader(mAvailableGetter.getPath()) )) {
            currentData = br.readLine();
        } catch (IOException e) {
            DebugLog.exception(e);
        }

        return currentData;
    }

    private interface GpuFrequencyGetter {
        float getFrequency();

        String getPath();
    }

    private static final class Samsung implements GpuFrequencyGetter {
        @Override
        public float getFrequency() {
            // An empty or non-numeric line makes parseLong throw NumberFormatException, which
            // reaches the caller.
            return Long.parseLong(getData());
        }

        @Override
        public String getPath() {
            return "/sys/devices/platform/gpusysfs/gpubusy";
        }
    }

    private static final class Qualcomm implements  GpuFrequencyGetter {
        @Override
        public float getFrequency() {
            String gpuFrequency = getData();

            float firstValue = 0;
            float secondValue = 1;

            // 첫 번째 숫자를 두 번째 숫자로 나눈다
            Matcher matcher = Pattern.compile("\\d+").matcher(gpuFrequency);
            // With a line such as "120 400" this gives 120 / 400 = 0.3; a missing or zero second
            // number leaves the divisor at 1, so the first number comes back unchanged.
            if (matcher.find()) {
                firstValue = Long.parseLong(matcher.group());
            }
            if (matcher.find()) {
                secondValue = Long.parseLong(matcher.group());
            }

            if(secondValue == 0){
                secondValue = 1;
            }
            return firstValue / secondValue;
        }

        @Override
        public String getPath() {
            return "/sys/class/kgsl/kgsl-3d0/gpubusy";
        }
    }
}
