/*
 * Empty class with no fields, constructors or methods declared.
 */
package com.yy.bi.videoeditor.util;

public class UnusedHolder {
}
