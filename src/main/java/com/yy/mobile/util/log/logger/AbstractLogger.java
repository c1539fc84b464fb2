/*
 * Base logger that filters calls by a numeric output level and hands the rest to a subclass's log
 * method with a timestamp and the calling thread's name. The methods v, d, i, w and e stand for
 * levels 1 to 5, and each returns early when mOutputLevel is greater than its number. With level
 * 3, for example, verbose and debug are dropped while info, warn and error pass. The Object
 * overloads turn their first argument into a tag and then follow the same path as the String
 * overloads.
 */
package com.yy.mobile.util.log.logger;

public abstract class AbstractLogger implements ILogger {

    /**
     * Starts at 1, which lets every level through; 0 or below does the same, and any value above 5
     * drops even errors.
     */
    public int mOutputLevel = 1;

    /**
     * A null gives an empty tag, a String is used as it is, and any other object gives its class's
     * simple name, so an instance of a class Foo yields "Foo".
     */
    private static String tag(Object o) {
        if (o == null) {
            return "";
        } else if (o instanceof String) {
            return (String) o;
        } else {
            return o.getClass().getSimpleName();
        }
    }

    private void log(String level, String tag, Throwable e, String msgWithFormat, Object... args) {
        // Time and thread name are taken here on the caller's thread, so they record when and
        // where the call was made even if the subclass prints later.
        long currentTime = System.currentTimeMillis();
        String threadName = Utils.getCurrentThreadName();
        log(level, currentTime, threadName, tag, e, msgWithFormat, args);
    }

    @Override
    public void e(String tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > 5) {
            return;
        }
        log("E/:", tag, null, msgWithFormat, args);
    }

    @Override
    public void e(String tag, Throwable e, String msgWithFormat, Object... args) {
        if (mOutputLevel > 5) {
            return;
        }
        log("E/:", tag, e, msgWithFormat, args);
    }

    @Override
    public void d(String tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > 2) {
            return;
        }
        log("D/:", tag, null, msgWithFormat, args);
    }

    @Override
    public void i(String tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > 3) {
            return;
        }
        log("I/:", tag, null, msgWithFormat, args);
    }

    @Override
    public void v(String tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > 1) {
            return;
        }
        log("V/:", tag, null, msgWithFormat, args);
    }

    @Override
    public void w(String tag, String msgWithFormat, Object... args) {
        if (mOutputLevel > 4) {
            return;
        }
        log("W/:", tag, null, msgWithFormat, args);
    }

    @Override
    public void e(Object o, String msgWithFormat, Object... args) {
        if (mOutputLevel > 5) {
            return;
        }
        log("E/:", tag(o), null, msgWithFormat, args);
    }

    @Override
    public void e(Object o, Throwable e, String msgWithFormat, Object... args) {
        if (mOutputLevel > 5) {
            return;
        }
        log("E/:", tag(o), e, msgWithFormat, args);
    }

    @Override
    public void d(Object o, String msgWithFormat, Object... args) {
        if (mOutputLevel > 2) {
            return;
        }
        log("D/:", tag(o), null, msgWithFormat, args);
    }

    @Override
    public void i(Object o, String msgWithFormat, Object... args) {
        if (mOutputLevel > 3) {
            return;
        }
        log("I/:", tag(o), null, msgWithFormat, args);
    }

    @Override
    public void v(Object o, String msgWithFormat, Object... args) {
        if (mOutputLevel > 1) {
            return;
        }
        log("V/:", tag(o), null, msgWithFormat, args);
    }

    @Override
    public void w(Object o, String msgWithFormat, Object... args) {
        if (mOutputLevel > 4) {
            return;
        }
        log("W/:", tag(o), null, msgWithFormat, args);
    }

    public void setOutputLevel(int level) {
        mOutputLevel = level;
    }

    public abstract void log(String level, long currentTime, String threadName, String tag, Throwable e,
            String msgWithFormat, Object... args);

}
