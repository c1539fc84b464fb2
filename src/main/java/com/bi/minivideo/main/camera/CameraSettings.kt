/*
 * Reads the legacy recording beauty and filter settings from CommonPref into a BeautySettings
 * snapshot; nothing here writes them back.
 */
package com.bi.minivideo.main.camera

import com.yy.mobile.util.pref.CommonPref

/**
 * 读取旧版录制的美颜与滤镜设置
 */
object CameraSettings {
    /**
     * Missing intensity keys come back as -1f and missing filter names as an empty string, so -1f
     * marks an intensity with no stored value.
     */
    fun loadSettings(): BeautySettings {
        val beautyIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_BEAUTY_INTENSITY",
                -1f)
        val thinFaceIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_THIN_FACE_INTENSITY",
                -1f)
        val bigEyeIntensity = CommonPref.instance().getFloat("LEGACY_RECORD_BIG_EYE_INTENSITY",
                -1f)
        val recordFilterName = CommonPref.instance().getString("LEGACY_RECORD_FILTER_NAME", "")
        val editFilterName = CommonPref.instance().getString("LEGACY_EIDT_FILTER_NAME", "")
        return BeautySettings(beautyIntensity, thinFaceIntensity, bigEyeIntensity, recordFilterName, editFilterName)
    }

    /**
     * A plain class, not a data class, so instances compare by reference.
     */
    class BeautySettings(val beautyIntensity: Float, val thinFaceIntensity: Float, val bigEyeIntensity: Float, val recordFilterName: String, val editFilterName: String)
}
