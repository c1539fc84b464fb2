/*
 * An empty class with no members or behavior.
 */
package com.dralavo.router;

public class RouterPlaceholder {}
