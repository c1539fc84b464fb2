/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.zalsaza.api.videorecord;

public interface RecordMarker {
}
