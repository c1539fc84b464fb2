/*
 * Declares an empty final class; it holds no state or behavior.
 */
package com.dralavo.templatemaker;

public final class TemplateHelper {

}
