/*
 * Callback that receives the chosen festival section, which may be null.
 */
package com.ai.bfly.calendar.custom

import com.ai.bfly.calendar.custom.bean.FestivalSection

interface SectionListener {
    fun onSectionSelected(s: FestivalSection?)
}
