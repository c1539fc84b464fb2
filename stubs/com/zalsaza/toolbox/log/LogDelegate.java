// Stand-in for the media SDK's (ymr, com.zalsaza) toolbox log output: the app hands in where the
// SDK's log lines go.
package com.zalsaza.toolbox.log;

public interface LogDelegate {
    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
}
