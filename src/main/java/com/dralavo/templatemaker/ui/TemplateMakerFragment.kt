/*
 * Inflates the editor screen and places the edit panel and effect panel fragments into its two
 * containers. The child fragments are created once on a fresh start and looked up by tag when the
 * system restores them. Both lateinit references are set only after onViewCreated.
 */
package com.dralavo.templatemaker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.ui.editpanel.TmEditMainFragment
import com.dralavo.templatemaker.ui.effectpanel.TmEffectMainFragment

class TemplateMakerFragment : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance() = TemplateMakerFragment()
    }

    lateinit var editMainFragment: TmEditMainFragment
    lateinit var effectMainFragment: TmEffectMainFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_template_maker, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Child setup runs once the view exists, and reading either lateinit field before this
        // point throws UninitializedPropertyAccessException.
        initChildFragments(savedInstanceState)
    }

    fun initChildFragments(savedInstanceState: Bundle?) {
        val childFm = childFragmentManager

        if (savedInstanceState == null) {
            editMainFragment = TmEditMainFragment.newInstance()
            effectMainFragment = TmEffectMainFragment.newInstance()
            childFm.beginTransaction()
                .add(R.id.editPanel, editMainFragment, "tm_edit_fragment_tag")
                .add(R.id.effectPanel, effectMainFragment, "tm_effect_fragment_tag")
                .show(editMainFragment)
                .show(effectMainFragment)
                .commitAllowingStateLoss()
        } else {
            // These tags must match the ones used in the add calls above, because a tag that finds
            // nothing makes the cast fail on null.
            editMainFragment = childFm.findFragmentByTag("tm_edit_fragment_tag") as TmEditMainFragment
            effectMainFragment = childFm.findFragmentByTag("tm_effect_fragment_tag") as TmEffectMainFragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
