package textutil;

import java.util.Locale;

/**
 * printf-style formatting that does not depend on the device language.
 */
public final class FormatUtil {
    private FormatUtil() {
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
