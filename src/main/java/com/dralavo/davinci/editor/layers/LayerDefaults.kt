/*
 * Declares an empty class that has no members, state or behavior.
 */
package com.dralavo.davinci.editor.layers

class LayerDefaults
