/*
 * Wraps a native object at mNativeAddress, and each method forwards to a JNI call with that
 * address. Structured values cross the boundary as JSON: Gson serializes Java objects going in,
 * and getOFParam parses returned JSON. A new Gson instance is made on each call, so no Gson state
 * is shared between calls.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.venus.Venus;

public final class SkyOFWrapper  {

    /**
     * Gson serializes this by reflection, so the field names become the JSON keys; each path
     * defaults to an empty string, not null.
     */
    public static class AvatarInfo {
        public @NonNull String imagePath = "";
        public @NonNull String modelPath = "";
        public @NonNull String outputFilePath = "";
    }

    private long mNativeAddress = 0;

    public long getNativeAddress() {
        return mNativeAddress;
    }
    /**
     * Gson parsing into Object gives maps for JSON objects, lists for arrays and Double for
     * numbers; it returns null when native gives no string.
     */
    public @Nullable Object getOFParam(String param) {
        String str = native_getOFParam(mNativeAddress, param);
        if (null != str) {
            Gson gson = new Gson();
            return gson.fromJson(str, Object.class);
        }
        return null;
    }

    public void removeAllMessages() {
        native_removeAllMessages(mNativeAddress);
    }

    public void sendMessage(@NonNull String message) {
        native_sendMessage(mNativeAddress, message);
    }

    public void sendTimedMessage(double time, @NonNull String message) {
        native_sendTimedMessage(mNativeAddress, time, message);
    }

    public void setAvatarInfo(@NonNull AvatarInfo info) {
        Gson gson = new Gson();
        String json = gson.toJson(info);
        native_setAvatarInfo(mNativeAddress, json);
    }

    /**
     * The whole face data structure is serialized by reflection, so its field names define the
     * JSON the native side receives.
     */
    public void setFaceFrameDataArray(@NonNull Venus.VN_FaceFrameDataArr faceFrameDataArr) {
        Gson gson = new Gson();
        String json = gson.toJson(faceFrameDataArr);
        native_setFaceFrameDataArray(mNativeAddress, json);
    }

    public void setMessageCallback(@NonNull SkyOFMessageCallback messageCallback) {
        native_setMessageCallback(mNativeAddress, messageCallback);
    }

    /**
     * The object may be any Gson-serializable value; it reaches native code as a JSON string under
     * the given key.
     */
    public void setOFParam(String param, @NonNull Object object) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        native_setOFParam(mNativeAddress, param, json);
    }

    /* ********************************************************************************* */
    // jni method
    private native String native_getOFParam(long address, String key);
    private native void native_removeAllMessages(long address);
    private native void native_sendMessage(long address, String message);
    private native void native_sendTimedMessage(long address, double time, String message);
    private native void native_setAvatarInfo(long address, String json);
    private native void native_setFaceFrameDataArray(long address, String json);
    private native void native_setMessageCallback(long address, SkyOFMessageCallback callback);
    private native void native_setOFParam(long address, String key, String json);
}
