/*
 * Shows a bottom bar of four buttons on the edit screen and turns each tap into a BottomItem value
 * passed to a single registered listener. onCreateView inflates the layout, binds the buttons and
 * routes each click through a private handler into dispatchItemClick. setOnBottomItemClickListener
 * must be called before the first tap, because the listener is lateinit and has no default.
 */
package com.bi.minivideo.main.camera.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.effect.EditFragment

class EditBottomFragment : EditFragment() {

  companion object {

  }

  private lateinit var mEffect: Button
  private lateinit var mText: Button
  private lateinit var mSticker: Button
  private lateinit var mMusic: Button
  /**
   * Holds one listener only; a second call to setOnBottomItemClickListener replaces the first.
   */
  private lateinit var onBottomItemClickListener: OnBottomItemClickListener

  enum class BottomItem {
    EFFECT, TEXT, STICKER, MUSIC
  }

  private fun onEffectClick(button: View) {
    dispatchItemClick(BottomItem.EFFECT)
  }

  private fun onTextClick(button: View) {
    dispatchItemClick(BottomItem.TEXT)
  }

  private fun onStickerClick(button: View) {
    dispatchItemClick(BottomItem.STICKER)
  }

  private fun onMusicClick(button: View) {
    dispatchItemClick(BottomItem.MUSIC)
  }

  /**
   * Public, so callers can fake a tap; it throws UninitializedPropertyAccessException when no
   * listener has been set yet.
   */
  fun dispatchItemClick(item: BottomItem) {
    onBottomItemClickListener.onItemClick(item)
  }

  fun setOnBottomItemClickListener(listener: OnBottomItemClickListener) {
    this.onBottomItemClickListener = listener
  }

  interface OnBottomItemClickListener {
    fun onItemClick(item: BottomItem)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.fragment_edit_bottom, container, false)
    mEffect = view.findViewById(R.id.effect)
    mText = view.findViewById(R.id.text)
    mSticker = view.findViewById(R.id.sticker)
    mMusic = view.findViewById(R.id.music)
    // Clicks are wired only here, so the buttons do nothing until the view has been created.
    mEffect.setOnClickListener { onEffectClick(it) }
    mText.setOnClickListener { onTextClick(it) }
    mSticker.setOnClickListener { onStickerClick(it) }
    mMusic.setOnClickListener { onMusicClick(it) }
    return view
  }
}
