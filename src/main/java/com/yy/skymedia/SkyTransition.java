/*
 * Adds a duration getter and setter to SkyEffect, each forwarding the inherited native handle to
 * the native functions declared below.
 */
package com.yy.skymedia;

public final class SkyTransition extends SkyEffect {
	public double getDuration() {
		return native_getDuration(mNativeAddress);
	}

	public void setDuration(double duration) {
		native_setDuration(mNativeAddress, duration);
	}

	// region native functions declare
	public native double native_getDuration(long effect);
	public native void native_setDuration(long effect, double duration);
	// endregion native functions declare
}
