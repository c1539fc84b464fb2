/*
 * Method-only marker with CLASS retention, so it is kept after compilation yet invisible to
 * runtime reflection.
 */
package app.annotations.retained;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface MethodClassTag {}
