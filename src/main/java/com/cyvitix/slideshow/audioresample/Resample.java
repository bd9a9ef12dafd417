/*
 * Java wrapper around a native audio resampler that it tracks by an opaque long handle. setup
 * opens a resampler for a channel count, input and output rates, and a quality level, then stores
 * the handle. The process methods pass that handle to native code, either for interleaved samples
 * or for one channel at a time. release closes the current handle and resets it to -1. setup does
 * not close an earlier handle, so call release before calling setup again.
 */
package com.cyvitix.slideshow.audioresample;

public class Resample {
    // -1 means no native resampler is currently open.
    private long nativeHandle;

    static {
        // The native library is loaded when the class is initialized, before any instance can call
        // the native methods.
        System.loadLibrary("resample-lib-musicmania");
    }

    public Resample() {
        this.nativeHandle = -1L;
    }

    private static native void close(long handle);

    private static native long initialize(int channelCount, int inputSampleRate, int outputSampleRate, int quality);

    private static native int process(long handle, short[] input, short[] output, int sampleCount, boolean endOfInput);

    private static native int processChannel(long handle, int channel, short[] input, short[] output, int sampleCount, boolean endOfInput);

    public void release() {
        long handle = this.nativeHandle;
        // The guard makes repeated release calls harmless, because the handle is already -1 after
        // the first one.
        if (handle != -1) {
            close(handle);
            this.nativeHandle = -1L;
        }
    }

    public void setup(int channelCount, int inputSampleRate, int outputSampleRate, int quality) {
        this.nativeHandle = initialize(channelCount, inputSampleRate, outputSampleRate, quality);
    }

    public int processSamples(short[] input, short[] output, int sampleCount, boolean endOfInput) {
        return process(this.nativeHandle, input, output, sampleCount, endOfInput);
    }

    /**
     * Resamples one channel of the stream (each channel index keeps its own state) and returns
     * the number of samples written to output.
     */
    public int processChannelSamples(short[] input, short[] output, int channel, boolean endOfInput) {
        // Every call uses the whole input array as the sample count, so the caller must size input
        // to exactly the samples it holds.
        return processChannel(this.nativeHandle, channel, input, output, input.length, endOfInput);
    }
}
