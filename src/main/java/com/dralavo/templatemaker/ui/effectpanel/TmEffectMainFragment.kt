/*
 * Shows effect categories as tabs over a ViewPager, with buttons for play, auto-cut, background
 * music and adding a photo or video. onCreate gets the activity-scoped TemplateMakerViewModel and
 * passes its selectedEffect to this fragment's own TmEffectMainViewModel. initView then attaches
 * the pager adapter, and initData starts the category load. Observers registered in initListener
 * react to the category response, the selected effect, playback, music and vipRequired. Picker
 * results return through onActivityResult under request codes 770 (music) and 771 (media) and are
 * written into the shared view model, so initListener and onActivityResult depend on
 * templateMakerViewModel having been set in onCreate.
 */
package com.dralavo.templatemaker.ui.effectpanel

import app.stats.StatisticsReporter2
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.view.ListItemInfo
import com.ai.fly.view.RadioDialog
import com.google.android.material.tabs.TabLayoutEx
import tv.athena.util.toast.ToastUtil
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.bean.GetEffectCateRsp
import com.dralavo.templatemaker.ui.TemplateMakerViewModel
import com.dralavo.widget.MultiStatusView
import com.yy.bi.videoeditor.mediapicker.IMediaPicker
import com.yy.bi.videoeditor.mediapicker.MusicBean
import com.yy.bi.videoeditor.mediapicker.UriResource
import com.yy.bimodule.resourceselector.resource.ResourceSelector
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter
import kotlinx.android.synthetic.main.fragment_tm_effect_main.*
import tv.athena.core.axis.Axis
import java.io.File

class TmEffectMainFragment : BizBaseFragment(), View.OnClickListener {

	/**
	 * Scoped to this fragment, unlike templateMakerViewModel, which is shared through the
	 * activity; it is created on first access.
	 */
	private val tmEffectMainViewModel: TmEffectMainViewModel by lazy {
		ViewModelProviders.of(this).get(TmEffectMainViewModel::class.java)
	}

	private val layoutId: Int = R.layout.fragment_tm_effect_main

	/**
	 * setCompoundDrawables draws a drawable with the bounds it already has, so the bounds are set
	 * to the intrinsic size here; the lazy value is built once and stays null if there was no
	 * activity at first use.
	 */
	private val autoCutOnDrawable: Drawable? by lazy {
		activity?.resources?.getDrawable(R.drawable.tm_ic_autocut_on)?.apply {
			setBounds(0, 0, intrinsicWidth, intrinsicHeight)
		}
	}

	private val autoCutOffDrawable: Drawable? by lazy {
		activity?.resources?.getDrawable(R.drawable.tm_ic_autocut_off)?.apply {
			setBounds(0, 0, intrinsicWidth, intrinsicHeight)
		}
	}

	/**
	 * The stub is inflated at most once, by whichever show*State or showContent call runs first;
	 * statusView caches the result so later calls reuse it.
	 */
	private var statusViewStub: ViewStub? = null
	private var statusView: MultiStatusView? = null

	/**
	 * Assigned in initView; handleEffectCates and handleSelectedEffect read its effectCates, so
	 * they must not run before that.
	 */
	private lateinit var tmEffectMainPagerAdapter: TmEffectMainPagerAdapter
	private lateinit var templateMakerViewModel: TemplateMakerViewModel

	override fun getRootLayoutId(): Int {
		return layoutId
	}

	override fun initData() {
		loadData()
	}

	override fun initListener() {
		effectPlayBtn.setOnClickListener(this)
		autoCutBtn.setOnClickListener(this)
		bgMusicBtn.setOnClickListener(this)
		addPhotoBtn.setOnClickListener(this)

		// Only typeface changes: a selected tab gets bold text and an unselected one goes back to
		// normal; reselection does nothing.
		tabLayout.addOnTabSelectedListener(object : TabLayoutEx.OnTabSelectedListener {
			override fun onTabReselected(tab: TabLayoutEx.Tab?) {

			}

			override fun onTabUnselected(tab: TabLayoutEx.Tab?) {
				tab?.let {
					onTabTypefaceChange(it, false)
				}
			}

			override fun onTabSelected(tab: TabLayoutEx.Tab?) {
				tab?.let {
					onTabTypefaceChange(it, true)
				}
			}
		})

		// Observers use the fragment as lifecycle owner, so updates stop once it is destroyed.
		tmEffectMainViewModel.effectCates.observe(this, Observer { rsp ->
			handleEffectCates(rsp)
		})

		templateMakerViewModel.selectedItem.observe(this, Observer {
			handleSelectedEffect(it)
		})

		templateMakerViewModel.playing.observe(this, Observer {
			updatePlayButton(it)
		})

		templateMakerViewModel.music.observe(this, Observer {
			updateBgMusicButton(it)
		})

		templateMakerViewModel.vipRequired.observe(this, Observer {
			updateAutoCutButton(it)
		})

	}

