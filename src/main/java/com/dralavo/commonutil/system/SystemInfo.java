/*
 * Empty class with no fields or methods; instances carry no state.
 */
package com.dralavo.commonutil.system;

public class SystemInfo {

}
