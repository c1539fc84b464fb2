/*
 * Copies services and configuration from CrashBootstrap's builder into CrashApi and the dynamic
 * config on first access of the object. Nothing happens when the builder is null.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.CrashReport
import tv.athena.crash.api.ICrashConfig
import tv.athena.crash.api.ICrashService

object CrashDelegateBootstrap {

    init {
        val builder = CrashBootstrap.builder
        builder?.run {
            // The builder's service replaces CrashApi.crashService only when the builder declares
            // one.
            if (isService(ICrashService::class)) {
                CrashApi.crashService = builder.getService(ICrashService::class)
            }
            if (isConfigProvider(ICrashConfig::class)) {
                CrashApi.crashConfigProviderDelegate = builder.getConfig(ICrashConfig::class)
            }
            // Resolved inside the builder scope; the report-process and crash-data delegates are
            // then passed straight through.
            val dynamicConfig = dynamicConfig
            dynamicConfig.setReportProcessDelegate(builder.getReportProcessDelegate())
            dynamicConfig.setCrashDataDelegate(builder.getCrashDataDelegate())
            dynamicConfig.setExtProvider(object : CrashReport.DynamicExtInfoProvider {
                override fun getExtInfo(): String {
                    // With a build flavor of "beta", each report gets the extra text
                    // "flavor=beta".
                    return "flavor=${getBuildConfig().buildFlavor}"
                }
            })
        }
    }
}
