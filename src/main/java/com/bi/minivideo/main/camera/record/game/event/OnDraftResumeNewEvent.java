/*
 * Message holding its own copy of the given string list, so later changes to the caller's list do
 * not affect it; isRecording is left false.
 */
package com.bi.minivideo.main.camera.record.game.event;

import java.util.ArrayList;

import tv.athena.core.sly.SlyMessage;

public class OnDraftResumeNewEvent implements SlyMessage {

    public ArrayList<String> mDraftExps = new ArrayList<>();
    public boolean isRecording = false;

    public OnDraftResumeNewEvent(ArrayList<String> draftExps) {
        mDraftExps.clear();
        mDraftExps.addAll(draftExps);
        this.isRecording = isRecording;
    }
}
