/*
 * Parcelable group of SuggestInfo items with a header, a tips text and a placeholder. Callers
 * build it with the four-argument constructor or rebuild it from a Parcel through CREATOR, which
 * calls the Parcel constructor. writeToParcel and that constructor must agree on field order.
 */
package com.bi.baseapi.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SuggestClassify implements Parcelable {

    private String superClassify = "";
    private ArrayList<SuggestInfo> mClassify = new ArrayList<>();
    private String messageTips  = "";
    private String placeholder = "";

    /**
     * The argument order (superClassify, tips, classify, placeholder) differs from the Parcel
     * order, and the classify list is stored as given, so getmClassify hands back that same list.
     */
    public SuggestClassify(String superClassify, String tips,ArrayList<SuggestInfo> classify,String placeholder) {
        this.superClassify = superClassify;
        this.mClassify = classify;
        this.messageTips = tips;
        this.placeholder = placeholder;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getSuperClassify(){
        return superClassify;
    }

    public String getSuperMessageTips(){
        return messageTips;
    }

    public ArrayList<SuggestInfo> getmClassify() {
        return mClassify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.superClassify);
        dest.writeTypedList(this.mClassify);
        dest.writeString(this.placeholder);
        dest.writeString(this.messageTips);
    }

    /**
     * A null Parcel leaves the field defaults: three empty strings and an empty list.
     */
    public SuggestClassify(Parcel in) {
        if(in != null){
            this.superClassify = in.readString();
            // readTypedList fills the list made by the field initializer, which runs before this
            // constructor body.
            in.readTypedList(mClassify,SuggestInfo.CREATOR);
            this.placeholder = in.readString();
            this.messageTips = in.readString();
        }
    }

    public static final Creator<SuggestClassify> CREATOR = new Creator<SuggestClassify>() {
        @Override
        public SuggestClassify createFromParcel(Parcel source) {
            return new SuggestClassify(source);
        }

        @Override
        public SuggestClassify[] newArray(int size) {
            return new SuggestClassify[size];
        }
    };
}
