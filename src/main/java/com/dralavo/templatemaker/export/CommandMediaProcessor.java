/*
 * Extends MediaBase so a command string can be run through executeCmd. Both static helpers forward
 * to it and return its boolean result. release also shuts down the executor.
 */
package com.dralavo.templatemaker.export;

import com.zalsaza.mediarecord.MediaBase;

import java.util.concurrent.ExecutorService;

public class CommandMediaProcessor extends MediaBase {

    public ExecutorService executor;

    public static boolean runCommand(CommandMediaProcessor processor, String command) {
        return processor.executeCmd(command);
    }

    public static boolean runCommandAlt(CommandMediaProcessor processor, String command) {
        return processor.executeCmd(command);
    }

    @Override
    public void release() {
        // executor must be assigned before release runs; shutdownNow stops its work before the
        // base class releases.
        executor.shutdownNow();
        super.release();
    }
}
