/*
 * Empty interface; implementers gain no methods or constants from it.
 */
package com.bi.basesdk;

public interface BasesdkMarker {
}
