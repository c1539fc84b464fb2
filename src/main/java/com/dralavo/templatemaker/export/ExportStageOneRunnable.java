/*
 * Runs CommandMediaProcessor.runCommand with the helper and argument, which must be set before
 * run.
 */
package com.dralavo.templatemaker.export;

class ExportStageOneRunnable implements Runnable {
    public String argument;
    public CommandMediaProcessor helper;

    @Override
    public void run() {
        CommandMediaProcessor.runCommand(helper, argument);
    }
}
