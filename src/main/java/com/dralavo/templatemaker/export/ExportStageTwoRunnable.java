/*
 * Like stage one, but calls runCommandAlt with the preset helper and argument.
 */
package com.dralavo.templatemaker.export;

class ExportStageTwoRunnable implements Runnable {
    public String argument;
    public CommandMediaProcessor helper;

    @Override
    public void run() {
        CommandMediaProcessor.runCommandAlt(helper, argument);
    }
}
