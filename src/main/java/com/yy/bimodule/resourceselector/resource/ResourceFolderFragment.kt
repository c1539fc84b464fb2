/*
 * Shows the resource selector's folders in a vertical RecyclerView and lets the user pick one. It
 * shares a ResourceSelectorViewModel with its parent fragment, or with its activity when it has no
 * parent. Both the folder list and the selected folder are read from and written back to that
 * model. onViewCreated first gets the model and checks the config argument. It then builds the
 * view and adapter, and only after that attaches the click listener and the observers. A click
 * stores the folder in both the adapter and the model, then asks the model for a dismiss.
 */
package com.yy.bimodule.resourceselector.resource

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bi.baseui.utils.ToastUtil
import com.yy.bimodule.resourceselector.R
import com.yy.bimodule.resourceselector.resource.adapter.ItemClickListener
import com.yy.bimodule.resourceselector.resource.adapter.ResourceFolderAdapter
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder

import kotlinx.android.synthetic.main.brs_fragment_folder.*

import kotlin.jvm.JvmStatic

/**
 * Folder list Fragment
 */
class ResourceFolderFragment : Fragment() {
    private var config: ResourceConfig? = null
    private lateinit var folderAdapter: ResourceFolderAdapter
    lateinit var resourceViewModel: ResourceSelectorViewModel

    /**
     *  Folder的LiveData变化回调
     */
    private fun onFoldersChanged(list: List<LocalResourceFolder>?) {
        // A null list, as when the LiveData has not been set yet, is ignored.
        list ?: return
        folderAdapter.setFolders(list, resourceViewModel.getSelectedFolder())
        // indexOf returns -1 when the selected folder is null or not in the list. For example,
        // three folders with no match scroll to position 0.
        val current: Int = list.indexOf(resourceViewModel.getSelectedFolder())
        val index = if (current >= 0) current else 0
        folderRecyclerView.scrollToPosition(index)
    }

    /**
     * 当前选择文件夹
     */
    private fun onFolderSelected(newFolder: LocalResourceFolder?) {
        newFolder ?: return
        folderAdapter.setSelectedFolder(newFolder)
    }

    fun dismiss() {
        // A fragment that is not added to a manager has nothing to remove.
        if (!isAdded) return

        try {
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, where commit would throw. Any exception here is dropped.
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    fun initListener() {
        folderAdapter.setOnItemClickListener(object : ItemClickListener() {
            override fun onItemClick(view: View, position: Int, data: SparseArray<String>?) {
                // Drops positions outside the adapter's current range, such as a click reported
                // after the list shrank.
                if (position < 0 || position >= folderAdapter.getItemCount()) {
                    return
                }
                    val folder: LocalResourceFolder = folderAdapter.getFolder(position)
                    folderAdapter.setSelectedFolder(folder)
                    resourceViewModel.setSelectedFolder(folder)
                    // The fragment does not close itself here. It only sets the model's dismiss
                    // LiveData for whoever observes it.
                    resourceViewModel.requestDismiss()
            }
        }
        )

        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so re-creating the view does not leave an extra observer behind.
        resourceViewModel.getFolderListLiveData().observe(viewLifecycleOwner) { list -> onFoldersChanged(list) }

        // Keeps the adapter's highlight in step when the selection is changed through the model by
        // any other holder of it.
        resourceViewModel.getSelectedFolderLiveData().observe(viewLifecycleOwner) { folder ->
            onFolderSelected(folder)
        }
    }

    fun initView(){
        // Must run before initListener, which sets a listener on this adapter and whose observers
        // call into it.
        folderAdapter = ResourceFolderAdapter(activity)
        folderRecyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        val dividerItemDecoration =
            DividerItemDecoration(
                activity,
                DividerItemDecoration.VERTICAL
            )
        var d: Drawable? = ContextCompat.getDrawable(activity!!, R.drawable.mp_folder_item_divider)
        if (d != null) {
            d.setBounds(0, 0, resources.displayMetrics.widthPixels, 1)
            dividerItemDecoration.setDrawable(d)
        }
        folderRecyclerView.addItemDecoration(dividerItemDecoration)
        folderRecyclerView.setAdapter(folderAdapter)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.brs_fragment_folder, container, false)
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Taking the parent fragment's scope first gives this fragment and its parent the same
        // ViewModel instance, so they share its LiveData.
        if (parentFragment != null) {
            resourceViewModel =
                ViewModelProviders.of(parentFragment!!)
                    .get(ResourceSelectorViewModel::class.java)
        } else {
            activity?.let {
                resourceViewModel =
                    ViewModelProviders.of(it).get(
                        ResourceSelectorViewModel::class.java
                    )
            }
        }

        // The "config" key matches what createFragment puts into the arguments.
        config = if (arguments != null) {
            arguments?.getSerializable("config") as? ResourceConfig
        } else {
            null
        }
        val config = config
        // Without a config the method returns before initView, so the adapter, listener and
        // observers are never set up and the list stays empty.
        if (config == null) {
            ToastUtil.showToastWithDuration(
                "ResourceConfig " + getString(R.string.rs_select_param_error),
                Toast.LENGTH_SHORT
            )
            return
        }
        val requestCode = arguments?.getInt("request_code")


        initView()
        initListener()
        initData()
    }

    fun initData(){}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * 创建Fragment
         */
        @JvmStatic
        fun createFragment(config: ResourceConfig, requestCode: Int): ResourceFolderFragment {

            // The values go into the arguments Bundle, so they survive re-creation of the fragment
            // and are read back in onViewCreated.
            val fragment = ResourceFolderFragment()
            val args = Bundle()
            args.putSerializable("config", config)
            args.putInt("request_code", requestCode)
            fragment.setArguments(args)
            return fragment
        }
    }
}
