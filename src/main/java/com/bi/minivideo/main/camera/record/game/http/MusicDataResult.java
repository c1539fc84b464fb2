/*
 * HttpResult whose data is a list of MusicInfo. Its toString adds that list after the base text.
 */
package com.bi.minivideo.main.camera.record.game.http;

import com.bi.basesdk.http.HttpResult;
import com.bi.musicstorewrapper.MusicInfo;

import java.util.List;

public class MusicDataResult extends HttpResult<List<MusicInfo>> {

    @Override
    public String toString() {
        return super.toString() + " \n data = " + data;
    }
}
