/*
 * Wraps a member-less marker annotation with source retention, so it is discarded at compile time.
 */
package app.annotations2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SourceMarkers {

    /**
     * 这个源码的标识
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {
    }
}
