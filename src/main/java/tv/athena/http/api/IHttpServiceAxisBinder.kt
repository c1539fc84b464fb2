/*
 * Supplies IHttpService to AxisProvider lookups, building a new HttpServiceImpl on every
 * buildAxisPoint call.
 */
package tv.athena.http.api

import tv.athena.core.axis.AxisProvider
import tv.athena.http.HttpServiceImpl

class `IHttpService$$AxisBinder` : AxisProvider<IHttpService> {
    override fun buildAxisPoint(clazz: Class<IHttpService>): IHttpService {
        return HttpServiceImpl()
    }
}
