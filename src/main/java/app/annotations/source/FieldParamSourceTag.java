/*
 * Element-free tag for parameters and fields with SOURCE retention, dropped by the compiler and
 * absent at runtime.
 */
package app.annotations.source;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface FieldParamSourceTag {}
