/*
 * A dropdown input row that shows a title and the chosen option's name, and on tap opens a
 * single-choice dialog listing the names from inputBean.dropdown. createView binds the three
 * views, initViews makes the value text and arrow button open the dialog, and onBindInput hands
 * off to onInputReady, which fills the title and the shown value. The choice lives in
 * selectedDropdown, annotated with @Save. A pick in the dialog updates that field and the value
 * text, then calls dispatchInputChangeEvent. getInputData returns the current choice, and
 * isValidInput accepts any state.
 */
package com.ai.material.videoeditor3.ui.component

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.ai.material.videoeditor3.R
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.widget.VeSingleChoiceDialog
import app.log.Logger
import saveme.Save

class InputEffectComponent(
    context: Context,
    container: ViewGroup
) : BaseInputComponent<InputBean.Dropdown>(context, container) {

    companion object {
        private const val TAG: String = "InputEffectComponent"
    }

    private var titleView: TextView? = null
    private var valueView: TextView? = null
    private var dropDownButton: ImageButton? = null

    /**
     * Null until onInputReady picks the first option or the user picks one in the dialog.
     */
    @Save
    private var selectedDropdown: InputBean.Dropdown? = null

    fun getInputData(): InputBean.Dropdown? {
        return selectedDropdown
    }

    fun showSingleChoiceDialog() {
        val dropdownList = inputBean.dropdown
        // With a null or empty option list no dialog is shown at all.
        if (dropdownList.isNullOrEmpty()) {
            return
        }
        val activity: Activity? = fragment.activity
        // The dialog is skipped when the host activity is missing, finishing or destroyed.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            try {
                // The preselected row is found by name. It stays -1 when nothing is chosen or no
                // name matches. The loop does not stop at a match, so with names [A, B, A] and A
                // chosen, row 2 is marked.
                var selectedName: String? = if (selectedDropdown == null) "" else selectedDropdown?.name
                var selectedIndex: Int = -1
                val nameList = arrayOfNulls<String>(dropdownList.size)
                for (i in dropdownList.indices) {
                    nameList[i] = dropdownList[i]?.name
                    if (selectedName == dropdownList[i]?.name) {
                        selectedIndex = i
                    }
                }
                val singleChoiceDialog: VeSingleChoiceDialog = VeSingleChoiceDialog(activity)
                singleChoiceDialog.setItems(nameList.asList(), selectedIndex)
                singleChoiceDialog.setOnItemChoiceListener { dialog, which, _ ->
                    if (which >= 0 && dropdownList.size > which) {
                        // Only an index inside the list changes the choice. The dialog is
                        // dismissed either way.
                        selectedDropdown = dropdownList[which]
                        valueView?.text = selectedDropdown?.name
                        // Fired after the field and the label are updated, so listeners read the
                        // new value.
                        dispatchInputChangeEvent()
                    }
                    dialog.dismiss()
                }
                singleChoiceDialog.show()
            } catch (e: Exception) {
                // Any failure while building or showing the dialog is only logged at debug level.
                Logger.d(TAG, "showSingleChoiceDialog() failed.", e)
            }
        }
    }

    override fun isValidInput(ask: Boolean): Boolean {
        return true
    }

    /**
     * The argument is ignored; onInputReady reads this.inputBean itself.
     */
    override fun onBindInput(inputBean: InputBean) {
        onInputReady()
    }

    override fun onInputReady() {
        val inputBean: InputBean = this.inputBean
        titleView?.text = inputBean.title
        // A default is set only when nothing is chosen yet, so an existing choice survives
        // rebinding.
        if (selectedDropdown == null && inputBean.dropdown?.isNotEmpty() == true) {
            // 默认选中第一个
            selectedDropdown = inputBean.dropdown!![0]
        }
        if (selectedDropdown != null) {
            valueView?.text = selectedDropdown?.name
        } else {
            // Tips are shown when there is no choice and the list is null or empty.
            valueView?.text = inputBean.tips
        }
    }

    override fun initViews() {
        val clickListener: View.OnClickListener = View.OnClickListener {
            showSingleChoiceDialog()
        }
        valueView?.setOnClickListener(clickListener)
        dropDownButton?.setOnClickListener(clickListener)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val contentView: View = inflater.inflate(R.layout.video_editor_3_input_effect, container, false)
        titleView = contentView.findViewById(R.id.title_tv)
        valueView = contentView.findViewById(R.id.value_tv)
        dropDownButton = contentView.findViewById(R.id.drop_down_ib)
        return contentView
    }

}
