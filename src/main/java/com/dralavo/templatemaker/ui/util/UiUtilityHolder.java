/*
 * Declares a public class in this package with no fields or methods.
 */
package com.dralavo.templatemaker.ui.util;

public class UiUtilityHolder {
}
