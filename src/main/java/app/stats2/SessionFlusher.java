/*
 * Flushes sessions for a topic, either one by key or a whole set of keys, and reports a boolean
 * result. The nested contracts let a session convert itself into StatisContent lists per topic and
 * key, and let a session be updated by key.
 */
package app.stats2;

import com.belviren.hiidostatis.api.StatisContent;

import java.util.List;
import java.util.Set;

public interface SessionFlusher {

    boolean flushSession(String topic, String sessionKey);

    boolean flushSessionAll(String topic, Set<String> sessionDataKeys);

    interface SessionHolder<K extends StatisContentConverter, T> {

    }

    interface SessionUpdater<K extends StatisContentConverter> {

        K update(String sessionKey, K session);
    }

    interface StatisContentConverter {

        List<StatisContent> toStatisContent(String topic, String sessionKey);
    }
}
