/*
 * Returns a freshly built ReportEvilService on every call, without using the class argument.
 */
package com.ai.fly.video.report;

import tv.athena.core.axis.AxisProvider;

public final class ReportEvilService$$AxisBinder implements AxisProvider<ReportEvilService> {
    @Override
    public final ReportEvilService buildAxisPoint(final Class<ReportEvilService> instance) {
      return new ReportEvilService();
    }
}
