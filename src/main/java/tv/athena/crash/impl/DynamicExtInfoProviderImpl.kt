/*
 * Dynamic ext-info provider that adds no members; CrashHelper.init creates it and keeps it in its
 * companion.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.CrashReport

internal class DynamicExtInfoProviderImpl : CrashReport.DynamicExtInfoProvider
