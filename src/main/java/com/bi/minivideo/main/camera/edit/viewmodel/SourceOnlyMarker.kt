/*
 * SOURCE retention means this annotation is not kept in class files and cannot be seen through
 * reflection.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

@Retention(AnnotationRetention.SOURCE)
annotation class SourceOnlyMarker
