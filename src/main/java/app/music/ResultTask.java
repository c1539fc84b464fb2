/*
 * Abstract generic type, parameterized by Result, declaring no members of its own.
 */
package app.music;

public abstract class ResultTask<Result> {
}
