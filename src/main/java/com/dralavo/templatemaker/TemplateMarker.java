/*
 * Declares an interface with no methods, so implementing it adds no behavior.
 */
package com.dralavo.templatemaker;

public interface TemplateMarker {

}