	override fun initView(savedInstanceState: Bundle?) {
		super.initView(savedInstanceState)

		statusViewStub = rootView?.findViewById(R.id.contentStatusViewStub) as ViewStub?

		tmEffectMainPagerAdapter = TmEffectMainPagerAdapter(childFragmentManager)

		contentViewPager.adapter = tmEffectMainPagerAdapter

	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Music result: it is accepted only when the path names an existing regular file and
		// clipPath is non-empty, otherwise a toast is shown; null data, a null bean or an empty
		// path are ignored without a message.
		if (resultCode == Activity.RESULT_OK && requestCode == 770) {
			if (data != null) {
				val musicBean: MusicBean? = Axis.getService(IMediaPicker::class.java)?.parseMusicResult(requestCode, resultCode, data)
				val musicPath = musicBean?.path
				if (musicBean != null && !musicPath.isNullOrEmpty()) {
					val musicFile = File(musicPath)
					if (!musicFile.exists() || !musicFile.isFile) {
						ToastUtil.showResMessage(R.string.tmp_music_path_error)
						return
					}
					if (!TextUtils.isEmpty(musicBean.clipPath)) {
						templateMakerViewModel.music.value = musicBean
					} else {
						ToastUtil.showResMessage(R.string.tmp_music_path_error)
					}
				}
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 771) {
			val resource: UriResource? = Axis.getService(IMediaPicker::class.java)?.parseImageResult(660, resultCode, data)
			val resourceUri = resource?.uri
			if (resource != null && resourceUri != null && resourceUri.path != null) {
				// A resourceType of 2 is passed on as 2 and every other value becomes 1, e.g. type
				// 5 posts Pair(file, 1) to exportResult.
				val type = if (resource.resourceType == 2) 2 else 1
				templateMakerViewModel.exportResult.value = Pair(File(resourceUri.path), type)
			}
		}
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.effectPlayBtn -> {
				// Only starts or stops playback here; the icon changes later through the playing
				// observer and updatePlayButton.
				if (templateMakerViewModel.isPlaying()) {
					templateMakerViewModel.hideProgress()
				} else {
					templateMakerViewModel.showProgress()
				}
				StatisticsReporter2.getInstance().onEvent("TemplateEditVideoPlayClick")
			}
			R.id.autoCutBtn -> {
				// Auto-cut only raises toastEvent; its look follows vipRequired, not this click.
				templateMakerViewModel.toastEvent.value = true
			}
			R.id.bgMusicBtn -> {
				// With music already chosen the user gets the change/delete menu, otherwise the
				// picker opens directly.
				if (templateMakerViewModel.music.value != null) {
					showMusicMenu()
				} else {
					pickMusic()
				}
				StatisticsReporter2.getInstance().onEvent("TemplateEditAddMusicClick")

			}
			R.id.addPhotoBtn -> {
				// Falls back to 30 when there is no video info; the range then becomes 1000 to
				// 30000 ms, so the picked clip cannot be longer than the video.
				val duration = templateMakerViewModel.getVideoInfo()?.duration ?: 30
				pickMedia(this, 771, arrayOf("jpg", "jpeg", "png", "mp4"), true,
						1000, duration * 1000, getString(R.string.tmp_add_one_photo_tips))

				StatisticsReporter2.getInstance().onEvent("TemplateEditAddMediaClick")
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		activity?.let {
			templateMakerViewModel = ViewModelProviders.of(it).get(TemplateMakerViewModel::class.java)
			tmEffectMainViewModel.selectEffectResult = templateMakerViewModel.selectedEffect
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	// Opens the resource selector for a single media item within the given duration range (ms).
	fun pickMedia(fragment: Fragment?, requestCode: Int, mediaFormat: Array<String>, selectVideo: Boolean,
				  minDurationMs: Int, maxDurationMs: Int, tips: String?) {
		// Single selection without camera, limited to the given duration range and to files whose
		// extensions are in mediaFormat; the result comes back to fragment.onActivityResult under
		// requestCode.
		ResourceSelector.newBuilder(fragment)
				.setType(3)
				.setMultiSelect(false)
				.setRequestCode(requestCode)
				.setTips(tips)
				.setNeedCamera(false)
				.setVideoDurationRange(minDurationMs, maxDurationMs)
				.setSelectableFilters(FileTypeSelectableFilter(1, *mediaFormat))
				.start()
	}

	private fun loadData() {
		// The loading state is shown before the request; the outcome arrives later through the
		// effectCates observer.
		showLoadingState()

		tmEffectMainViewModel.loadEffectCategories()
	}

	private fun onTabTypefaceChange(tab: TabLayoutEx.Tab, selected: Boolean) {

		val tabView = tab.view
		// Only a TabLayoutEx.TabView exposes textView, so other tab views are left unchanged.
		val customView = if (tabView is TabLayoutEx.TabView) {
			tabView
		} else {
			null
		}

		customView?.let {
			it.textView?.typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
		}

	}

	private fun handleEffectCates(rsp: GetEffectCateRsp?) {
		// A null response is ignored, and a null or empty list only shows the error or empty state
		// when no categories are shown yet, so a failed reload keeps the existing tabs.
		if (rsp == null) {
			return
		}
		val effectCates = rsp.data
		if (effectCates == null) {
			if (tmEffectMainPagerAdapter.effectCates.isEmpty()) {
				showErrorState()
			}
			return
		}
		if (effectCates.size > 0) {
			showContent()
			// The adapter gets its new categories before setupWithViewPager, so the tabs are built
			// from the new list.
			tmEffectMainPagerAdapter.effectCates = effectCates
			tabLayout.setupWithViewPager(contentViewPager, false)
		} else{
			if (tmEffectMainPagerAdapter.effectCates.isEmpty()) {
				showEmptyState()
			}
		}
	}

	private fun handleSelectedEffect(result: EffectItem?) {
		// Goes to the first category whose type equals the item's effType; an item with no effType
		// or no matching category leaves the current page unchanged.
		val tmEffect = result?: return
		val effType = tmEffect.effType ?: return

		val effectCates = tmEffectMainPagerAdapter.effectCates
		val pageIndex = effectCates.indexOfFirst {
			effType == it.type
		}
		if (pageIndex != -1) {
			contentViewPager.currentItem = pageIndex
		}
	}

	private fun updatePlayButton(playing: Boolean?) {
		// A null value, such as a LiveData that has no value yet, leaves the icon as it is.
		if (playing == null ) {
			return
		}
		if (playing) {
			effectPlayBtn.setImageResource(R.drawable.tmp_ic_effect_pause)

		} else {
			effectPlayBtn.setImageResource(R.drawable.tmp_ic_effect_play)
		}
	}

	private fun updateBgMusicButton(musicBean: MusicBean?) {
		// Returns without changes while detached, since ContextCompat needs a context.
		val activity = activity?:return
		if (musicBean == null) {
			val drawable: Drawable? = ContextCompat.getDrawable(activity, R.drawable.tmp_ic_effect_add_music)
			drawable?.run {
				setBounds(0, 0, intrinsicWidth, intrinsicHeight)
			}
			bgMusicBtn.setCompoundDrawables(drawable, null, null, null)
			bgMusicBtn.setTextColor(Color.parseColor("#1C1C1C"))

		} else {
			val drawable: Drawable? = ContextCompat.getDrawable(activity, R.drawable.tmp_ic_effect_had_music)
			drawable?.run {
				setBounds(0, 0, intrinsicWidth, intrinsicHeight)
			}
			bgMusicBtn.setCompoundDrawables(drawable, null, null, null)
			// The same highlight colour marks auto-cut when vipRequired is true, so both buttons
			// look alike when active.
			bgMusicBtn.setTextColor(Color.parseColor("#FF6C1D"))

		}
	}

	private fun updateAutoCutButton(vipRequired: Boolean?) {
		if (vipRequired == null) {
			return
		}
		if (vipRequired) {
			autoCutBtn.setCompoundDrawables(autoCutOnDrawable, null, null, null)
			autoCutBtn.setTextColor(Color.parseColor("#FF6C1D"))

		} else {
			autoCutBtn.setCompoundDrawables(autoCutOffDrawable, null, null, null)
			autoCutBtn.setTextColor(Color.parseColor("#1C1C1C"))
		}
	}

	/**
	 * The video duration in seconds becomes the limit in milliseconds, e.g. 15 gives 15000; code
	 * 770 is the one onActivityResult handles for music.
	 */
	private fun pickMusic() {
		Axis.getService(IMediaPicker::class.java)?.startMusicPickerForResult(
				this,
				templateMakerViewModel.getVideoInfo().duration * 1000,
				arrayOf("mp3", "aac"),
				770
		)
	}

	private fun showMusicMenu() {
		val menus = arrayOf(
				getString(R.string.tmp_change_music),
				getString(R.string.tmp_delete_music),
				getString(R.string.cancel)
		)
		val items = ArrayList<ListItemInfo>()
		// Item indices 0, 1 and 2 index menus, so index 0 changes music, 1 deletes it and 2 (cancel) only
		// dismisses.
		for (m in 0..2) {
			items.add(ListItemInfo(m, 0, menus[m]))
		}

		// Every choice, cancel included, dismisses the dialog; if show throws, the stack trace is
		// printed and no menu appears.
		RadioDialog(this.activity).apply {

			setListener { _, item, _ ->

				when (item.index) {
					0 -> {
						StatisticsReporter2.getInstance().onEvent("TemplateEditChangeMusicClick")
						pickMusic()
					}
					1 -> {
						StatisticsReporter2.getInstance().onEvent("TemplateEditDeleteMusicClick")

						// Clearing music makes the music observer restore the add-music icon and
						// colour.
						templateMakerViewModel.music.value = null
					}
				}

				dismiss()
			}
			try {
				setItems(items).setGravity(Gravity.CENTER_VERTICAL).show()
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

	private fun showEmptyState() {
		// Reuses the cached status view or inflates the stub on the first call; the tabs are
		// hidden and a tap on the status view runs loadData again.
		val multiStatusView = statusView ?: statusViewStub?.inflate() as MultiStatusView?
		statusView = multiStatusView
		multiStatusView?.apply {

			setStatus(0)

			visibility = View.VISIBLE
		}

		tabLayout.visibility = View.GONE

		statusView?.setOnClickListener(this::onEmptyClick)
	}

	private fun onEmptyClick(view: View) {
		loadData()
	}

	private fun showErrorState() {
		// Same as showEmptyState apart from the status value and click handler; tapping retries
		// through loadData.
		val multiStatusView = statusView ?: statusViewStub?.inflate() as MultiStatusView?
		statusView = multiStatusView
		multiStatusView?.apply {

			setStatus(2)

			visibility = View.VISIBLE
		}

		tabLayout.visibility = View.GONE

		statusView?.setOnClickListener(this::onErrorClick)
	}

	private fun onErrorClick(view: View) {
		loadData()
	}

	private fun showContent() {
		// Inflates the stub even when it only has to be hidden, so statusView is set from then on.
		val multiStatusView = statusView ?: statusViewStub?.inflate() as MultiStatusView?
		statusView = multiStatusView
		statusView?.visibility = View.GONE
		tabLayout.visibility = View.VISIBLE
	}

	private fun showLoadingState() {
		// Unlike the empty and error states, tabs keep their visibility, so tabs already shown
		// stay visible during a reload.
		val multiStatusView = statusView ?: statusViewStub?.inflate() as MultiStatusView?
		statusView = multiStatusView
		statusView?.apply {

			setStatus(1)

			visibility = View.VISIBLE
		}
	}

	companion object {
		/**
		 * Makes newInstance callable from Java as a static method.
		 */
		@JvmStatic
		fun newInstance() = TmEffectMainFragment()
	}

}
