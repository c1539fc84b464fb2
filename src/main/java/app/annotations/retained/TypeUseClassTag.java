/*
 * Allowed on type declarations and on uses of types; CLASS retention keeps it after compilation
 * without runtime reflective access.
 */
package app.annotations.retained;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
public @interface TypeUseClassTag {}
