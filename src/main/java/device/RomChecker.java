package device;

import android.os.Build;

import com.dralavo.commonutil.rom.SamsungRomDetector;

/**
 * Tells what the system's screen-unlock (USER_PRESENT) handling allows.
 */
public class RomChecker {

    /**
     * The unlock can be polled only where KeyguardChecker reads the keyguard, up to API 27.
     */
    public static boolean isUserPresentDetectable() {
        return Build.VERSION.SDK_INT <= 27;
    }

    /**
     * Samsung's ROM is the one whose quirks the app's wallpaper code knows of
     * (SamsungRomDetector); there USER_PRESENT is confirmed once more.
     */
    public static boolean needsRecheck() {
        return SamsungRomDetector.isSamsung();
    }
}
