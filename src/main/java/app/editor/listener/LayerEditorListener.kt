/*
 * Editor callbacks: selection changes pass both new and previous layer, either possibly null,
 * alongside undo/redo availability and redraw requests.
 */
package app.editor.listener

import com.dralavo.davinci.editor.layers.BaseLayer2
import com.dralavo.davinci.editor.layers.TextLayer

interface LayerEditorListener {

    fun onEditText(textLayer: TextLayer)

    fun onLayerSelected(newLayer: BaseLayer2?, oldLayer: BaseLayer2?)

    fun onLayerDeleted(layer: BaseLayer2)

    fun onLayerUndoChanged(canUndo: Boolean)

    fun onLayerRedoChanged(layer: BaseLayer2, canRedo: Boolean)

    fun redraw()

}
