/*
 * Empty class with no fields, methods or declared constructors.
 */
package com.bi.minivideo.main.camera.edit.utils;

public class EffectUtilBase {

}
