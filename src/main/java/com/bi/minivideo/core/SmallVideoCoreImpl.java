/*
 * Registers itself as the ISmallVideoCore service and, on construction, subscribes to Sly and
 * initialises WordsProtocol. It keeps a record break point index and a video coordinate string,
 * which the update and set methods overwrite and the matching getters return. getWordsList builds
 * a words request from the given uid and the shared wordSet.
 */
package com.bi.minivideo.core;

import com.bi.minivideo.data.core.ISmallVideoCore;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import galdalia.WordsProtocol;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.sly.Sly;

@ServiceRegister(serviceInterface = ISmallVideoCore.class)
public class SmallVideoCoreImpl implements ISmallVideoCore {
    public int recordBreakPoints;
    /**
     * Handed by reference to each words request built in getWordsList, so later changes to this
     * set show up in requests built earlier.
     */
    public Set<Uint32> wordSet = new HashSet<Uint32>();
    public String videoCoordinate = "";

    public SmallVideoCoreImpl() {
        new JSONObject();
        // Subscribing here means the instance is registered with Sly as soon as it is created,
        // before any interface method runs.
        Sly.Companion.subscribe(this);
        WordsProtocol.init();
    }

    @Override
    public void getDownloadedVideoInfo() {

    }

    @Override
    public void getUploadCount() {
    }

    @Override
    public void saveDownloadVideo() {

    }

    @Override
    public void cancelDownload(String videoId) {

    }

    @Override
    public int getRecordBreakPoints() {
        return recordBreakPoints;
    }

    @Override
    public String getVideoCoordinate() {
        return videoCoordinate;
    }

    @Override
    public void getWordsList(long uid) {
        // The request is only filled in, it is not sent
        WordsProtocol.WordsRequest WordsReq = new WordsProtocol.WordsRequest();
        WordsReq.result = Uint32.toUInt(uid);
        // Assigns the set itself, not a copy.
        WordsReq.uids = wordSet;
    }

    @Override
    public void setVideoCoordinate(String mVideoCoordinate) {
        this.videoCoordinate = mVideoCoordinate;
    }

    @Override
    public void updateRecordBreakPoints(int index) {
        // Replaces the stored index rather than adding to it, so getRecordBreakPoints returns
        // whatever index was passed last.
        this.recordBreakPoints = index;
    }
}
