package com.zalsaza.gpuimagefilter.utils;

import java.util.List;

public class TimeIndex {
    public static class SearchResult {
        public boolean found = false;
        public int index = -1;
    }

    public List<TimeSlot> entries;

    /**
     * Finds the first entry later than timestamp, then accepts it or the entry before it if it is
     * within 40 units of timestamp. Entries must be sorted by time.
     */
    public SearchResult findNearestEntry(long timestamp) {
        SearchResult result = new SearchResult();
        int first = 0;
        int last = entries.size();
        int middle;
        while (first < last) {
            middle = (first + last) / 2;
            if (timestamp < entries.get(middle).timestamp)
                last = middle;
            else
                first = middle + 1;//  =timestamp or we are close to timestamp.
        }

        //must ensure first in range all the time.
        result.index = first;// we are close to the index, but it is not frame matched.
        // The later entry wins when both neighbours are within range.
        if (first < entries.size() && Math.abs(entries.get(result.index).timestamp - timestamp) < 40) {
            result.found = true;
        } else if (first > 0 && result.index > 0 && Math.abs(entries.get(result.index - 1).timestamp - timestamp) < 40) {
            //find one smaller one, do not replace large one.
            result.found = true;
            result.index--;
        }

        return result;
    }
}
