/*
 * Routes log messages, both those arriving from native code through yylog and those from Java
 * callers, to an optional OnLogCallback, or to android.util.Log when none is set. One level, kept
 * in an AtomicInteger and passed to native code by setLevel, drops any message whose Android
 * priority is below it. The Java helpers build a tag from the caller's stack frame: file name, the
 * given tag or the tag object's simple class name, and method name, with the line number added for
 * error and debug.
 */
package com.yy.skymedia;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.concurrent.atomic.AtomicInteger;

public final class SkyLog {

    static {
        // Loaded here as well, so nativeSetLevel is bound even when no other native-backed class
        // has been touched yet.
        NativeLibraryLoader.load();
    }

    /**
     * When null, every message that passes the level check goes to android.util.Log.
     */
    private static OnLogCallback mLogger = null;

    /**
     * A Charset can be shared; yylog creates a fresh decoder from it on each call.
     */
    private static Charset mCharset = Charset.forName("UTF-8");

    /**
     * Minimum Android priority to emit; the default Log.DEBUG (3) drops VERBOSE (2) until setLevel
     * lowers it.
     */
    private static AtomicInteger mLogLevel = new AtomicInteger(Log.DEBUG);

    private static native void nativeSetLevel(int level);

    /**
     * Sets the Java filter used by yylog and the helpers, then hands the same value to native
     * code.
     */
    public static void setLevel(int level) {
        mLogLevel.set(level);
        nativeSetLevel(level);
    }

    /**
     * Passing null sends output back to android.util.Log.
     */
    public static void setOnLogCallback(OnLogCallback l) {
        mLogger = l;
    }

    /**
     * 从 native 带过来的日志回调
     */
    private static void yylog(int level, ByteBuffer levelBuffer, ByteBuffer contextBuffer) {
        // CharsetDecoder is not thread-safe, so each call uses its own decoder because native
        // code may call in from several threads at once.
        CharsetDecoder decoder = mCharset.newDecoder();
        // Both buffers are decoded before the level check; a malformed byte sequence makes decode
        // throw, and the message is dropped after its stack trace is printed.
        try {
            String levelStr = decoder.decode(levelBuffer).toString();
            String contextStr = decoder.decode(contextBuffer).toString();
            // Example: with the default level 3, a native INFO (4) message passes and a VERBOSE
            // (2) one is dropped.
            if (mLogLevel.get() <= level) {
                if (mLogger != null) {
                    switch (level) {
                        case Log.VERBOSE:
                            mLogger.onVerboseLog(levelStr, contextStr);
                            break;
                        case Log.DEBUG:
                            mLogger.onDebugLog(levelStr, contextStr);
                            break;
                        case Log.INFO:
                            mLogger.onInfoLog(levelStr, contextStr);
                            break;
                        case Log.WARN:
                            mLogger.onWarnLog(levelStr, contextStr);
                            break;
                        case Log.ERROR:
                            mLogger.onErrorLog(levelStr, contextStr);
                            break;
                        // Priorities outside VERBOSE to ERROR, such as ASSERT (7), pass the filter
                        // but produce no output.
                        default:
                            break;
                    }
                } else {
                    switch (level) {
                        case Log.VERBOSE:
                            Log.v(levelStr, contextStr);
                            break;
                        case Log.DEBUG:
                            Log.d(levelStr, contextStr);
                            break;
                        case Log.INFO:
                            Log.i(levelStr, contextStr);
                            break;
                        case Log.WARN:
                            Log.w(levelStr, contextStr);
                            break;
                        case Log.ERROR:
                            Log.e(levelStr, contextStr);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (CharacterCodingException e) {
            e.printStackTrace();
        }
    }

    public static void warn(String tag, String msg) {
        if (mLogLevel.get() <= Log.WARN) {
            // On Android the frames are the VM stack helper, Thread.getStackTrace, this method,
            // then the caller at index 3; calling through another wrapper method reports the
            // wrapper instead.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            // The trailing null has no placeholder and String.format ignores it; the result looks
            // like [skymedia-java][Foo.java][MyTag.run()].
            String formattedTag = String.format("[skymedia-java][%s][%s.%s()]", ste.getFileName(), tag,
                    ste.getMethodName(), null);
            if (mLogger != null) {
                mLogger.onWarnLog(formattedTag, msg);
            } else {
                Log.w(formattedTag, msg);
            }
        }
    }

    public static void warn(Object tag, String msg) {
        if (mLogLevel.get() <= Log.WARN) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            // A null tag throws NullPointerException here, but only once the level check has
            // passed.
            String formattedTag = String.format("[skymedia-java][%s][%s.%s()]", ste.getFileName(),
                    tag.getClass().getSimpleName(), ste.getMethodName(), null);
            if (mLogger != null) {
                mLogger.onWarnLog(formattedTag, msg);
            } else {
                Log.w(formattedTag, msg);
            }
        }
    }

    public static void error(String tag, String msg) {
        if (mLogLevel.get() <= Log.ERROR) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            // Error and debug tags add the caller's line number, for example
            // [skymedia-java][Foo.java:42][MyTag.run()].
            String formattedTag = String.format("[skymedia-java][%s:%d][%s.%s()]", ste.getFileName(), ste.getLineNumber(),
                    tag, ste.getMethodName(), null);
            if (mLogger != null) {
                mLogger.onErrorLog(formattedTag, msg);
            } else {
                Log.e(formattedTag, msg);
            }
        }
    }

    public static void error(Object tag, String msg) {
        if (mLogLevel.get() <= Log.ERROR) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String formattedTag = String.format("[skymedia-java][%s:%d][%s.%s()]", ste.getFileName(), ste.getLineNumber(),
                    tag.getClass().getSimpleName(), ste.getMethodName(), null);
            if (mLogger != null) {
                mLogger.onErrorLog(formattedTag, msg);
            } else {
                Log.e(formattedTag, msg);
            }
        }
    }

    public static void info(String tag, String msg) {
        if (mLogLevel.get() <= Log.INFO) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String formattedTag = String.format("[skymedia-java][%s][%s.%s()]", ste.getFileName(), tag,
                    ste.getMethodName(), null);
            if (mLogger != null) {
                mLogger.onInfoLog(formattedTag, msg);
            } else {
                Log.i(formattedTag, msg);
            }
        }
    }

