package com.ai.fly.material.home.bean

import androidx.annotation.Keep

/**
 * okSpin 的各项收益信息
 */
@Keep
data class OkSpinRewardRsp(
    var materialReward:MaterialRewardItem?,
    var watermarkReward:MaterialRewardItem?,
    var subcripReward:MaterialRewardItem?,
)
