// Stand-in for the Axis binder that the klog SDK ships with its file log service.
package tv.athena.klog.api

import tv.athena.core.axis.AxisProvider
import tv.athena.klog.LogService

class `ILogService$$AxisBinder` : AxisProvider<ILogService> {
    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService {
        return LogService()
    }
}
