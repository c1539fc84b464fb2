/*
 * Converts between byte counts, sample counts and seconds for a PCM layout; the defaults are
 * format 1 (2 bytes), two channels and 44100 Hz.
 */
package com.yy.skymedia;

public class SkyAudioParams {

    public int format = 1;
    public int channelCount = 2;
    public int sampleRate = 44100;


    public int bytesFromSamples(int samples) {
        return samples * channelCount * bytesPerSamplePerChannel();
    }

    public int bytesFromTime(double time) {
        return samplesFromTime(time) * channelCount * bytesPerSamplePerChannel();
    }

    public int bytesPerSamplePerChannel() {

        // An unknown format returns 0, and samplesFromBytes then throws ArithmeticException on
        // integer division by zero.
        switch (format) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
            case 4:
                return 4;
            case 3:
            case 5:
                return 8;
        }
        return 0;
    }

    public int samplesFromBytes(int bytes) {
        return bytes / (channelCount * bytesPerSamplePerChannel());
    }

    public int samplesFromTime(double time) {
        // Rounds to the nearest sample: with the defaults, 0.5 s gives 22050 samples, so
        // bytesFromTime(0.5) is 22050*2*2 = 88200.
        return (int)Math.floor(time * sampleRate + 0.5);
    }

    public double timeFromBytes(int bytes) {
        return samplesFromBytes(bytes) / (double)sampleRate;
    }

    public double timeFromSamples(int samples) {
        return samples / (double)sampleRate;
    }


}
