package com.ai.bfly.calendar.custom.bean;

import com.ai.bfly.festival.Festival;
import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the reminder list: a month header or a festival; checked marks it in the select/delete
 * lists.
 */
public class FestivalSection extends SectionEntity<Festival> {
    public boolean checked;

    public FestivalSection(Festival festival) {
        super(festival);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
