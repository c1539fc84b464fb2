/*
 * Implements ARouter's ISyringe for VideoPreviewActivity: inject sets videoId from the "videoId"
 * Long extra and keeps its current value when that extra is missing.
 */
package com.ai.fly.video.preview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `VideoPreviewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    public override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as VideoPreviewActivity

        substitute.videoId = substitute.intent.getLongExtra("videoId", substitute.videoId)
    }
}
