/*
 * Singleton with sticker report and check calls; reportStickers also accepts null.
 */
package app.publish

object StickerReporter {

    fun reportStickers(stickers: String?) {
    }

    fun checkStickers(stickers: String) {
    }

}
