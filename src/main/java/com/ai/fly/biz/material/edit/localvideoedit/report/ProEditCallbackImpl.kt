/*
 * Lets the pro editing module open the result screen. The call is handed straight to
 * ProEditResultActivity.launch with the same activity and post parameters.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report

import android.app.Activity
import com.ai.material.pro.IProCallback
import com.ai.material.pro.bean.ProMaterialPostParam
import com.ai.material.pro.post.ProEditResultActivity

//pro剪辑编辑页回调
class ProEditCallbackImpl  : IProCallback {

    override fun gotoResultActivity(activity: Activity, param: ProMaterialPostParam) {
        ProEditResultActivity.launch(activity,param)
    }

}
