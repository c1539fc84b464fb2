/*
 * Opens the template maker screen with a session config, then asks the runtime to collect garbage.
 */
package com.dralavo.templatemaker

import android.content.Context
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import com.dralavo.templatemaker.ui.TemplateMakerActivity

class TemplateMakerLauncher {
    companion object {
        @JvmStatic
        fun launch(context: Context, templateConfig: TemplateSessionConfig) {
            TemplateMakerActivity.start(context, templateConfig)
            // This is only a request; the runtime may run or skip the collection.
            Runtime.getRuntime().gc()
        }
    }
}
