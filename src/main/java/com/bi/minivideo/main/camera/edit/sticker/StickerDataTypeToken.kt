/*
 * Captures the generic ArrayList<StickerData> type so parsing keeps the element type.
 */
package com.bi.minivideo.main.camera.edit.sticker

import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class StickerDataTypeToken: TypeToken<ArrayList<StickerData>>() {
}
