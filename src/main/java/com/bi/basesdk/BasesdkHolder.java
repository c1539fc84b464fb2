/*
 * Empty class that declares no fields or methods of its own.
 */
package com.bi.basesdk;

public class BasesdkHolder {
}
