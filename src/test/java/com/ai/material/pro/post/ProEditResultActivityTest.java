package com.ai.material.pro.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.biz.material.edit.localvideoedit.report.ProEditCallbackImpl;
import com.ai.material.pro.bean.ProMaterialPostParam;
import com.ai.material.proeditorimpl.R;
import com.app.AppProcess;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The pro editor's result screen as the pro editor opens it after an export (the app's IProCallback,
 * ProEditCallbackImpl): it plays the exported video in its header, offers the share row and post.
 */
@RunWith(RobolectricTestRunner.class)
public class ProEditResultActivityTest {

    @Test
    public void exportedVideoIsShownWithItsShareRow() throws Exception {
        shadowOf(AppProcess.start()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the manifest's Facebook provider starts its SDK as the process starts (the share row needs it)
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ai.fly.FacebookInitProvider");
        Activity editor = Robolectric.setupActivity(Activity.class);
        File video = new File(editor.getCacheDir(), "pro_export.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ProMaterialPostParam param = new ProMaterialPostParam();
        param.setBid("vf001");
        param.setEffectResultVideoPath(video.getPath());
        param.setProMaterialLocalPath(editor.getCacheDir().getPath());

        new ProEditCallbackImpl().gotoResultActivity(editor, param);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ProEditResultActivity.class.getName(), intent.getComponent().getClassName());

        ProEditResultActivity result = Robolectric.buildActivity(ProEditResultActivity.class, intent).setup().get();
        AppProcess.idleUntil(() -> result.getSupportFragmentManager().findFragmentById(R.id.headerFl) != null);

        Fragment header = result.getSupportFragmentManager().findFragmentById(R.id.headerFl);
        assertNotNull("the header plays the exported video", header);
        assertEquals("Save & Share", ((Toolbar) result.findViewById(R.id.toolbarView)).getTitle().toString());
        RecyclerView shareRow = result.findViewById(R.id.share_recycler);
        assertTrue(shareRow.getAdapter().getItemCount() > 0);
        assertTrue(((TextView) result.findViewById(R.id.postTv)).isEnabled());
    }
}
