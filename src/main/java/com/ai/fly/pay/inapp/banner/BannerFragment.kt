/*
 * Shows the header of a subscription screen. When no videos were passed in it shows a fixed image;
 * otherwise it shows a non-looping swipeable banner of videos that share one player. newInstance
 * stores the list in the arguments, and initData reads it back, builds a single VideoPerformerView
 * and configures the banner. initListener's page callback moves that player onto the selected page
 * and starts its URL. Pause and resume follow the fragment lifecycle, and onDestroy writes the
 * volume back before releasing the player.
 */
package com.ai.fly.pay.inapp.banner

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.pay.R
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.log.GourdLog
import com.dralavo.vod.performer.VideoPerformerView
import com.zhpan.bannerview.BannerViewPager
import app.storage.PlayerConfig
import app.videocache.MomentCallback
import app.videocache.PlaybackCallback
import app.videocache.PlayerBinding

class BannerFragment: BizBaseFragment() {

    /**
     * One player serves the whole banner; each page selection re-attaches it to the selected
     * page's texture container instead of creating a player per page.
     */
    private var performer: VideoPerformerView? = null

    private var videoList:List<Video>? = null
    private var bannerView: BannerViewPager<Video>? = null
    private var pageChangeCallback:ViewPager2.OnPageChangeCallback? = null
    private var currentPosition:Int = 0
    /**
     * The value -1 means no system volume has been read yet; onDestroy only writes it back when it
     * is 0 or more.
     */
    private var savedVolume = -1
    private var currentView:View?=null

    override fun getRootLayoutId() = R.layout.pay_inapp_sub_banner

    override fun initData() {
        super.initData()
        val list = arguments?.get("video_list") as ArrayList<Video
        >?
        if(list!=null) {
            videoList = list!!
        }
        // A null or empty list shows the default header image and hides the banner.
        if(videoList.isNullOrEmpty()) {
            updateVisibility(View.VISIBLE, View.GONE)
            requireView().findViewById<ImageView>(R.id.defaultIv).setImageResource(R.drawable.pay_img_header)
        } else {
            // The player is created once and reused if initData runs again.
            if(performer == null) {
                performer = VideoPerformerView(activity, createPlayerOptions())
                performer?.createPlayer()
            }
            seekToPosition(0)
            updateVisibility(View.GONE, View.VISIBLE)
            videoList?.let{
                if (bannerView != null) {
                    bannerView!!.setCanLoop(false)
                    bannerView!!.setAutoPlay(false)
                    bannerView!!.setIndicatorSliderColor(
                        Color.parseColor("#6FFFFFFF"),
                        Color.parseColor("#FF5416")
                    )
                    bannerView!!.setIndicatorSlideMode(2)
                    bannerView!!.setIndicatorMargin(0, 0, 0, DisplayUtil.dipToPixels(4f))
                    bannerView!!.setIndicatorGravity(0)
                    bannerView!!.setAdapter(VideoBannerAdapter(activity))
                    // Registers the callback built in initListener, so page-driven playback
                    // depends on initListener having run before this point.
                    bannerView!!.registerOnPageChangeCallback(pageChangeCallback)
                    bannerView!!.create()
                    // Keeps up to three pages on each side of the current one laid out; these are
                    // the children findPageView searches.
                    bannerView!!.setOffScreenPageLimit(3)
                }
                bannerView?.refreshData(videoList)
            }
        }
    }

    private fun createPlayerOptions() = PlayerConfig().createPlayerOptions()

