/*
 * Entry point that checks a DavinciOption, stores it in DavinciComponents and opens the editor
 * activity. It also reads a DavinciResult back from a result intent. validate runs before
 * configure, so a missing segmentClass or imagePicker throws a NullPointerException before any
 * option is stored.
 */
package com.dralavo.davinci

import android.content.Context
import android.content.Intent
import com.dralavo.davinci.editor.DavinciComponents
import java.util.Objects

/**
 * Launch the Davinci Editor
 *
 */
class DavinciLauncher {
    companion object {
        /**
         * validate the input [DavinciOption] to see if any required field is null
         */
        fun validate(option: DavinciOption) {
            Objects.requireNonNull(
                    option.segmentClass,
                    "DavinciOption.segmentClass can not be null!"
            )
            Objects.requireNonNull(
                    option.imagePicker,
                    "DavinciOption.imagePicker can not be null!"
            )
        }

        fun getResultFromIntent(intent: Intent?): DavinciResult? {
            // The safe call and safe cast give null for a null intent, a missing extra or an extra
            // of another type.
            return (intent?.getSerializableExtra("extra_output_result") as? DavinciResult)
        }

        /**
         * launch with option
         */
        @JvmStatic
        fun launch(context: Context, option: DavinciOption) {
            validate(option)

            DavinciComponents.configure(option)
            DavinciEditorActivity.launch(context)
        }
    }
}
