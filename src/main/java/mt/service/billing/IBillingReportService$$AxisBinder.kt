package mt.service.billing

import mt.proxy.data.HiidoReport
import tv.athena.core.axis.AxisProvider

/**
 * Callers ask Axis for IBillingReportService and use its one IBillingReport, the Hiido report.
 */
class `IBillingReportService$$AxisBinder` : AxisProvider<IBillingReportService> {
    override fun buildAxisPoint(clazz: Class<IBillingReportService>): IBillingReportService {
        val report = HiidoReport()
        return object : IBillingReportService {
            override fun getBillingReport(): IBillingReport = report
        }
    }
}
