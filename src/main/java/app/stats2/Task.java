/*
 * Minimal unit of work with one parameterless execute method and no result.
 */
package app.stats2;

public interface Task {

    void execute();
}
