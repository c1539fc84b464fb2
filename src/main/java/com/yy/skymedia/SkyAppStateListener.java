/*
 * Pause, resume and destroy hooks that both player views implement for app lifecycle events.
 */
package com.yy.skymedia;

interface SkyAppStateListener {

    public void onResume();

    public void onPause();

    public void onDestroy();
}
