/*
 * Declared the same way as TypeUseTagNonNull: an annotation with no members, retained at runtime,
 * for type uses and type parameters, carrying ElementTypeRestriction, ExcludeMarker and
 * PlatformMarker.
 */
package app.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import marker.ExcludeMarker;
import marker.PlatformMarker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@marker.ElementTypeRestriction
@ExcludeMarker
@PlatformMarker
public @interface TypeUseTagNullable {
}
