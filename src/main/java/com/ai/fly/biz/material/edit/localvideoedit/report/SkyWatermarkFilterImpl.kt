/*
 * Supplies the video editor with a package-specific button view and official watermarks for both
 * filter back ends. On the GPU filter session path, WaterMaskManager adds the watermark using the
 * logged-in uid. On the SkyTimeline path, it adds one watermark effect whose text shows the saved
 * material id. A location curve then moves that effect between two positions every six seconds
 * until the duration ends. Arguments of any other type get an empty list.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ai.fly.R
import com.ai.fly.login.LoginService
import com.ai.fly.utils.WaterMaskManager
import com.bi.basesdk.AppService
import com.dralavo.commonutil.util.SharedPrefs
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper
import com.yy.bi.videoeditor.interfaces.ListItemProvider
import com.yy.skymedia.SkyApi
import com.yy.skymedia.SkyCurve
import com.yy.skymedia.SkyEffect
import com.yy.skymedia.SkyEffectDescriptor
import com.yy.skymedia.SkyTimeline
import app.log.Logger
import tv.athena.core.axis.Axis
import tv.athena.util.RuntimeInfo

class SkyWatermarkFilterImpl : ListItemProvider {

    companion object{
        private const val TAG = "VeWatermarkImpl"
    }

    override fun createContainerView(container: ViewGroup): View? {
        val appService = Axis.getService(AppService::class.java)
        // A missing AppService counts as false, so the vfly layout is used.
        val isNewOrZZ: Boolean = appService?.isNoizzPkg() == true
        val inflater = LayoutInflater.from(container.context)
        return if (isNewOrZZ) {
            inflater.inflate(R.layout.noizz_video_editor_btn_view, container, false)
        } else {
            inflater.inflate(R.layout.vfly_video_editor_btn_view, container, false)
        }
    }

    override fun getSubItemIndices(playerFilterSessionWrapper: Any, contextId: Int): List<Int> {
        if (playerFilterSessionWrapper is PlayerFilterSessionWrapper) {
            // The LoginService lookup uses !!, so this path needs the service registered or it
            // throws.
            return WaterMaskManager.getInstance().addOfficialWaterMask(playerFilterSessionWrapper, RuntimeInfo.getAppContext(), Axis.getService(LoginService::class.java)!!.uid.toString(), contextId.toDouble())
        }

        return mutableListOf()
    }


    /**
     * getSubItems passes its mediaId here as the duration argument.
     */
    override fun getSubItems(skyTimeline: Any, mediaId: Int): List<Any> {

        if(skyTimeline is SkyTimeline){
            return addWatermarkEffects(skyTimeline,mediaId)
        }

        return mutableListOf()
    }


    /**
     * Returns at most one effect: an empty list if the timeline rejects the descriptor, otherwise
     * just the added watermark.
     */
    fun addWatermarkEffects(videoTimeline: SkyTimeline, mDuration: Int):ArrayList<SkyEffect>{
        val list = ArrayList<SkyEffect>()

        val effectPath = WaterMaskManager.getInstance().getEffectPath(RuntimeInfo.getAppContext())

        val appService = Axis.getService(AppService::class.java)
        val appName = appService?.appName()
        var text = ""
        // With no stored material id, or a blank one, the text stays empty and the watermark is
        // still added.
        val materialId=SharedPrefs.getString("key_material_id","")
        if (materialId?.isNotBlank() == true) {
            text="Search ID:$materialId"
        }
        var isLeftTopCorner = true

        Logger.i(TAG, "export addWatermark: $text")

        val skyEffectDescriptor = SkyEffectDescriptor()
        skyEffectDescriptor.effectClassName = SkyApi.OrangeEffectClassName

        val params: MutableMap<String, Any?> = HashMap()
        params["effectPath"] = effectPath
        // ofParam holds the per-parameter values; "0:Text" sets the watermark text.
        params["type"] = 1

        val orangeFilterParams: MutableMap<String, Any?> = HashMap()
        orangeFilterParams["0:Text"] = text

        params["ofParam"] = orangeFilterParams

        skyEffectDescriptor.params = params
        val skyEffect = videoTimeline.addEffect(skyEffectDescriptor)
        // On failure it logs and returns the empty list, so no location curve is set.
        if (skyEffect == null) {
            Logger.error(TAG, "添加水印失败，skyFilter=null")
            return list
        }


        val horizontalParamsCurve = SkyCurve()
        var time = 0
        // Keys are set in seconds from millisecond counters. With a duration of 13000, keys land
        // at 0s→0, 6s→3 and 12s→0, then time reaches 18000 and the loop stops.
        do {
            horizontalParamsCurve.addKey(time / 1000.0, if (isLeftTopCorner) 0 else 3)
            Logger.i(TAG, "export addWatermark: time=$time, isLeftTopCorner=$isLeftTopCorner")

            //每个水印持续时间为 6 秒
            time += 6000
            isLeftTopCorner = !isLeftTopCorner
        } while (time <= mDuration)
        // The curve drives the Location parameter of the same ofParam entry that holds the text.
        skyEffect.setParamCurve("/ofParam/0:Location", horizontalParamsCurve)


        list.add(skyEffect)

        return list
    }

}
