/*
 * Holds the settings of a clip task: input paths, clip values, whether video outside the clips is
 * copied whole, and whether hardware decoding is used. The nested builder starts either from
 * values given to its constructor or from the no-argument defaults. Each setter replaces one field
 * and returns the same builder for chaining. build then passes the current values into a new
 * config.
 */
package com.yy.bi.videoeditor.cropper

class ClipTaskConfig(
    /**
     * 输入队列
     */
    val inputList: List<String>,
    /**
     * 裁剪列表
     */
    val clipList: List<Long>,
    /**
     * 是否要完整拷贝没有裁剪到的视频
     */
    val keepOriginal: Boolean,
    /**
     * 是否硬解
     */
    val useHardware: Boolean,
) {

    class ClipTaskConfigBuilder @JvmOverloads constructor(
        /**
         * 输入队列
         */
        private var inputList: List<String>,
        /**
         * 裁剪列表
         */
        private var clipList: List<Long>,
        /**
         * 是否要完整拷贝没有裁剪到的视频
         */
        private var keepOriginal: Boolean,
        /**
         * 是否硬解
         */
        private var useHardware: Boolean,
    ) {
        /**
         * No-argument start point: empty mutable lists, keepOriginal on and software decoding.
         */
        constructor() : this(
            inputList = mutableListOf(),
            clipList = mutableListOf(),
            keepOriginal = true,
            useHardware = false,
        )


        /**
         * The lists go over by reference, not copied, so later changes to a mutable list given to
         * a setter also show in the built config.
         */
        fun build(): ClipTaskConfig {
            return ClipTaskConfig(
                inputList = this.inputList,
                clipList = this.clipList,
                keepOriginal = this.keepOriginal,
                useHardware = this.useHardware,
            )
        }

        fun setClipList(clipList: List<Long>): ClipTaskConfigBuilder {
            this.clipList = clipList;
            return this;
        }

        fun setKeepOriginal(keepOriginal: Boolean): ClipTaskConfigBuilder {
            this.keepOriginal = keepOriginal;
            return this;
        }

        fun setInputList(inputList: List<String>): ClipTaskConfigBuilder {
            this.inputList = inputList;
            return this;
        }

        fun setUseHardware(useHardware: Boolean): ClipTaskConfigBuilder {
            this.useHardware = useHardware;
            return this;
        }
    }
}
