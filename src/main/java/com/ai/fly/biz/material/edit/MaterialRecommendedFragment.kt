/*
 * Shows up to two recommended materials for one material id, and tapping either opens the edit
 * activity with it and finishes the host. On start it uses a list cached in the fragment
 * arguments, and only without one does it ask the view model. The view model's LiveData results
 * are shuffled, but only before any list is cached. They are then bound, and the bound list is
 * written back into the arguments so a recreated fragment shows the same items without another
 * request.
 */
package com.ai.fly.biz.material.edit

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.R
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.view.MaterialItemView
import com.bi.basesdk.pojo.MaterialItem
import kotlinx.android.synthetic.main.activity_material_recommended.*
import java.util.Collections

class MaterialRecommendedFragment : BizBaseFragment() {
    override fun getRootLayoutId(): Int = R.layout.activity_material_recommended

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(MaterialRecommendedViewModel::class.java)
    }

    private var materialId: String? = null


    companion object {
        fun newInstance(materialId: String): MaterialRecommendedFragment {
            val args = Bundle().apply {
                putString("key_material_id", materialId)
            }
            return MaterialRecommendedFragment().apply { arguments = args }
        }
    }

    override fun initData() {
        arguments?.let {
            materialId = it.getString("key_material_id")
        }

        // A cached list takes priority, and no request is made while it exists.
        getMaterialListFromArgs()?.let {
            bindRecommendations(it)
        } ?: run {
            materialId?.let {
                viewModel.requestRecommendations(it)
            }
        }
    }

    override fun initListener() {
        materialItemView1.setOnClickListener { view ->
            onFirstItemClicked(view)
        }
        materialItemView2.setOnClickListener { view ->
            onSecondItemClicked(view)
        }
        // Observed with the fragment as lifecycle owner, so results arrive only while it is
        // started.
        viewModel.recommendedMaterials.observe(this, Observer {
            onMaterialsChanged(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onFirstItemClicked(view: View) {
        val context = activity ?: return
        val materialItem = materialItemView1.materialItem ?: return
        MaterialEditActivity.launchWithItem(context, materialItem, true)
        // Finishes the host activity once the edit screen is launched.
        context.finish()
    }

    
    private fun onSecondItemClicked(view: View) {
        val context = activity ?: return
        val materialItem = materialItemView2.materialItem ?: return
        MaterialEditActivity.launchWithItem(context, materialItem, true)
        context.finish()
    }

    private fun onMaterialsChanged(data: List<MaterialItem>?) {
        // Shuffles the caller's list in place, so the two shown items differ each time fresh
        // data arrives; the list delivered again to a recreated fragment keeps its saved order.
        if (data != null && getMaterialListFromArgs() == null) {
            Collections.shuffle(data)
        }
        bindRecommendations(data)
    }

    private fun bindRecommendations(data: List<MaterialItem>?) {
        // A null or empty list hides the whole recommendation area.
        if (!data.isNullOrEmpty()) {
            recommendedRootLayout.visibility = View.VISIBLE
            // Binds the list in its given order; the second view keeps its old item when only one
            // comes back.
            
            materialItemView1.bindData(data[0])

            if (data.size > 1) {
                materialItemView2.bindData(data[1])
            }

            
            saveMaterialListToArgs(data)
        } else {
            recommendedRootLayout.visibility = View.GONE
        }
    }

    
    private fun getMaterialListFromArgs(): List<MaterialItem>? {
        val args = arguments ?: return null
        val result = args.getSerializable("key_material_list")
        return if (result is List<*>) {
            // Only the outer List type is checked, and the elements are assumed to be
            // MaterialItem.
            result as List<MaterialItem>
        } else {
            null
        }
    }

    private fun saveMaterialListToArgs(dataList: List<MaterialItem>) {
        val args = arguments ?: Bundle()
        // Copied into an ArrayList so the Bundle receives a Serializable value.
        args.putSerializable("key_material_list", ArrayList(dataList))
        // Setting arguments after state is saved would throw; an existing Bundle was already
        // changed in place above, so only a freshly created one is lost here.
        if (isStateSaved) {
            return
        }
        arguments = args
    }

}
