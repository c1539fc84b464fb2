/*
 * Declares a documented annotation with no members for type uses and type parameters. It is
 * retained at runtime and also meta-annotated with PlatformMarker.
 */
package app.annotations5;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import markers.PlatformMarker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@PlatformMarker
public @interface TypeUseRestriction {

}
