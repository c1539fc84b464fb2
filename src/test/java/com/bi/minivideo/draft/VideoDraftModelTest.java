package com.bi.minivideo.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A draft saved by the record side and read back from the ObjectBox store the app opens at start. */
@RunWith(RobolectricTestRunner.class)
public class VideoDraftModelTest {

    @Test
    public void recordSavedToADraftIsReadBackFromTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ServiceManager.getInstance().init(app);

        VideoDraftModel drafts = new VideoDraftModel();
        long draftId = drafts.createDraft();
        assertTrue(draftId > 0);
        RecordPrivate record = new RecordPrivate();
        record.src = "/sdcard/DCIM/clip.mp4";
        record.mFilterName = "warm";
        drafts.updateRecord(draftId, record);

        LocalVideo stored = ServiceManager.getInstance().getService(IObjectBoxService.class)
                .getBox(LocalVideo.class).get(draftId);
        assertNotNull(stored);
        RecordPrivate storedRecord = stored.record.getTarget();
        assertEquals("/sdcard/DCIM/clip.mp4", storedRecord.src);
        assertEquals("warm", storedRecord.mFilterName);
        assertEquals(stored.owner, storedRecord.owner);
    }
}
