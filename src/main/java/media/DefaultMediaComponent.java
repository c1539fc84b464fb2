/*
 * Implements MediaComponent without adding any members of its own.
 */
package media;

public class DefaultMediaComponent implements MediaComponent {
}
