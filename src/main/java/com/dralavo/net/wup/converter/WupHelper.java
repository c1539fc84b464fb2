/*
 * Final class that declares no fields, constructors or methods.
 */
package com.dralavo.net.wup.converter;

public final class WupHelper {
}
