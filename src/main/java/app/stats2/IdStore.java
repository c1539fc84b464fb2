/*
 * Supplies per-key auto ids, per-message-type pack ids and a process id, with a commit step.
 */
package app.stats2;

public interface IdStore {

    void commit();

    long getAutoId(String key);

    int getPackId(String msgType);

    int getProcessId();
}
