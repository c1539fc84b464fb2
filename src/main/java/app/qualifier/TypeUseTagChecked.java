/*
 * Annotation with no members that serves as a runtime-retained, documented marker for type uses
 * and type parameters. It is meta-annotated with PlatformMarker, DeprecatedMarker and an
 * org.checkerframework annotation.
 */
package app.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import marker.DeprecatedMarker;
import marker.PlatformMarker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@org.checkerframework.framework.qual.a_2
@PlatformMarker
@DeprecatedMarker
public @interface TypeUseTagChecked {
}
