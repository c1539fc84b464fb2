/*
 * Groups two empty static nested interfaces that callers can implement as tags.
 */
package app.callbacks;

public class Callbacks {

    public static interface Observer2 {

    }

    /**
     * 监听器
     */
    public static interface Listener{

    }


}
