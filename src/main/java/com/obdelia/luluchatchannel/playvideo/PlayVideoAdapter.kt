/*
 * Binds VideoItem rows into full-width video cells and turns player events into visible cell
 * states. The adapter sizes each cell's cover and player container from the item's aspect ratio
 * and loads the cover with Glide. It binds only rows whose holder is a VideoHolder, which it
 * creates for view type 0. VideoHolder shows formatted counts, wires clicks to the shared
 * PlayVideoListener, and offers methods that switch the cover, pause icon, retry layout and
 * loading animation. Its playback state is read back from view visibility rather than kept in
 * fields.
 */
package com.obdelia.luluchatchannel.playvideo

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.screen.ScreenUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdelia.luluchatchannel.R
import com.obdelia.luluchatchannel.module.bean.VideoItem
import com.dralavo.vod.ui.VideoBufferLoadingView

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

import app.channel2.ChannelConfigProvider

class PlayVideoAdapter(private val activity: AppCompatActivity) :
    BaseQuickAdapter<VideoItem, BaseViewHolder>(R.layout.ch_play_video_item) {
    /**
     * Read once when the adapter is built; every later binding sizes cells from this value.
     */
    private val screenWidth = ScreenUtils.getResourcesWidth(activity)
    private var listener:PlayVideoListener?=null
    /**
     * Click handlers capture the listener at bind time, so holders bound earlier keep the old one
     * until rebound.
     */
    fun setListener(listener:PlayVideoListener?){
        this.listener=listener
    }
    /**
     * Only VideoHolder instances are filled in; rows built by the default holder are left
     * untouched.
     */
    override fun convert(holder: BaseViewHolder?, item: VideoItem?) {
        if (holder is VideoHolder){
            holder.convert(item,listener)
            // Despite its name, this is the fallback height: screenWidth × 16/9, so 1080 becomes
            // 1920.
            val width = (screenWidth * (16f / 9f)).toInt()
            // Keeps the item's aspect ratio at screen width: a 720×1280 item on a 1080-wide screen
            // gets 1280 / 720 × 1080 = 1920.
            val height = if ((item?.height?:0) > 0 && (item?.width?:0) > 0) {
                ((item?.height?:0) * 1f / (item?.width?:1) * screenWidth).toInt()
            } else {
                width
            }
            holder.ivCover.layoutParams?.height=height
            holder.ivCover.requestLayout()

            // The player container takes the cover's height so the first frame replaces the cover
            // in the same area; a null layoutParams skips the resize.
            holder.textureLay.layoutParams?.height=height
            holder.textureLay.requestLayout()
            // Loads the cover at source size with no fit or crop, decoded as RGB_565 at two bytes
            // per pixel, caching only the original data on disk; black shows until it arrives.
            val glideOptions=RequestOptions()
            glideOptions.placeholder(android.R.color.black)
            glideOptions.diskCacheStrategy(DiskCacheStrategy.DATA)
            glideOptions.format(DecodeFormat.PREFER_RGB_565)

            glideOptions.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            glideOptions.dontTransform()

            Glide.with(activity)
                .load(item?.coverUrl)
                .apply(glideOptions)
                .into(holder.ivCover)
        }
    }

    /**
     * Lets each item pick its view type; a null item falls back to the base adapter's type.
     */
    override fun getDefItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.viewType ?: super.getDefItemViewType(position)
    }

    // 显示指定条目中的缓冲加载动画
    fun showLoading(view: View) {
        // The safe call does nothing when the given view has no buffer indicator.
        val bufferView = view.findViewById<VideoBufferLoadingView>(R.id.loading_buffer_view)
        bufferView?.startAnim()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        // Type 0 gets a VideoHolder, the only holder convert binds.
        return if (viewType==0){
            val itemView= getItemView(R.layout.ch_play_video_item, parent)
            VideoHolder(itemView)
        }else super.onCreateDefViewHolder(parent, viewType)
    }



    class VideoHolder(view: View):BaseViewHolder(view){
        var item:VideoItem?=null
        var roorView:View=view
        var textureLay: FrameLayout =view.findViewById(R.id.videoTextureView) // 视频播放器容器
        var ivCover: ImageView =view.findViewById(R.id.iv_cover) // 封面
        var ivPaused: ImageView =view.findViewById(R.id.iv_play_pause) // 暂停
        var retryLay: View =view.findViewById(R.id.retryLay) // 重试布局
        var bufferView: VideoBufferLoadingView =view.findViewById(R.id.loading_buffer_view)
        var ivDownLoad: ImageView =view.findViewById(R.id.download_iv)
        var tvDownLoad: TextView =view.findViewById(R.id.download_tv)
        var ivLike: ImageView =view.findViewById(R.id.like_iv)
        var tvLike: TextView =view.findViewById(R.id.like_tv)
        var ivComment: ImageView =view.findViewById(R.id.comment_iv)
        var tvComment: TextView =view.findViewById(R.id.comment_tv)
        var ivShare: ImageView =view.findViewById(R.id.share_iv)
        var tvShare: TextView =view.findViewById(R.id.share_tv)
        var callBtn: View = view.findViewById(R.id.call_btn)

        private var pauseAnimatorSet: AnimatorSet? = null

        /**
         * Cleared by playFirstFrameShow and not set back by any code here, so later rebinds stop
         * forcing the cover visible.
         */
        var shouldShowCover=true

        fun convert(item: VideoItem?,listener:PlayVideoListener?){
            this.item=item
            this.tvComment.text=format(item?.cmtNum?:0)
            this.tvDownLoad.text=format(item?.downNum?:0)
            this.tvLike.text=format(item?.favorNum?:0)
            this.tvShare.text=format(item?.shareNum?:0)
            if(shouldShowCover) {
                showCoverVisible(true)
            }

            // Handlers are rebuilt on every bind, replacing those of the previous item.
            for (v in listOf(this@VideoHolder.textureLay,this@VideoHolder.ivCover)){
                v.setOnClickListener(CoverClickListener(listener))
            }
            for (v in listOf(this.ivDownLoad,this.tvDownLoad,this.ivLike,this.tvLike,this.ivComment,this.tvComment,this.ivShare,this.tvShare,this.callBtn)){
                v.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Passes the cell's root view rather than the tapped child; the statistic
                        // then marks the call button with 2 and every counter with 1, and the id
                        // falls back to 0.
                        listener?.onItemClick(roorView,item)

                        ChannelConfigProvider.getStatistic()?.report("50001","0001", HashMap<String, String>().apply {
                            put("key1", "${item?.id?:0L}")
                            put("key2", "${if(v==callBtn) 2 else 1}")
                        })

                    }
                })
            }
        }
        /**
         * A visible pause icon is taken to mean the video is paused.
         */
        fun isStopping(): Boolean {
            return ivPaused.visibility == View.VISIBLE
        }

        fun isNeedRetry(): Boolean {
            return retryLay.visibility == View.VISIBLE
        }

        fun showCoverVisible(isVisible: Boolean) {
            ivCover.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }
        fun showLoading() {
            bufferView.startAnim()
        }
        fun hideLoading() {
            bufferView.endAnim()
        }
        // 暂停显示
        fun showPauseVisible(isVisible: Boolean) {
            ivPaused.visibility = if (isVisible) View.VISIBLE else View.GONE
            // 播放暂停动画
            if (isVisible) {
                // Built once per holder and reused: shrinks the icon from 1.5× to normal in 150
                // ms, and is not restarted while running.
                if (pauseAnimatorSet == null) {
                    val scaleXAnimator = ObjectAnimator.ofFloat(ivPaused, "scaleX", 1.5f, 1f)
                    val scaleYAnimator = ObjectAnimator.ofFloat(ivPaused, "scaleY", 1.5f, 1f)
                    pauseAnimatorSet = AnimatorSet()
                    pauseAnimatorSet?.duration = 150L
                    pauseAnimatorSet?.interpolator = DecelerateInterpolator()
                    pauseAnimatorSet?.play(scaleXAnimator)?.with(scaleYAnimator)
                }
                if (!pauseAnimatorSet!!.isRunning) {
                    pauseAnimatorSet!!.start()
                }
            }
        }

        // 重试显示
        fun showRetryVisible(isVisible: Boolean) {
            retryLay.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }
        /************** 播放器回调  */
        /**
         * 播放视频
         */
        fun playVideo() {
            // Leaves the cover and loading animation alone; playFirstFrameShow hides those.
            showPauseVisible(false)
            showRetryVisible(false)
        }

        fun playError() {
            // The retry layout stays until playVideo, playFirstFrameShow or resetItem hides it,
            // and isNeedRetry reports it meanwhile.
            showRetryVisible(true)
            hideLoading() // 隐藏加载中
        }

        /**
         * 播放第一帧显示
         */
        fun playFirstFrameShow() {
            showCoverVisible(false)
            showRetryVisible(false)
            showPauseVisible(false)
            shouldShowCover = false
            hideLoading()
        }

        /**
         * 重置Item的UI状态
         */
        fun resetItem() {
            // Restores the pre-play look but leaves shouldShowCover unchanged.
            showCoverVisible(true)
            showRetryVisible(false)
            hideLoading()
            showPauseVisible(false)
        }
        class CoverClickListener(private val listener:PlayVideoListener?):View.OnClickListener{
            override fun onClick(v: View) {
                listener?.onCoverClick(v)
            }
        }

    }
    companion object{
        /**
         * Counts below 1000, and negative ones, stay as digits; up to 999999 they become K, beyond
         * that M, cut to one decimal: 1999 → 1.9K, 999999 → 999.9K, 1000000 → 1.0M.
         */
        fun format(count:Int):String?{
            var result= ""+count
            val countNum = count.toDouble()

            val K = 1000.0
            val M = 1000000.0
            val kNum = countNum / K
            val mNum = countNum / M
            if (kNum >= 1 && kNum < 1000)
                result = formatOneDecimal(kNum) + "K"
            else if (mNum >= 1)
                result = formatOneDecimal(mNum) + "M"

            return result
        }
        fun formatOneDecimal(num: Double): String? {
            // The separator is fixed to '.', so comma locales still print 1.5K.
            val decimalFormat = DecimalFormat("0.0")
            decimalFormat.roundingMode = RoundingMode.FLOOR//向下取整
            val symbols = DecimalFormatSymbols()
            symbols.decimalSeparator = '.'//设置特定分隔符
            decimalFormat.decimalFormatSymbols = symbols
            return decimalFormat.format(num)
        }
    }
    /**
     * onCoverClick receives the tapped cover or player container; onItemClick receives the cell's
     * root view and its possibly null item.
     */
    interface PlayVideoListener{
        fun onCoverClick(v: View)
        fun onItemClick(view:View,item: VideoItem?)
    }
}
