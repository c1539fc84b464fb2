/*
 * Defines the reporting categories as enums, each tied to a fixed Int or String value, and the
 * report entry points that take them, all inside one singleton object. The internal messageQueue
 * is shared with ReporterHandler. That handler appends strings to the queue, clears it, or calls
 * flush, depending on the message code it receives.
 */
package com.app.utils

import java.util.LinkedList

/**
 * @Description 上报类
 */
object HiicatReporter {
    /**
     * Current material kind, starting at UNKNOWN, whose value is 99.
     */
    private var type = Hiicat_Material_Type.UNKNOWN
    /**
     * This is internal and mutable so ReporterHandler in the same module can add to it and clear
     * it. That handler stops adding once the queue holds 50 entries.
     */
    internal var messageQueue: LinkedList<String> = LinkedList()

    /**
     * Codes run TEMPLATE 0, EXPRESSION 1 and EDIT_EFFECT 2. UNKNOWN is 99 rather than the next
     * number, so code should compare on the constant or its value, not on ordinal.
     */
    enum class Hiicat_Material_Type(val value: Int) {
        TEMPLATE(0), EXPRESSION(1), EDIT_EFFECT(2), UNKNOWN(99)
    }

    /**
     * The value strings do not follow the constant names. For example, MPEG4Extractor maps to
     * MPEG4Extractor_oversize and FOLDER_NOT_EXISTS to check_folder_exists, so any label must come
     * from value, not from name.
     */
    enum class Hiicat_ErrorType(val value: String) {
        EXPORT_RECORD_VIDEO_ERROR("export record video error"), EXPORT_TEMPLATE_ERROR(
                "export template error"
        ),
        EXPORT_TEMPLATE_FILE_NOT_FOUND_ERROR("export template file not found error"), EXPORT_TEMPLATE_END_ERROR(
                "export template end error"
        ),
        IMAGE_TO_VIDEO_ERROR("image2video error"), FOLDER_NOT_EXISTS("check_folder_exists"), SDK(
                "sdk error"
        ),
        MPEG4Extractor("MPEG4Extractor_oversize"), HARD_TRANSCODE_FAIL("HARD_TRANSCODE_FAIL"),
        TEMPLATE_VIDEO_PLAY_FAIL("template video play fail"), LOAD_TEMPLATE_ERROR("load_temple_error"), LOAD_TEMPLATE_FAIL(
                "load_temple_fail"
        ),
        LOAD_TEMPLATE_RETRY_WITH_SUBMIT("load_temple_retry_with_submit"), EXPORT_TEMPLATE_NO_BGVIDEO_ERROR_INFO(
                "bg_video_no_find_error"
        ),
        TEMPLATE_CHOOSE_IMAGE_FAIL("choose_image_fail"), VIDEO_NOT_SUPPORT("video_not_support"), UNKNOWN(
                "unknown"
        )
    }

    /**
     * Most values are spaced phrases, but GLVERSION and RECORD_FPS carry camelCase values
     * (glVersion, recordFPS).
     */
    enum class Hiicat_EventType(val value: String) {
        EXPORT_RECORD_VIDEO_BEGAN("export record video began"), EXPORT_RECORD_VIDEO_SUCCESS(
                "export record video success"
        ),
        EXPORT_RECORD_VIDEO_FAIL("export record video fail"), EXPORT_TEMPLATE_BEGAN("export template began"), EXPORT_TEMPLATE_SUCCESS(
                "export template success"
        ),
        EXPORT_TEMPLATE_SUCCESS_TO_NEXT_VIEW("export template success to nextView"), EXPORT_TEMPLATE_CANCEL(
                "export template cancel"
        ),
        EXPORT_TEMPLATE_FAIL("export template fail"), EXPORT_TEMPLATE_OUT_OF_TIME("export template out of time"), TEMPLATE_CHANGED_TEXT(
                "template changed text"
        ),
        GLVERSION("glVersion"), RECORD_FPS("recordFPS"), UNKNOWN("unknown")
    }

    /**
     * Values are camelCase keys such as exportTemplate, unlike the spaced phrases used by the
     * error and event enums.
     */
    enum class Hiicat_PerformanceType(val value: String) {
        EXPORT_MAIN_TAB_ABTEST("exportMainTabABTest"), EXPORT_RECORD_VIDEO(
                "exportRecordVideo"
        ),
        EXPORT_TEMPLATE("exportTemplate"), UNKNOWN("unknown")
    }

    fun reportError(
        type: Hiicat_ErrorType,
        info: String,
        m_id: String,
        m_name: String,
        m_url: String
    ) {
    }

    /**
     * moreParams lets a caller attach extra string key/value pairs to the event type.
     */
    fun reportEvent(type: Hiicat_EventType, moreParams: MutableMap<String, String>) {
    }

    fun reportPerformance(type: Hiicat_PerformanceType, value: Double) {
    }

    fun reportCode(code: Int, msg: String) {
    }

    /**
     * This is internal so ReporterHandler can call it when it receives message code 99.
     */
    internal fun flush() {
    }
}
