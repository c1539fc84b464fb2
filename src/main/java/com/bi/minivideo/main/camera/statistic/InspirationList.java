/*
 * Collects Inspiration records for filters and emojis applied over time ranges, and can sort them
 * by start time. addEffect and addExpression turn an EffectItem or ExpressionInfo into an
 * Inspiration tagged with the PRE stage and a FILTER or EMOJI type ordinal. Both then go through
 * addInspirations into addAllInspirations, the shared path by which these methods append. Every
 * entry point ignores null or empty input.
 */
package com.bi.minivideo.main.camera.statistic;

import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.expression.ExpressionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InspirationList {

    /**
     * Public and changed in place: the add methods append to it and sortByStartPts reorders it.
     */
    public List<Inspiration> inspirations = new ArrayList<>();

    // null entries are ordered after non-null ones
    public static int compareByStartPts(Inspiration o1, Inspiration o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return 1;
        }
        if (o2 == null) {
            return -1;
        }
        // Earlier starts sort first. For example, startPts 400 against 1000 gives -600, so o1
        // comes before o2.
        int diff = (int) (o1.startPts - o2.startPts);
        return diff;
    }

    public void addEffect(EffectItem effectItem, long startPts, long endPts) {
        if (effectItem == null) {
            return;
        }
        Inspiration inspiration = new Inspiration();
        inspiration.id = String.valueOf(effectItem.id);
        inspiration.name = effectItem.name;
        inspiration.thumb = effectItem.thumb;
        // Stage and type are stored as enum ordinals, so reordering the InStage or InType
        // constants changes the recorded numbers.
        inspiration.stage = Inspiration.InStage.PRE.ordinal();
        inspiration.type = Inspiration.InType.FILTER.ordinal();
        inspiration.startPts = startPts;
        inspiration.endPts = endPts;
        addInspirations(inspiration);
    }

    public void addExpression(ExpressionInfo expressionInfo, long startPts, long endPts) {
        if (expressionInfo == null) {
            return;
        }
        Inspiration inspiration = new Inspiration();
        inspiration.id = expressionInfo.mImgId;
        inspiration.name = expressionInfo.mTitle;
        inspiration.thumb = expressionInfo.mThumbnailUrl;
        inspiration.stage = Inspiration.InStage.PRE.ordinal();
        inspiration.type = Inspiration.InType.EMOJI.ordinal();
        inspiration.startPts = startPts;
        inspiration.endPts = endPts;
        addInspirations(inspiration);
    }

    public void addAllInspirations(List<Inspiration> ins) {
        if (ins != null && !ins.isEmpty()) {
            inspirations.addAll(ins);
        }
    }

    public void addInspirations(Inspiration ... ins) {
        if (ins != null && ins.length > 0) {
            // Arrays.asList wraps the varargs array without copying it, and addAll then copies the
            // references into inspirations.
            addAllInspirations(Arrays.asList(ins));
        }
    }

    /**
     * Only references are copied, so both lists end up sharing the same Inspiration objects.
     */
    public void addAllFrom(InspirationList inspirationList) {
        if (inspirationList != null && !inspirationList.isEmpty()) {
            addAllInspirations(inspirationList.inspirations);
        }
    }

    public boolean isEmpty() {
        return inspirations.isEmpty();
    }

    public void sortByStartPts() {
        // Collections.sort is stable, so records with equal startPts keep their insertion order,
        // and null entries go to the end.
        Collections.sort(inspirations, (o1, o2) -> compareByStartPts(o1, o2));
    }
}
