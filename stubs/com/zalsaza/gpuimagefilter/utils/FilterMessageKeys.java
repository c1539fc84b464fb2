// Stand-in for the media SDK's (ymr, com.zalsaza) names of the entries of a message sent to a GPU
// filter (OrangeFilter effect): the message body, its time stamp and the inputs it refers to.
package com.zalsaza.gpuimagefilter.utils;

public final class FilterMessageKeys {
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_FILTER_MESSAGE = "filter_message";
    public static final String KEY_FILTER_MESSAGE_PTSMS = "filter_message_ptsms";
    public static final String START_TIME = "start_time";
    public static final String INPUT_HASH = "input_hash";
    public static final String FACE_DETECT_RESULT = "face_detect_result";

    private FilterMessageKeys() {
    }
}
