/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.bi.baseapi.user;

public interface UserCallbackMarker {
}
