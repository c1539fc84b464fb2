/*
 * Callbacks for layers being added or removed and for a text layer entering editing.
 */
package app.editor.listener

import com.dralavo.davinci.editor.layers.BaseLayer2
import com.dralavo.davinci.editor.layers.TextLayer

interface LayerActionListener {

    fun onLayerAdded(layer: BaseLayer2)

    fun onLayerRemoved(layer: BaseLayer2)

    fun onEditText(textLayer: TextLayer)

}
