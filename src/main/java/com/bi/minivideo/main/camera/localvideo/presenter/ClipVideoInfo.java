/*
 * Holds the mutable state of one clip session: the video and on-screen lengths, the snapshot
 * counts and task, the chosen clip window, and progress. VideoLocalPresenter uses clipEnd minus
 * clipStart as the draft's capture duration.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import com.zalsaza.api.process.SnapshotTask;

public class ClipVideoInfo {
        public int videoLength; // video 长度
        public int screenVideoLength;
        public int screenSnapshotCount;
        public int snapshotCount;
        public int currentSnapshotCount;
        public SnapshotTask videoSnapshot;
        public String currentSnapshotOutputPath;
        public int currentSnapshotStart;
        public int clipPattern = 15_000; // 时间段：15s
        public int clipStart; // clip开始时间
        public int clipEnd; // clip结束时间
        public int clipFlag;
        // process Bar
        public int progress;
        public int snapshotStep;
        public float speed;

        /**
         * Restores clipPattern to 15000 and the output path to an empty string, and zeroes the
         * counters; clipFlag, snapshotStep and speed are left unchanged.
         */
        public void reset() {
            clipStart = 0;
            clipEnd = 0;
            progress = 0;
            clipPattern = 15_000;
            videoLength = 0; // video 长度
            screenVideoLength = 0;
            screenSnapshotCount = 0;
            snapshotCount = 0;
            currentSnapshotCount = 0;
            currentSnapshotStart = 0;
            videoSnapshot = null;
            currentSnapshotOutputPath = "";
        }

        @Override
        public String toString() {
            // Field names appear with an m prefix in the text, and clipFlag, snapshotStep and
            // speed are not included.
            return "ClipVideoInfo { " +
                    "mClipStart = " + clipStart + " " +
                    "mClipEnd = " + clipEnd + " " +
                    "mProgress = " + progress + " " +
                    "mClipPattern = " + clipPattern + " " +
                    "mVideoLength = " + videoLength + " " +
                    "mScreenVideoLength = " + screenVideoLength + " " +
                    "mScreenSnapshotCount = " + screenSnapshotCount + " " +
                    "mSnapshotCount = " + snapshotCount + " " +
                    "mCurrentSnapshotCount = " + currentSnapshotCount + " " +
                    "mCurrentSnapshotStart = " + currentSnapshotStart + " " +
                    "mVideoSnapshot = " + videoSnapshot + " " +
                    "mCurrentSnapshotOutputPath = " + currentSnapshotOutputPath +
                    "}";
        }
    }
