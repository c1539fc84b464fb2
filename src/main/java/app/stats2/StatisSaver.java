/*
 * Saver that filters StatisContent through accept and learns the init result via onInited. save
 * reports its outcome both as a boolean and through SaveCallback.
 */
package app.stats2;

import com.belviren.hiidostatis.api.StatisContent;

public interface StatisSaver {

    boolean accept(StatisContent statisContent);

    void onInited(boolean success);

    boolean save(StatisContent statisContent, SaveCallback callback);

    interface SaveCallback {

        void onSaved(boolean success);
    }

}
