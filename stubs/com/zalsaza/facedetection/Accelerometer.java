// Stand-in for the media SDK's (ymr, com.zalsaza) accelerometer watcher that tells which way the
// device is held (0 upright, 1 to 3 turned a quarter each). No sensor here: the device is upright.
package com.zalsaza.facedetection;

public final class Accelerometer {

    private Accelerometer() {
    }

    public static int getDirection() {
        return 0;
    }
}
