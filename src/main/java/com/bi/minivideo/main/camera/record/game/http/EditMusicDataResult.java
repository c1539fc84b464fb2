/*
 * Models the HTTP response for music editing. It is an HttpResult whose data holds a list of
 * MusicInfo with a nextId value, plus a tab id and a list of MusicTabInfo tabs.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.bi.basesdk.http.HttpResult;
import com.bi.minivideo.main.R;
import com.bi.musicstorewrapper.MusicInfo;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;

import tv.athena.util.RuntimeInfo;

@DontProguardClass
public class EditMusicDataResult extends HttpResult<EditMusicDataResult.EditMusicData> {

    @DontProguardClass
    public static class EditMusicData {

        public long nextId;
        public ArrayList<MusicInfo> dataList;

        public int tabId;
        public ArrayList<MusicTabInfo> tabList;

        @Override
        public String toString() {
            return "EditMusicData { nextId = " + nextId + " dataList = " + dataList + " tabId = " + tabId + " tabList = " + tabList + " }";
        }
    }

    @DontProguardClass
    public static class MusicTabInfo {
        public int id;
        public String name;
        public String imageUrl;

        /**
         * Leaves id at 0 and name and imageUrl at null.
         */
        public MusicTabInfo() {

        }

        public MusicTabInfo(int id, String name , String imageUrl) {
            this.id = id;
            this.name = name;
            this.imageUrl = imageUrl;
        }

        @Override
        public String toString() {
            // imageUrl is left out of this text.
            return "MusicTabInfo { id = " + id + " name = " + name + " }";
        }


        /**
         * Built once, when MusicTabInfo is first initialized. It reads the name from the app
         * context at that moment, so RuntimeInfo must already hold a context by then. Its id is 0
         * and its imageUrl is an empty string.
         */
        public static MusicTabInfo DEFAULT = new MusicTabInfo(0, RuntimeInfo.getAppContext().getString(R.string.default_music_tab_name),"");
    }


    @Override
    public String toString() {
        return super.toString() + " \n data = " + data;
    }

}
