/*
 * Empty marker interface with no methods.
 */
package com.dralavo.overseaaccount;

public interface AccountCallbackMarker {
}
