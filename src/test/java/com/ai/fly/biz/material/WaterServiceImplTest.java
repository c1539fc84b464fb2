package com.ai.fly.biz.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ai.fly.base.bean.WaterResult;
import com.ai.fly.material.edit.WaterService;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.storage.downloader.DownloadFacade;
import com.yy.mobile.config.BasicConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import archinit.ArchInitializer;
import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

/**
 * The watermark update the start runs (ServiceStartupTask -> WaterService.checkWaterUpdate): the
 * server's watermark is downloaded into the app's cache and kept as the current one, which the
 * exports' watermark (WaterMaskManager) then reads.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterServiceImplTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Test
    public void checkWaterUpdateDownloadsAndKeepsTheServersWatermark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the Application and the arch init provider do at start
        ArchInitializer.init(app);
        RuntimeContext.init(app);
        RuntimeInfo.INSTANCE.setAppContext(app);
        BasicConfig.getInstance().setAppContext(app);
        DownloadFacade.init(app);

        WaterService service = Axis.Companion.getService(WaterService.class);
        assertNotNull(service);
        service.checkWaterUpdate();
        File dir = AppCacheFileUtil.getDirFileByName(".waterUpdate");
        WaterResult current = null;
        // Waits for this check's zip too: the cached service may still hold a result that an earlier test's start saved.
        for (long end = System.currentTimeMillis() + 20000; (current == null || new File(dir, current.md5 + ".zip").length() == 0)
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            current = service.getCurWaterResult();
        }

        assertNotNull(current);
        assertEquals("watermark", current.name);
        File zip = new File(dir, current.md5 + ".zip");
        assertTrue(zip.getPath(), zip.length() > 0);
    }
}
