/*
 * Adapts the toolbox library's LogDelegate to the app's Logger, sending warn, debug, error and
 * info to Logger.w, d, e and i one-to-one.
 */
package app.log3;

import com.zalsaza.toolbox.log.LogDelegate;

import app.log.Logger;

public class ToolboxLogAdapter implements LogDelegate {

    @Override
    public void warn(String tag, String message) {
        Logger.w(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        Logger.d(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Logger.e(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        Logger.i(tag, message);
    }
}
