/*
 * Checks that the rhythm analysis splits a generated track at its beats, and that a missing file
 * is reported as a failure. The first test writes a 20-second mono WAV file of quiet noise with a
 * loud burst every two seconds starting at 1 s. It passes the file to divideAudioByRhythm and
 * waits on a latch for either callback. It then adds up the returned gaps and checks that each
 * running total falls on a burst and that the final total equals the track length.
 */
package com.dralavo.audioanalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The music track is cut on its beats: the rhythm gaps the analyzer reports end on the track's loud onsets. */
@RunWith(RobolectricTestRunner.class)
public class AudioAnalyzerTest {
    /**
     * The sample rate the WAV header declares and the sample loop uses, so each sample lasts
     * 1/44100 s.
     */
    private static final int RATE = 44100;
    /**
     * The track length, so writeTrack produces 20 × 44100 = 882000 samples; the final assertion
     * also expects the gaps to add up to this value.
     */
    private static final float SECONDS = 20f;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rhythmGapsEndOnTheBeatsAndCoverTheTrack() throws Exception {
        // quiet noise with a loud 50 ms burst at 1 s, 3 s, 5 s ...
        File track = folder.newFile("beats.wav");
        // The file is written in full before the analyzer opens it.
        writeTrack(track);
        ArrayList<Float> gaps = new ArrayList<>();
        // The latch is released by either callback, so a failed analysis shows up as an empty gap
        // list at the size check instead of a 30-second hang.
        CountDownLatch done = new CountDownLatch(1);
        // The result may arrive on another thread, so the test blocks on the latch before it reads
        // gaps.
        AudioAnalyzer.Companion.divideAudioByRhythm(track.getPath(), new AudioAnalyzer.RhythmListener() {
            @Override
            public void onRhythmDetected(ArrayList<Float> onsets) {
                gaps.addAll(onsets);
                done.countDown();
            }

            @Override
            public void onFailed(String err) {
                done.countDown();
            }
        });
        // This assertion fails only if neither callback runs within 30 seconds.
        assertTrue(done.await(30, TimeUnit.SECONDS));

        // At least one cut inside the track plus the closing gap.
        assertTrue(gaps.size() >= 2);
        float time = 0;
        for (int i = 0; i < gaps.size() - 1; i++) {
            time += gaps.get(i);
            // Rounds the running total to the nearest burst time 1, 3, 5 …: for a total of 3.02,
            // (3.02 − 1) / 2 = 1.01 rounds to 1, and 1 × 2 + 1 = 3, so the cut must lie within 0.1
            // s of 3 s.
            float beat = Math.round((time - 1f) / 2f) * 2f + 1f;
            assertEquals("cut " + i + " at " + time, beat, time, 0.1f);
        }
        // The last gap runs from the final cut to the end of the track, not to a burst, so it is
        // only checked as part of the total.
        time += gaps.get(gaps.size() - 1);
        // The gaps must tile the whole track, so their sum is 20 s within 0.1 s.
        assertEquals(SECONDS, time, 0.1f);
    }

    @Test
    public void aMissingTrackFails() {
        String[] error = new String[1];
        // No latch here: error[0] is read as soon as the call returns, so the test needs onFailed
        // to run before divideAudioByRhythm returns.
        AudioAnalyzer.Companion.divideAudioByRhythm(new File(folder.getRoot(), "none.mp3").getPath(), new AudioAnalyzer.RhythmListener() {
            @Override
            public void onRhythmDetected(ArrayList<Float> onsets) {
            }

            @Override
            public void onFailed(String err) {
                error[0] = err;
            }
        });
        // The message is compared exactly, even though the name passed has the .mp3 extension.
        assertEquals("MP3 File Not Found", error[0]);
    }

    /**
     * Writes a 44-byte canonical WAV header followed by 16-bit signed mono PCM samples.
     * DataOutputStream writes big-endian, so each field goes through reverseBytes to get the
     * little-endian order WAV uses.
     */
    private static void writeTrack(File file) throws Exception {
        int count = (int) (SECONDS * RATE);
        Random random = new Random(7);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // The RIFF chunk size is the 36 header bytes after this field plus the data: 36 +
            // 882000 × 2.
            out.writeInt(Integer.reverseBytes(36 + count * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Audio format 1 (PCM) and then one channel.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            // Byte rate is rate × 2 bytes per mono 16-bit sample; the block align that follows is
            // those same 2 bytes.
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(count * 2));
            for (int i = 0; i < count; i++) {
                float t = (float) i / RATE;
                // A sample is loud when (t − 1) mod 2 < 0.05, which gives ten 50 ms bursts at 1,
                // 3, …, 19 s. Before 1 s the first condition keeps the track quiet.
                boolean burst = t >= 1f && (t - 1f) % 2f < 0.05f;
                float amplitude = burst ? 0.8f : 0.002f;
                // Uniform noise in [−1, 1) is scaled by the amplitude and by 32767. A burst peaks
                // near ±26214 and the background near ±65, and the fixed seed makes every run
                // write the same bytes.
                out.writeShort(Short.reverseBytes((short) ((random.nextFloat() * 2 - 1) * amplitude * 32767)));
            }
        }
    }
}
