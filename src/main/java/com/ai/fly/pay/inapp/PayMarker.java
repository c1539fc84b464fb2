/*
 * Empty marker annotation kept only in source, so it is dropped at compile time.
 */
package com.ai.fly.pay.inapp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayMarker {
}
