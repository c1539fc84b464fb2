/*
 * Defines a runtime-retained annotation for type uses and type parameters that carries both
 * TypeQualifierMarker and NonNullQualifierMarker, so it can be found through either marker.
 */
package app.annotations3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.NonNullQualifierMarker;
import qualifiers.TypeQualifierMarker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@TypeQualifierMarker
@NonNullQualifierMarker
public @interface NonNullType {
}
