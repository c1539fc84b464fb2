/*
 * Parcelable record of one magic sound effect used while recording: the file path, the start time
 * and the duration. It also converts a list of them to and from JSON. Duration starts at -1 to
 * mean unset, and setDuration fills it once from the length of the video.
 */
package com.bi.minivideo.main.camera.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bi.basesdk.util.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.List;

import app.json.JsonUtils;

@DontProguardClass
public class MagicAudio implements Parcelable {

    public String mMagicAudioPath;
    public int mStartTime;
    public int mDuration = -1;

    public static ArrayList<MagicAudio> convertJsonToMagicAudioList(String magicAudioSetting){

        ArrayList<MagicAudio> magicAudioList = new ArrayList<>();

        // Null or empty input returns a new empty list; otherwise the list comes straight from
        // JsonUtils.fromJsonType.
        if(FP.empty(magicAudioSetting)){

            return magicAudioList;
        }

        magicAudioList = JsonUtils.fromJsonType(magicAudioSetting, new TypeToken<List<MagicAudio>>(){}.getType());

        return magicAudioList;
    }

    public static String convertMagicAudioListToJson(List<MagicAudio> magicAudioList){

        // The list must be non-null; an empty list yields "" rather than a JSON array, which
        // convertJsonToMagicAudioList then reads back as an empty list.
        if(magicAudioList.isEmpty()){

            return "";
        }

        JsonParser.toJson(magicAudioList);
        return JsonUtils.toJson(magicAudioList);
    }

    /*編輯前下載的音效不可調整mDuration，只提供第一次上傳音效使用*/
    public void setDuration(int videoDuration){
        //給予最大duration，修改使用者最後停止錄影的視頻長度
        if(mDuration<=0){
            // For example, a 15000 video length with a start of 4000 gives 11000; a positive
            // duration, such as one restored from a parcel, is never overwritten.
            mDuration = videoDuration-mStartTime;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MagicAudio> CREATOR = new Creator<MagicAudio>() {

        @Override
        public MagicAudio createFromParcel(Parcel in) {
            return new MagicAudio(in);
        }

        @Override
        public MagicAudio[] newArray(int size) {
            return new MagicAudio[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (string, int, int) must match the read order in the Parcel
        // constructor below.
        dest.writeString(mMagicAudioPath);
        dest.writeInt(mStartTime);
        dest.writeInt(mDuration);
    }

    public MagicAudio(){

    }

    private MagicAudio(Parcel in) {
        mMagicAudioPath = in.readString();
        mStartTime = in.readInt();
        mDuration = in.readInt();
    }
}
