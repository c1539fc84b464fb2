/*
 * Declares an empty interface; implementing it adds a type but no methods.
 */
package com.ai.fly.video;

public interface VideoMarker {
}
