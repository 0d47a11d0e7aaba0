/*
 * Draws a run of random samples for the device's region, keeps them as a comma-separated string,
 * and picks a label from a '#'-separated parameter string by network type and by the share of
 * samples above a limit. buildSample fills one SampleResult step by step. Any exception keeps the
 * fields set so far and still returns the result.
 */
package com.tencent.mna;

import android.content.Context;

import com.tencent.mna.base.utils.WifiUtil;

/**
 *  采样模块
 *
 */
public class NetworkSampler {
    /**
     * When no label is chosen, valid stays 0 and networkType stays 0 unless it was set before the
     * type checks.
     */
    public static class SampleResult {
        public String sampleName = "";
        public int valid = 0;
        public String label = "\u901a\u7545";
        public String samples = "";
        public int networkType = 0;
    }

    public static SampleResult buildSample(Context context, String name, int sampleCount, int limit, double ratio, String sampleParams) {
        SampleResult result = new NetworkSampler.SampleResult();
        try {
            result.sampleName = name;
            StringBuilder sb = new StringBuilder();

            int aboveLimit = 0;

            String region = WifiUtil.getRegion(context);
            for (int i = 0; i < sampleCount; i++) {
                int rnd = RandomSampler.sample(region, 1);
                if (rnd > limit) {
                    aboveLimit++;
                }
                sb.append(rnd);
                // Commas go only between values, so three draws give a string such as 3,7,2.
                if (i < sampleCount - 1) {
                    sb.append(',');
                }
            }
            if (sb.length() > 0) {
                result.samples = sb.toString();
            }
            int netType = WifiUtil.getNetworkType(context);
            double sampleRatio = 0;
            // This guard prevents division by zero: 3 of 10 draws above the limit gives 0.3, while
            // zero draws leaves 0.
            if (sampleCount > 0) {
                sampleRatio = aboveLimit * 1.0 / sampleCount;
            }
            // 按网络类型从参数中选择标签
            String[] labels = sampleParams.split("#");
            // Types 1 and 2 take the first label whatever the ratio. Types 3 and 4 need
            // sampleRatio strictly above ratio. Other positive types record networkType but keep
            // valid 0.
            if (labels != null && labels.length >= 3 && netType > 0) {
                result.networkType = netType;
                if (netType > 0 && netType <= 2) {
                    result.label = labels[0];
                    result.valid = 1;
                } else if (netType == 3 && sampleRatio > ratio) {
                    result.label = labels[1];
                    result.valid = 1;
                } else if (netType == 4 && sampleRatio > ratio) {
                    result.label = labels[2];
                    result.valid = 1;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
