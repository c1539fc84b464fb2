/*
 * Data-free Sly message posted when the record home hide animation ends.
 */
package com.bi.minivideo.main.camera.record.recordhome;

import tv.athena.core.sly.SlyMessage;

public class HideRecordHomeEvent implements SlyMessage {
    public HideRecordHomeEvent() {
    }
}
