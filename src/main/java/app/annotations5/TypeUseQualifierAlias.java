/*
 * Declares a documented annotation with no members for any type use or type parameter, kept at
 * runtime. It is meta-annotated with ElementTypeRestriction, ExcludeMarker, PlatformMarker and
 * DeprecatedMarker.
 */
package app.annotations5;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import markers.DeprecatedMarker;
import markers.ExcludeMarker;
import markers.PlatformMarker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@markers.ElementTypeRestriction
@ExcludeMarker
@PlatformMarker
@DeprecatedMarker
public @interface TypeUseQualifierAlias {

}
