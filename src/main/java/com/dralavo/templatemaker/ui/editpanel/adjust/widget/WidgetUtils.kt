/*
 * Declares WidgetUtils, an empty class with no members.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

class WidgetUtils
