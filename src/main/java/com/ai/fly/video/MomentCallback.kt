/*
 * Binds a nullable MomentWrap with optional extra callbacks and exposes a possibly null
 * VideoPerformerView.
 */
package com.ai.fly.video

import com.ai.fly.base.wup.VF.MomentWrap
import com.dralavo.vod.performer.VideoPerformerView

interface MomentCallback {

    fun bindMoment(moment: MomentWrap?, vararg options: app.videocache.MomentCallback?)

    fun getPerformerView(): VideoPerformerView?
}
