/*
 * Declares an interface with no members, which SodaUriService implements.
 */
package com.bi.basesdk.schemelaunch;

public interface SchemeHandler {


}
