/*
 * Image settings come as fixed preset instances: PrecisionRatio wraps a float ratio and
 * BitmapConfigOption wraps an Android Bitmap.Config, both exposed through companion constants.
 */
package tv.athena.util.image

import android.graphics.Bitmap

class ImageOptions{

	companion object Marker

	// 精度
	class PrecisionRatio(val presisionRatio: Float) {
		companion object {
			val LOW = PrecisionRatio(1.0F)
			val MIDDLE = PrecisionRatio(0.5F)
			val HIGH = PrecisionRatio(0.3F)
			val DEFAULT = PrecisionRatio(0.1F)
		}
	}

	// 编码位图格式
	class BitmapConfigOption(val bitmapConfig: Bitmap.Config) {
		companion object {
			val RGB_565 = BitmapConfigOption(Bitmap.Config.RGB_565)
			val ARGB_8888 = BitmapConfigOption(Bitmap.Config.ARGB_8888)
		}
	}
}
