package com.privilin.hmcp.utils;

import java.util.List;
import java.util.Locale;

/**
 * Samples of one speed test, in bit/s per sample window (the first skipNumber windows left out).
 */
public class SpeedResult {
    private final List<Float> samples;
    private final SpeedTestParams params;
    private final int emptyWindows;

    public SpeedResult(List<Float> samples, int emptyWindows, SpeedTestParams params) {
        this.samples = samples;
        this.emptyWindows = emptyWindows;
        this.params = params;
    }

    public float getMaxSpeed() {
        float max = 0;
        for (float s : samples) max = Math.max(max, s);
        return max;
    }

    private float mean() {
        if (samples.isEmpty()) return 0;
        float sum = 0;
        for (float s : samples) sum += s;
        return sum / samples.size();
    }

    private float deviation() {
        if (samples.isEmpty()) return 0;
        float mean = mean(), sum = 0;
        for (float s : samples) sum += (s - mean) * (s - mean);
        return (float) Math.sqrt(sum / samples.size());
    }

    public String getJitter() {
        return String.format(Locale.US, "%.0f", deviation());
    }

    /** The mean less standardDeviationCoefficient deviations, at most speed and never below 0. */
    public float getEffectiveSpeed(float speed) {
        float effective = mean() - params.standardDeviationCoefficient * deviation();
        return Math.max(0, Math.min(speed, effective));
    }

    /** The bit rate a stream may use: the effective speed times peakRateCoefficient. */
    public float getBitRate(float speed, float effectiveSpeed) {
        return effectiveSpeed * params.peakRateCoefficient;
    }

    /** Share of windows in which nothing arrived. */
    public float getPacketLossRate() {
        int total = samples.size() + emptyWindows;
        return total == 0 ? 0 : (float) emptyWindows / total;
    }

    public float calculateRate(float speed) {
        return speed <= 0 ? 0 : getEffectiveSpeed(speed) / speed;
    }

    public float calculateSpeed(float speed, float rate) {
        return speed * rate * params.peakRateCoefficient;
    }

    public static class SpeedTestParams {
        public String url;
        /** How long the test downloads, in ms. */
        public int duration = 3000;
        public int skipNumber = 1;
        public float peakRateCoefficient = 0.8f;
        public float standardDeviationCoefficient = 1.0f;
    }
}
