/*
 * Contract taking StatisContent lists for saving or not saving; each call returns an int.
 */
package app.stats2;

import com.belviren.hiidostatis.api.StatisContent;

import java.util.List;

public interface StatisContentStore {

    int save(List<StatisContent> contents);

    int notSave(List<StatisContent> contents);

}
