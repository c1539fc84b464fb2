package com.dralavo.templatemaker

import android.content.Context
import androidx.annotation.Keep
import com.ai.fly.base.wup.VF.CompositeMomReq
import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.net.wup.converter.WupResult
import io.reactivex.z_2

@Keep
interface MaterialComponentService {

    /**
     * Returns the server reply wrapped in a reactive stream; the caller subscribes to run it.
     */
    fun getCompositeMom(req: CompositeMomReq): z_2<WupResult<CompositeMomRsp>>

    fun launchTmpBgCategoryActivity(context: Context)
}
