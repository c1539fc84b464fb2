/*
 * Hosts the image editor: a top tab strip switches one container between a segment page and an
 * editor page that shows background, sticker or text panels. onCreate clears the editor cache on a
 * fresh start. It then builds the layout, creates or restores both fragments, wires the tab
 * listener and shows the first-run guide, in that order. currentTabIndex tracks the visible page
 * (0 for the segment page) and decides what back does, while selectedTab remembers the last editor
 * tab so that leaving the segment page returns to it. The fragments call back through
 * EditorCallback to add segment layers, jump to the text tab and report an export, which then
 * starts a configured Intent or shows a dialog.
 */
package com.dralavo.davinci

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dralavo.davinci.editor.DavinciComponents
import com.dralavo.davinci.editor.DavinciEditorFragment
import com.dralavo.davinci.editor.segment.SegmentFragment
import com.dralavo.davinci.util.Analytics
import com.dralavo.davinci.util.DavinciCache
import com.dralavo.davinci.util.DeBitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class DavinciEditorActivity : AppCompatActivity(), DavinciEditorFragment.EditorCallback {

    // 分段Fragment和编辑 Fragment
    private lateinit var segmentFragment: SegmentFragment
    private lateinit var editFragment: DavinciEditorFragment
    //当前Tab的index
    private var currentTabIndex: Int = TAB_BG

    //头部tab数组
    private lateinit var tabStrArray: Array<String>

    //暂存选中的图层 tag，显示分段页面时传入
    private var pendingTag: String? = null

    //通知分段页面移除对应图层
    override fun onSegmentLayerDeleted(tag: String) {
        // Forwards the deleted layer's tag to the segment page through selectSegmentTag.
        segmentFragment.selectSegmentTag(tag)
    }

    /**
     * Null means the preference has not been read yet.
     */
    private var firstUseSegmentCache: Boolean? = null
    /**
     * Last editor tab (1, 2 or 3) chosen through switchTab; onSegmentClose and showEditResult
     * reselect it when leaving the segment page. Unlike currentTabIndex, it is never set to 0.
     */
    private var selectedTab: Int = TAB_BG
    /**
     * Back from the segment page (index 0) returns to the editor instead of leaving; from any
     * editor tab it asks for confirmation first. currentTabIndex starts at TAB_BG, so a back press
     * before any tab change asks to exit.
     */
    override fun onBackPressed() {
        if (currentTabIndex == 0) {
            //返回到编辑页
            onSegmentClose()
        } else {
            //返回确认
            confirmExit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val davinciOption = DavinciComponents.getOption()
        // The theme comes from the configured option, or falls back to the full-screen default
        // when there is no option or no style.
        setTheme(davinciOption?.activityThemeStyle ?: R.style.DeAppTheme_FullScreen)
        // 主线程上初始化视图
        lifecycleScope.launch(Dispatchers.Main) {
            // Only a fresh start wipes the editor cache; a recreated activity keeps it. clearCache
            // suspends on IO, so initContent, and with it fragment creation, runs only after the
            // deletion finishes.
            if (savedInstanceState == null) {
                clearCache()
            }
            // 初始化布局内容
            initContent(savedInstanceState)
        }
    }


    /**
     * Order matters: setContentView must come before the findViewById calls in initView and
     * initListener, and initView must assign the lateinit fragments before setupFragments commits
     * them.
     */
    private fun initContent(savedInstanceState: Bundle?) {
        // The bitmap loader is pointed at the bitmap cache directory before the fragments are
        // created.
        DeBitmapLoader.init(application, File(DavinciCache.getBitmapCacheDir(this)))
        setContentView(R.layout.de_activity_davinci_editor)
        initWindowFeature()
        initView(savedInstanceState)
        setupFragments(savedInstanceState)
        initListener()
        showGuideIfFirstRun()
    }

    /**
     * Hides the action bar and makes the status bar white; on API 23+ the light-status-bar flag is
     * OR-ed into the existing flags so status icons draw dark on that white bar.
     */
    private fun initWindowFeature() {
        supportActionBar?.hide()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.WHITE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    private fun setupFragments(savedInstanceState: Bundle?) {
        // On a fresh start both fragments are added to the same container with the segment page
        // hidden; after recreation only visibility is reset so that the editor page shows.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_layout, editFragment, TAG_EDIT_FRAGMENT)
                    .add(R.id.content_layout, segmentFragment, TAG_SEGMENT_FRAGMENT)
                    .show(editFragment)
                    .hide(segmentFragment)
                    .commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction()
                    .hide(segmentFragment)
                    .show(editFragment)
                    .commitAllowingStateLoss()
        }
    }
    /**
     * The positive answer runs the default back handling, which leaves the activity; with no
     * dialog factory registered, the call is skipped and back does nothing.
     */
    private fun confirmExit() {
        // 返回键时显示提示框
        DavinciComponents.getDialogFactory()?.showDialog(
                activity = this,
                message = getString(R.string.de_are_you_sure_to_exit),
                positiveText = getString(R.string.de_yes),
                title = null, negativeText = getString(R.string.de_no),
                positiveListener = { _ ->
                    super.onBackPressed()
                })
    }
    private fun showGuideIfFirstRun() {
        val pref = this.getSharedPreferences("davinci", Context.MODE_PRIVATE)
        val isFirstRun = pref.getBoolean("is_davinci_first_run", true)
        // The guide opens only once: the flag is written false right after launching it, and apply
        // stores the preference asynchronously.
        if (isFirstRun) {
            DavinciGuideActivity.start(this)
            pref.edit().putBoolean("is_davinci_first_run", false).apply()
        }
    }
    /**
     * Deletes the whole editor cache directory on the IO dispatcher and returns
     * deleteRecursively's result, which onCreate ignores.
     */
    suspend fun clearCache(): Boolean {
        return withContext(Dispatchers.IO) {
            val dirPath = DavinciCache.getEditorCacheDir(this@DavinciEditorActivity)
            val dir = File(dirPath)
            dir.deleteRecursively()
        }
    }
    private fun initView(savedInstanceState: Bundle?) {
        // A fresh start creates new fragments; after recreation, those found under their tags are
        // reused, and a new instance is made only when a lookup finds nothing of the expected
        // type.
        if (savedInstanceState == null) {
            segmentFragment = SegmentFragment.newInstance()
            editFragment = DavinciEditorFragment.newInstance()
        } else {
            val tag = supportFragmentManager.findFragmentByTag(TAG_EDIT_FRAGMENT)
            editFragment = if (tag is DavinciEditorFragment) {
                tag
            } else {
                DavinciEditorFragment.newInstance()
            }

            val tag2 = supportFragmentManager.findFragmentByTag(TAG_SEGMENT_FRAGMENT)
            segmentFragment = if (tag2 is SegmentFragment) {
                tag2
            } else {
                SegmentFragment.newInstance()
            }
        }
        /**
         * 初始化顶部Tabs
         */
        tabStrArray = arrayOf(getString(R.string.de_manual_segment),
                getString(R.string.de_change_bg),
                getString(R.string.de_sticker),
                getString(R.string.de_text))
        // Tab indices are 0 segment, 1 background, 2 sticker and 3 text, matching the TAB_
        // constants. The strip starts on background and stays invisible until showEditResult
        // reveals it.
        val tabLayout = findViewById<SegmentTabLayout>(R.id.segmentTabLayout)
        tabLayout.setTabData(tabStrArray)
        tabLayout.setCurrentTab(1)
        tabLayout.visibility = View.INVISIBLE
    }
    private fun initListener() {
        // Reselecting the current tab does nothing; only a change of tab goes through
        // handleTabClick.
        findViewById<SegmentTabLayout>(R.id.segmentTabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) { }

            override fun onTabSelect(position: Int) {
                handleTabClick(position)
            }
        })
    }

    /**
     * 处理 Tab 点击，根据当前是否在分段页面和第一次使用显示引导页
     */
    private fun handleTabClick(position: Int) {
        // The bounds check keeps the analytics label lookup inside the four tab titles.
        if (tabStrArray.size > position) {
            val value = tabStrArray[position]
            Analytics.onEvent("DavinciMainTabClick", value)
        }
        when (position) {
            TAB_EDIT -> {
                showSegmentFragment()
                // With no segment items yet, the first visit ever shows the guide and clears the
                // flag, and later visits just show the page. With items present, the image picker
                // opens right away.
                if (!segmentFragment.hasSegmentItems()) {
                    if (isFirstUseSegment()) {
                        // 首次点击分段 tab，展示引导并标记已使用
                        markSegmentUsed()
                        segmentFragment.inflateGuideView()

                    }
                } else {
                    segmentFragment.openImagePicker("1")
                }
            }
            TAB_BG, TAB_STICKER, TAB_TEXT -> {
                // 如果当前在分段页面，则需要判断是否可以切回
                if (currentTabIndex == TAB_EDIT) {
                    // Leaving the segment page needs its consent. When it refuses, the method
                    // returns before currentTabIndex is updated, so that field still reads 0.
                    if (segmentFragment.canLeaveThisPage()) {
                        switchTab(position)
                    } else {
                        return
                    }
                } else {
                    switchTab(position)
                }
            }
        }
        // 更新当前索引的位置
        currentTabIndex = position
    }

    /**
     * 添加分段图层
     * */
    override fun onAddSegmentClick() {
        // Same path as tapping tab 0 but without the first-use guide: it moves the strip, shows
        // the segment page and opens the picker straight away.
        val tabLayout = findViewById<SegmentTabLayout>(R.id.segmentTabLayout)
        // 切换到分段 tab
        tabLayout.setCurrentTab(TAB_EDIT)
        showSegmentFragment()
        segmentFragment.openImagePicker("1")
    }

    /**
     * 根据点击的 tab 显示对应编辑面板
     */
    private fun switchTab(tabIndex: Int) {
        // Hides the segment page and shows the editor, adding the editor first if the manager does
        // not hold it yet.
        val ft = supportFragmentManager.beginTransaction()
        if (segmentFragment.isAdded) {
            ft.hide(segmentFragment)
        }
        if (editFragment.isAdded) {
            ft.show(editFragment)
        } else {
            ft.add(R.id.content_layout, editFragment, TAG_EDIT_FRAGMENT)
            ft.show(editFragment)
        }
        ft.commitAllowingStateLoss()

        // For indices 1 to 3, the matching panel opens and both fields record the index; for
        // example, switchTab(2) leaves selectedTab = currentTabIndex = 2. Any other index only
        // swaps the pages.
        when (tabIndex) {
            TAB_BG -> {
                editFragment.showBgPanel()
                selectedTab = TAB_BG
                currentTabIndex = TAB_BG
            }
            TAB_STICKER -> {
                editFragment.showStickerPanel()
                selectedTab = TAB_STICKER
                currentTabIndex = TAB_STICKER
            }
            TAB_TEXT -> {
                editFragment.showTextPanel()
                selectedTab = TAB_TEXT
                currentTabIndex = TAB_TEXT
            }
        }
    }

    /** 显示分段Fragment */
    private fun showSegmentFragment() {
        // Mirrors switchTab's transaction in the other direction.
        val ft = supportFragmentManager.beginTransaction()
        if (editFragment.isAdded) {
            ft.hide(editFragment)
        }
        if (segmentFragment.isAdded) {
            ft.show(segmentFragment)
        } else {
            ft.add(R.id.content_layout, segmentFragment, TAG_SEGMENT_FRAGMENT)
            ft.show(segmentFragment)
        }
        ft.commitAllowingStateLoss()
        // Passes the layer tag last stored by onLayerTagSelected, possibly null, so the segment
        // page can highlight it.
        segmentFragment.highlightSegment(pendingTag)
        // TAB_SEGMENT equals TAB_EDIT (0), so a back press now returns to the editor instead of
        // asking to exit.
        currentTabIndex = TAB_SEGMENT
    }

    /**
     * 显示编辑 Fragment
     */
    override fun onTextEditStart() {
        // 切换到文字 tab
        val tabLayout = findViewById<SegmentTabLayout>(R.id.segmentTabLayout)
        // Moves the strip to the text tab and opens the text panel, which also stores text as
        // selectedTab.
        tabLayout.setCurrentTab(TAB_TEXT)
        switchTab(TAB_TEXT)
    }

    /**
     * 记录选中的图层 tag
     */
    override fun onLayerTagSelected(tag: String?) {
        // Kept until the next showSegmentFragment reads it; it is not cleared after use.
        pendingTag = tag
    }

    /**
     * 显示到编辑界面
     */
    fun onSegmentClose() {
        // The fragments are assigned only in initView, which runs inside the coroutine launched in
        // onCreate, so an earlier call has nothing to show.
        if (!::editFragment.isInitialized) return

        val fragments = supportFragmentManager.fragments
        // Adds the editor only when the fragment manager does not already list it.
        if (!fragments.contains(editFragment)) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_layout, editFragment, TAG_EDIT_FRAGMENT)
                .commitAllowingStateLoss()
        }

        // Restores the last editor tab both in the strip and in the container.
        runOnUiThread {
            val tabLayout = findViewById<SegmentTabLayout>(R.id.segmentTabLayout)
            tabLayout.setCurrentTab(selectedTab)
            switchTab(selectedTab)
        }
    }

    /**
     * 更新预览图片结果
     */
    fun showEditResult(resultPath: String, tag: String) {
        // Returns to the last editor tab, then hands the segment result file and its layer tag to
        // the editor's addSegment.
        val fragments = supportFragmentManager.fragments
        if (!fragments.contains(editFragment)) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content_layout, editFragment, TAG_EDIT_FRAGMENT)
                .commitAllowingStateLoss()
        }
        runOnUiThread {
            val tabLayout = findViewById<SegmentTabLayout>(R.id.segmentTabLayout)
            tabLayout.setCurrentTab(selectedTab)
            switchTab(selectedTab)
            editFragment.addSegment(resultPath, tag)
            // The tab strip, invisible since initView, first becomes visible here, once a segment
            // result exists.
            findViewById<FrameLayout>(R.id.segmentTabLayout).visibility = View.VISIBLE
        }
    }

    /**
     * 是否第一次开使用分段图层功能
     */
    private fun isFirstUseSegment(): Boolean {
        // The first-use flag is read from preferences once and then served from memory;
        // markSegmentUsed writes both the preference and the cached value.
        firstUseSegmentCache?.let { return it }
        val pref = getSharedPreferences("davinci", Context.MODE_PRIVATE)
        val value = pref.getBoolean("is_first_use_segment_fragment", true)
        firstUseSegmentCache = value
        return value
    }

    /**
     * 标记已使用分段图层功能
     */
    private fun markSegmentUsed() {
        val pref = getSharedPreferences("davinci", Context.MODE_PRIVATE)
        // Updates the cache too, so isFirstUseSegment returns false without rereading the
        // preference that apply may still be writing.
        pref.edit().putBoolean("is_first_use_segment_fragment", false).apply()
        firstUseSegmentCache = false
    }

    /**
     * 抠图编辑结束跳转
     */
    override fun onExportFinished(resultPath: String) {
        // Without a configured Intent, the export path is shown in a dialog whose confirm button
        // leaves the activity. Otherwise the Intent carries a DavinciResult with the exported file
        // and the segment page's current image under extra_output_result.
        val davinciOption = DavinciComponents.getOption()
        val intent = davinciOption?.intent
        if (intent == null) {
            DavinciComponents.getDialogFactory()?.showDialog(
                activity = this,
                message = getString(R.string.de_image_has_been_exported_please_check, resultPath),
                positiveText = getString(R.string.de_confirm),
                positiveListener = { _ -> super.onBackPressed() })
        } else {
            // 携带导出结果启动配置的 Intent
            intent.putExtra("extra_output_result", DavinciResult(resultPath, segmentFragment.getCurrentImagePath()))
            startActivity(intent)
            val davinciOption = DavinciComponents.getOption()
            // The activity stays open unless the option asks to finish; a null option counts as
            // false.
            if (davinciOption?.finishActivityWhenCompleted == true) {
                finish()
            }
        }
    }
    companion object {
        /**
         * TAB_EDIT and TAB_SEGMENT are both 0: one names the tab and the other the page, and both
         * are compared against currentTabIndex.
         */
        private const val TAB_EDIT = 0
        private const val TAB_BG = 1
        private const val TAB_STICKER = 2
        private const val TAB_TEXT = 3
        private const val TAB_SEGMENT = 0
        private const val TAG_EDIT_FRAGMENT = "editor_fragment_tag"
        private const val TAG_SEGMENT_FRAGMENT = "segment_fragment_tag"
        @JvmStatic
        fun launch(context: Context) {
            // NEW_TASK lets callers start the editor from a context that is not an activity.
            val intent = Intent(context, DavinciEditorActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
