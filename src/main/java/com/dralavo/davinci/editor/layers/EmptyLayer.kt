/*
 * Declares an empty class with no members or behavior.
 */
package com.dralavo.davinci.editor.layers

class EmptyLayer
