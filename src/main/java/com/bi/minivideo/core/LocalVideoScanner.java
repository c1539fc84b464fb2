/*
 * Extends ICameraCore with querying the local video list and stopping the scan.
 */
package com.bi.minivideo.core;

import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.data.core.ICameraCore;

import java.util.List;

public interface LocalVideoScanner extends ICameraCore {
    // 查询本地视频列表，isSearch为true时可能触发扫描
    List<LocalMediaInfo> queryLocalVideoList(boolean isSearch);

    void stopScanning();
}
