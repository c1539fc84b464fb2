/*
 * Method-only marker kept at runtime so reflection can read it, meta-annotated with MethodMeta and
 * declaring no elements.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.MethodMeta;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@MethodMeta
public @interface MethodMarker {
}