    public static void info(Object tag, String msg) {
        if (mLogLevel.get() <= Log.INFO) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String formattedTag = String.format("[skymedia-java][%s][%s.%s()]", ste.getFileName(),
                    tag.getClass().getSimpleName(), ste.getMethodName(), null);
            if (mLogger != null) {
                mLogger.onInfoLog(formattedTag, msg);
            } else {
                Log.i(formattedTag, msg);
            }
        }
    }

    public static void debug(String tag, String msg) {
        if (mLogLevel.get() <= Log.DEBUG) {
            // Emitted only when the level is DEBUG or VERBOSE.
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String formattedTag = String.format("[skymedia-java][%s:%d][%s.%s()]", ste.getFileName(), ste.getLineNumber(),
                    tag, ste.getMethodName(), null);
            if (mLogger != null) {
                mLogger.onDebugLog(formattedTag, msg);
            } else {
                Log.d(formattedTag, msg);
            }
        }
    }

    public static void debug(Object tag, String msg) {
        if (mLogLevel.get() <= Log.DEBUG) {
            StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
            String formattedTag = String.format("[skymedia-java][%s:%d][%s.%s()]", ste.getFileName(), ste.getLineNumber(),
                    tag.getClass().getSimpleName(), ste.getMethodName(), null);
            if (mLogger != null) {
                mLogger.onDebugLog(formattedTag, msg);
            } else {
                Log.d(formattedTag, msg);
            }
        }
    }

    /**
     * Called synchronously on the logging thread, which for native messages is whichever thread
     * the native code called from.
     */
    public interface OnLogCallback {
        /**
         * Reached only from native messages, since the Java helpers offer no verbose method.
         */
        void onVerboseLog(String tag, String msg);

        void onDebugLog(String tag, String msg);

        void onInfoLog(String tag, String msg);

        void onWarnLog(String tag, String msg);

        void onErrorLog(String tag, String msg);
    }

}
