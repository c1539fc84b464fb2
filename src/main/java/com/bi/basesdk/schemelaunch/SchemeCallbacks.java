/*
 * Declares Callback2, a nested interface with no members to implement.
 */
package com.bi.basesdk.schemelaunch;

public class SchemeCallbacks {

	public interface Callback2 {
	}
}
