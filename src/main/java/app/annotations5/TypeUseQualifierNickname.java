/*
 * Declares a documented annotation with no members for type uses and type parameters, retained at
 * runtime. It also carries ExcludeMarker, PlatformMarker and DeprecatedMarker.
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
@ExcludeMarker
@PlatformMarker
@DeprecatedMarker
public @interface TypeUseQualifierNickname {

}
