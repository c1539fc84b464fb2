/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

class EmptyMarker
