package com.bi.baseapi.service.expose;

import com.bi.basesdk.service.BaseService;

/**
 * Exports ("exposes") a local video to its final file, one at a time; progress and results are
 * posted as ExposeEvent.
 */
public abstract class IExposeService extends BaseService {

    /**
     * @param expeller  who asks for the export, for the log
     * @param videoId   the local video to export
     * @param isPublish true for an export that is published, false for one saved locally
     * @return false when the video does not exist
     */
    public abstract boolean expose(String expeller, long videoId, boolean isPublish);

    /**
     * True while an export is running.
     */
    public abstract boolean isExposeEnabled();
}
