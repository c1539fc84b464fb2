/*
 * Holds the model type strings as constants in the companion of a source-retained annotation
 * class. allTypes lists all ten constants in declaration order, and simpleTypes is a five-entry
 * subset of them.
 */
package com.dralavo.venus.bean

/**
 * @desc 模型文件类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class VenusModelTypes {

    companion object {
        const val VENUS = "venus"

        const val PORTRAIT = "vn2Portrait"

        const val FACE = "vn2Face"
        const val CLOTHES = "vn2Clothes"
        const val SKY = "vn2Sky"
        const val HEAD = "vn2Head"
        const val HAIR = "vn2Hair"
        const val ANIMAL = "vn2Animal"
        const val COMIC_FACE = "vn2Comic"
        const val CARTOON = "vn2Cartoon"

        // 全部类型
        val allTypes = arrayOf(VENUS,
                PORTRAIT, FACE, CLOTHES, SKY, HEAD, HAIR, ANIMAL, COMIC_FACE, CARTOON)

        // 常用类型
        val simpleTypes = arrayOf(VENUS, PORTRAIT, FACE, HEAD, COMIC_FACE)
    }
}
