/*
 * Sends each log line to Firebase Crashlytics as a breadcrumb, except messages that start with one
 * of three fixed prefixes, which are dropped.
 */
package app.log3;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralavo.log.LogWriter;

public class CrashlyticsLogger extends LogWriter {

    @Override
    public void log(int priority, String tag, @NonNull String message, Throwable throwable) {
        if (!message.startsWith("[ymrsdk]OrangeFilter.applyFrame")
                && !message.startsWith("[ymrsdk]H264HwDecoderFilter onFrameAvailable")
                && !message.startsWith("[ymrsdk][Encoder]processMediaSample")) {
            // The priority, tag and message are joined with spaces, so priority 4, tag "Net" and
            // message "ok" become "4 Net ok"; the throwable is not passed on.
            FirebaseCrashlytics.getInstance().log(priority + " " + tag + " " + message);
        }
    }
}
