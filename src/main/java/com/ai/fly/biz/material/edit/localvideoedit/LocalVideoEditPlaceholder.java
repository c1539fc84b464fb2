/*
 * Empty class with no fields or methods, holding no state.
 */
package com.ai.fly.biz.material.edit.localvideoedit;

public class LocalVideoEditPlaceholder {

}
