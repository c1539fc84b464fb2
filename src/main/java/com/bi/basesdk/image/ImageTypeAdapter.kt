/*
 * Generic TypeAdapter implementation that declares no members of its own.
 */
package com.bi.basesdk.image

import imageloader.TypeAdapter

class ImageTypeAdapter<T> : TypeAdapter<T>
