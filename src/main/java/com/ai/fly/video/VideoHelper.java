/*
 * Declares an empty final class with no fields or methods.
 */
package com.ai.fly.video;

public final class VideoHelper {

}
