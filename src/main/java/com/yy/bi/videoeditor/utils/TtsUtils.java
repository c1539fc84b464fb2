/*
 * Turns text into a temporary WAV file with the platform TextToSpeech engine and reports the path
 * or an error through a TtsCallback. synthesize lazily creates one shared engine whose
 * initialisation is asynchronous. A request made before initialisation ends is parked in
 * pendingRequest and run by the init listener, and only the latest parked request survives.
 * synthesizeWhenReady converts UI ranges to engine values and posts to the main thread, where
 * synthesizeInternal attaches a listener keyed by utterance id and starts synthesizeToFile. All
 * state is static and shared, including the single callback, which each new call replaces.
 */
package com.yy.bi.videoeditor.utils;

import android.annotation.SuppressLint;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import com.dralavo.commonutil.thread.ThreadUtil;

import app.log.Logger;
import tv.athena.util.RuntimeInfo;

public class TtsUtils {
    public static TextToSpeech tts;
    /**
     * Set to false by the init listener when neither the default locale nor US English is
     * available.
     */
    public static boolean ttsReady = true;
    public static TtsCallback callback;
    /**
     * ttsInitDone becomes true after a successful init. ttsInitFailed becomes true after a failed
     * one, which makes the next synthesize shut down and recreate the engine.
     */
    private static boolean ttsInitDone;
    private static boolean ttsInitFailed;
    /**
     * Holds at most one request waiting for init; a newer call overwrites it.
     */
    private static Runnable pendingRequest;

    @SuppressLint("CheckResult")
    public static void synthesize(String txt, float gain, float pitch, float speed, TtsCallback ttsCallback) {
        if (TextUtils.isEmpty(txt)) {
            Logger.error("OrangeFilterUtil", "wavWithText fail msg: input txt empty");
            return;
        }

        // synthesizeWithCallback reads this field only when it runs on the main thread, so results
        // go to whichever callback the latest call set by then.
        callback = ttsCallback;
        // Three cases: a ready engine runs the request now, an engine still initialising parks it,
        // and a missing or failed engine is recreated.
        if (tts != null && ttsInitDone) {
            synthesizeWhenReady(txt, gain, pitch, speed, ttsReady);
        } else if (tts != null && !ttsInitFailed) {
            pendingRequest = () -> synthesizeWhenReady(txt, gain, pitch, speed, ttsReady);
        } else {
            if (tts != null) {
                tts.shutdown();
            }
            ttsInitFailed = false;
            pendingRequest = () -> synthesizeWhenReady(txt, gain, pitch, speed, ttsReady);
            // The engine initialises asynchronously; the latest request runs from the init listener,
            // and a failed init reports failure so the next call recreates the engine.
            tts = new TextToSpeech(RuntimeInfo.getAppContext(), status -> {
                if (status == TextToSpeech.SUCCESS) {
                    // Falls back to Locale.US when the device language is unsupported, and marks
                    // synthesis as not ready if that fails too.
                    int langResult = tts.setLanguage(Locale.getDefault());
                    if (langResult != TextToSpeech.LANG_COUNTRY_AVAILABLE && langResult != TextToSpeech.LANG_AVAILABLE) {
                        int result = tts.setLanguage(Locale.US);
                        if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE && result != TextToSpeech.LANG_AVAILABLE) {
                            ttsReady = false;
                        }
                    }
                    ttsInitDone = true;
                    // The parked request is taken and cleared before it runs, so it executes only
                    // once.
                    Runnable request = pendingRequest;
                    pendingRequest = null;
                    if (request != null) {
                        request.run();
                    }
                } else {
                    ttsInitFailed = true;
                    // The parked request is dropped, and the failure goes to whichever callback
                    // was set last.
                    pendingRequest = null;
                    if (callback != null) {
                        callback.onFail("wavWithText fail msg: tts init fail : " + status);
                    }
                }
            });
        }
    }

    /**
     * Maps UI ranges to engine values. gain 0..100 maps to 0..1 (50 gives 0.5). pitch 0..15 maps
     * to 0..1, and out of range gives 1. speed 0..50 maps to 0..1 (25 gives 0.5), and 51..100 maps
     * to 1.02..2 (75 gives 1.5).
     */
    public static void synthesizeWhenReady(String txt, float gain, float pitch, float speed, boolean ready) {
        if (ready) {
            // Out-of-range gain is clamped: below 0 gives 0 and above 100 gives 1.
            if (gain < 0) {
                gain = 0;
            } else if (gain > 100) {
                gain = 1;
            } else {
                gain = gain / 100f;
            }

            if (pitch < 0 || pitch > 15) {
                pitch = 1;
            } else {
                pitch = pitch / 15f;
            }

            // 50 gives exactly 1 and 100 gives 2; a value outside 0..100 gives the normal rate 1.
            if (speed < 0 || speed > 100) {
                speed = 1;
            } else if (speed <= 50) {
                speed = speed / 50f;
            } else {
                speed = 1 + (speed - 50f) / 50f;
            }

            // The parameters were reassigned above, so final copies are needed for the lambda to
            // capture.
            float finalGain = gain;
            float finalPitch = pitch;
            float finalSpeed = speed;
            ThreadUtil.postToMain(() -> synthesizeWithCallback(txt, finalGain, finalPitch, finalSpeed));
        } else if (callback != null) {
            // The message names the device locale's language code, such as "en".
            callback.onFail(String.format("wavWithText fail msg: language: %s not support", Locale.getDefault().getLanguage()));
        }
    }

    public static void synthesizeWithCallback(final String txt, final float gain, final float pitch, final float speed) {
        synthesizeInternal(txt, callback, gain, pitch, speed);
    }

    public static void synthesizeInternal(final String txt, final TtsCallback callback, float gain, float pitch, float speed) {
        try {
            // The current millis serve as both utterance id and temp file prefix. The listener
            // ignores events for other ids because a later request replaces this listener on the
            // shared engine.
            String utteranceId = String.valueOf(System.currentTimeMillis());
            // createTempFile places the file in the default temp directory with a generated
            // suffix. It is not deleted here, so the caller owns it.
            File tmpFile = File.createTempFile(utteranceId, ".wav");
            final String requestId = utteranceId;
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    if (callback != null && requestId.equals(utteranceId)) {
                        callback.onSuccess(tmpFile.getAbsolutePath());
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    if (callback != null && requestId.equals(utteranceId)) {
                        callback.onFail("synthesizeToFile fail");
                    }
                }
            });
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
            // The volume parameter is a 0..1 float passed as a string, which is why gain was
            // scaled to that range.
            params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(gain));
            tts.setPitch(pitch);
            tts.setSpeechRate(speed);
            // SUCCESS only means the request was queued; completion or error arrives later through
            // onDone or onError.
            int result = tts.synthesizeToFile(txt, params, tmpFile.getAbsolutePath());
            if (result != TextToSpeech.SUCCESS && callback != null) {
                callback.onFail("synthesizeToFile fail : " + result);
            }
        } catch (IOException e) {
            Logger.error("OrangeFilterUtil", "wavWithText fail msg: ", e);
            if (callback != null) {
                callback.onFail("wavWithText fail msg: " + e.getMessage());
            }
        }
    }

    /**
     * onSuccess gets the absolute path of the finished WAV file, and onFail gets a readable reason
     * from any of the failure paths above.
     */
    public interface TtsCallback {
        void onSuccess(String path);

        void onFail(String msg);
    }
}
