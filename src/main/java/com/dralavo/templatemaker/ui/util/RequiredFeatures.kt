/*
 * Builds the set of segmentation and face-detection feature names that an input needs. The set is
 * filled from the bean's type, its hair, clothes and sky fields, its needSegmentMask and needFace
 * flags, and the keys of a JSON face-detect config file. A null bean yields an empty set, and
 * being a HashSet, names added twice, such as vn2Portrait, appear once.
 */
@file:JvmName("RequiredFeatures")

package com.dralavo.templatemaker.ui.util

import com.yy.bi.videoeditor.pojo.InputBean
import org.json.JSONObject
import java.io.File

fun getRequiredFeatures(bean: InputBean?, faceDetectFile: String?): HashSet<String> {
    return HashSet<String>().also {

        bean?.apply {
            // input file 需要特效
            if (type == "segmentimage") {
                it.add("vn2Portrait")
            } else if (type == "headsegmentimage") {
                it.add("vn2Head")
            }

            if (!hair.isNullOrEmpty()) {
                it.add("vn2Hair")
            }

            if (!clothes.isNullOrEmpty()) {
                it.add("vn2Clothes")
            }

            if (!sky.isNullOrEmpty()) {
                it.add("vn2Sky")
            }

            // 强制追加maskFile
            if (needSegmentMask) {
               it. add("vn2Portrait")
            }

            // 强制追加faceDetectFile
            if (needFace) {
                it. add("vn2Face")
            }

            // 配置文件含人脸检测字段时需要面部检测
            if (!faceDetectFile.isNullOrEmpty()) {
                // An unreadable file or invalid JSON is printed and ignored, and the features
                // gathered so far are kept.
                try {
                    val jsonObject = JSONObject(File(faceDetectFile).readText())
                    // Either key alone is enough; its value is not inspected.
                    if (jsonObject.has("faceDetectFile") || jsonObject.has("faceDetectFiles")) {
                        it.add("vn2Face")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}
