/*
 * Declares an empty interface that has no methods or constants.
 */
package com.ai.fly.video.report;

public interface ReportSubject {
}
