/*
 * Tells Axis how to build IWebService: each buildAxisPoint call returns a new WebService.
 */
package mt.service.web

import mt.webview.WebService
import tv.athena.core.axis.AxisProvider

class `IWebService$$AxisBinder` : AxisProvider<IWebService> {
    override fun buildAxisPoint(clazz: Class<IWebService>): IWebService {
        return WebService()
    }
}
