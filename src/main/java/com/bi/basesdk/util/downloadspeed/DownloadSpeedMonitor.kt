/*
 * Returns a download speed taken from a SpeedSampler. When the sampler yields nothing positive, it
 * returns the per-network value cached in NetWorkLevelCache. Each positive sample is written into
 * that cache. Through its NetWorkEvent subscription, an error or a disconnect resets the sampler.
 */
package com.bi.basesdk.util.downloadspeed

import com.bi.basesdk.netmonitor.NetWorkEvent
import com.bi.basesdk.util.NetWorkLevelCache

import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly

object DownloadSpeedMonitor {

    @JvmField
    var speedSampler = SpeedSampler(3000)

    fun getDownloadSpeed() :Long{

        var sample = speedSampler.sample(0.5f)

        // A zero or negative sample means no usable measurement, so the last stored value for this
        // network is used instead.
        if(sample <= 0){
            sample = NetWorkLevelCache.getVideoSpeedCache()
        }else{
            NetWorkLevelCache.updateVideoSpeedCache( sample)
        }

        return  sample
    }

    @MessageBinding
    fun onNetworkChanged(event: NetWorkEvent){
        if(event.isToError() || event.isToDisConnect()){
            speedSampler.reset()
        }
    }


    init {
        SpeedSampler(1000)
        Sly.subscribe(this)
    }


}
