/*
 * Contract for reporting a service return code with its process id, reason and extra string
 * details.
 */
package app.report;

import java.util.Map;

public interface ReturnCodeReporter {
    void reportReturnCode(int processId, String serviceName, long code, String reason, Map<String, String> infos);
}