    override fun initListener() {
        if(pageChangeCallback==null) {
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Any exception from the view lookup leaves pageView null, and a null page or
                    // one that is not a BannerVideoView makes the selection do nothing.
                    var pageView:View? = null
                    try {
                        pageView = findPageView(position)
                    } catch (e:Exception) {
                    }
                    if(pageView!=null && pageView is BannerVideoView) {
                        val layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                        )
                        // Moves the shared player's output into the selected page, filling its
                        // texture container.
                        performer?.attachPlayerView(pageView.textureParent, layoutParams)
                        currentView = pageView
                        // The page receives player events as a MomentCallback, while this callback
                        // reapplies currentPosition as the volume each time buffering ends.
                        performer?.setCallback(PlayerBinding(pageView as MomentCallback, object: PlaybackCallback() {
                            override fun onBufferEnd() {
                                super.onBufferEnd()
                                performer?.setVolume(currentPosition)
                            }

                            override fun onFirstFrameShow(
                                prepareTime: Long,
                                firstFrameShowTime: Long
                            ) {
                                super.onFirstFrameShow(prepareTime, firstFrameShowTime)

                            }

                            override fun onRepeatlyPlayVideo(
                                bufferTime: Long,
                                bufferTimeLen: Long,
                                bufferCnt: Long
                            ) {
                                super.onRepeatlyPlayVideo(bufferTime, bufferTimeLen, bufferCnt)

                            }
                        }))
                        pageView.viewAction = performer
                        videoList?.get(position)?.url?.let {
                            // When the selected page has the URL the player already holds, the
                            // page is told so before play restarts it.
                            if(it == performer?.getUrl()) {
                                pageView.onChangeToSameUrl()
                            }
                            GourdLog.info("bannerFragment play position $position : $it")
                            // Each selection plays from offset 0, so returning to a page restarts
                            // its video.
                            performer?.play(it, 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the page view inside the ViewPager2's RecyclerView: the laid-out child whose adapter
     * position matches the selected page position, or null when that page is not laid out.
     */
    private fun findPageView(position:Int):View? {
        (bannerView?.getChildAt(0) as? ViewPager2)?.let {
            if(it.childCount>0) {
                // ViewPager2's first child is its internal RecyclerView. Its children are only the
                // pages currently laid out, so their child indices differ from adapter positions.
                val recyclerView = it[0] as? RecyclerView
                if(recyclerView!=null && recyclerView.childCount > 0) {
                    var realRecyclerPosition = -1
                    // take the child whose adapter position is the selected position
                    for(i in 0 until recyclerView.childCount) {
                        val childView = recyclerView.getChildAt(i)
                        // For example, after swiping to page 5 with pages 2 to 8 laid out, the
                        // match may be child index 3 rather than 5.
                        if(recyclerView.getChildAdapterPosition(childView) == position) {
                            realRecyclerPosition = i
                            break
                        }
                    }
                    return recyclerView.getChildAt(realRecyclerPosition)
                }
            }
        }
        return null

    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        bannerView = requireView().findViewById(R.id.bannerView)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Restores the volume read when the view was created, passed multiplied by 1000, then
        // releases the player; the restore is skipped when no reading was taken.
        savedVolume?.let {
            if (it >= 0) {
                performer?.setVolume(savedVolume * 1000)
            }
        }
        performer?.release()
    }

    /**
     * Pausing and replaying follow the fragment lifecycle, so the video stops while the screen is
     * hidden.
     */
    override fun onPause() {
        super.onPause()
        performer?.pause()
    }

    override fun onResume() {
        super.onResume()
        performer?.replay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        readSystemVolume()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun readSystemVolume() {
        val mAudioManager =
            requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        savedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    private fun updateVisibility(defaultVisibility: Int, bannerVisibility: Int) {
        requireView().findViewById<ImageView>(R.id.defaultIv).visibility = defaultVisibility
        bannerView?.visibility = bannerVisibility
    }

    /**
     * Stores the value and applies it as the player volume; onBufferEnd applies it again after
     * each buffering pause.
     */
    fun seekToPosition(position: Int) {
        performer?.setVolume(position)
        currentPosition = position
    }


    companion object {

        @JvmStatic
        fun newInstance(videoList: ArrayList<Video?>?): BannerFragment {
            val args = Bundle()
            // A null or empty list returns a fragment with no arguments, which initData treats as
            // the default-image case.
            if (videoList.isNullOrEmpty()) {
                return BannerFragment()
            }
            args.putParcelableArrayList("video_list", videoList)
            val fragment = BannerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
