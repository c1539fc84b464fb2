/*
 * Checks three things about the file-transfer client Axis hands out. Axis builds it once, and
 * building it starts and binds the FileTransferProcess service on the application. Destroying it
 * through Axis unbinds that connection. Each step is observed through Robolectric's shadow of the
 * application.
 */
package app.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.core.axis.Axis;
import tv.athena.filetransfer.api.IFileTransferService;
import tv.athena.filetransfer.impl.service.FileTransferProcess;
import tv.athena.util.RuntimeInfo;

/** The file-transfer client as Axis hands it out: built once through its binder, bound to the transfer process while it lives. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferServiceTest {

    @Test
    public void axisLookupBindsTheTransferProcessAndDestroyUnbindsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the first lookup, whose service binding the test then expects to find on this
        // application.
        RuntimeInfo.INSTANCE.setAppContext(app);

        IFileTransferService service = Axis.Companion.getService(IFileTransferService.class);

        assertTrue(service instanceof FileTransferService);
        assertSame(service, Axis.Companion.getService(IFileTransferService.class));
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(FileTransferProcess.class.getName(), bound.getComponent().getClassName());
        // One connection after two lookups: the cached instance does not bind again.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        Axis.Companion.destroyService(IFileTransferService.class);

        // Destroying the service through Axis releases that single connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
