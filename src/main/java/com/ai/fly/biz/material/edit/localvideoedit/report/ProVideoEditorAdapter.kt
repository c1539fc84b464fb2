/*
 * Connects the video editor's navigator interface to the pro editor module. Opening the editor
 * turns VideoEditOptions into ProVideoOptions and starts the editor for a result on the given
 * fragment, along with the user input bundle and request code. When the result comes back,
 * parseEditorResult passes the same request code and intent to the pro editor API to rebuild the
 * user input bundle. The progress dialog comes from the pro material module.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ai.material.pro.ProVideoEditorAPI
import com.ai.material.pro.ProVideoOptions
import com.ai.material.pro.toProVideoOptions
import com.ai.material.pro.ui.MaterialMakeProgressDialog
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.ProgressDialog2
import com.yy.bi.videoeditor.interfaces.VideoEditorNavigator

class ProVideoEditorAdapter : VideoEditorNavigator {

    override fun createProgressDialog(activity: Activity): ProgressDialog2 {
        return MaterialMakeProgressDialog(activity)
    }

    override fun startEditor(fragment: Fragment, videoOptions: VideoEditOptions, userInputData: Bundle, requestCode: Int) {
        // The requestCode given here must be the one handed to parseEditorResult later for the
        // result to be matched.
        ProVideoEditorAPI.startActivityForResult(fragment, toProVideoOptions(videoOptions), userInputData, requestCode)

    }

    override fun parseEditorResult(requestCode: Int, intent: Intent?): Bundle? {
        // The intent may be null, for example when the editor was cancelled, and the returned
        // Bundle may then be null.
        return ProVideoEditorAPI.parseUserInputData(requestCode, intent)
    }

    /**
     * Wraps the extension conversion so the options mapping can be called on this adapter.
     */
    fun toProVideoOptions(videoOptions: VideoEditOptions): ProVideoOptions {
        return videoOptions.toProVideoOptions()
    }

}
