package com.bi.minivideo.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bi.basesdk.service.ServiceManager;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.config.BasicConfig;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The draft list read from the ObjectBox store the app opens at start: a saved draft is listed with its video; removing it drops the row and its recorded files. */
@RunWith(RobolectricTestRunner.class)
public class DraftModelTest {

    @Test
    public void savedDraftIsListedWithItsVideoAndRemovingItDeletesItsFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicConfig.getInstance().setAppContext(app);
        ServiceManager.getInstance().init(app);

        File draftDir = new File(app.getFilesDir(), "drafts/1");
        draftDir.mkdirs();
        new File(draftDir, "clip_0.mp4").createNewFile();

        LocalVideoAccessor store = LocalVideoAccessor.getInstance();
        LocalVideo video = store.createLocalVideo();
        RecordPrivate record = video.record.getTarget();
        record.src = "/sdcard/DCIM/clip.mp4";
        record.videoName = "clip";
        record.mSaveVideoPath = draftDir.getAbsolutePath();
        store.updateLocalVideo(video);

        DraftModel drafts = new DraftModel();
        DraftData listed = null;
        for (DraftData draft : drafts.getDrafts()) {
            if (draft.draftId == video.id) {
                listed = draft;
            }
        }
        assertNotNull(listed);
        assertEquals("/sdcard/DCIM/clip.mp4", listed.videoPath);
        assertEquals("clip", listed.videoName);

        drafts.removeDraft(video.id);

        assertNull(drafts.getDraft(video.id));
        assertFalse(draftDir.exists());
    }
}
