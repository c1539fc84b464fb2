/*
 * Task whose execute does nothing; it keeps the default weight of 1.
 */
package com.ai.fly.settings.autotest;

class EmptyTaskOne extends AutoTestController.AutoTestTask {

    @Override
    public void execute() {

    }

    protected EmptyTaskOne() {
        super();
    }
}
