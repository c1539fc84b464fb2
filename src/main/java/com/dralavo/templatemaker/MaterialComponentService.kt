/*
 * Declares what other modules can request from the template maker: a composite request returning
 * an observable wrapped result, and opening the background category screen.
 */
package com.dralavo.templatemaker

import android.content.Context
import androidx.annotation.Keep
import com.ai.fly.base.wup.VF.CompositeMomReq
import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.net.wup.converter.WupResult
import io.reactivex.Observable

@Keep
interface MaterialComponentService {

    fun getCompositeMom(req: CompositeMomReq): Observable<WupResult<CompositeMomRsp>>

    fun launchTmpBgCategoryActivity(context: Context)
}
