package media;

/**
 * A part of the media SDK set up by the app (DefaultMediaComponent is the default one); it names no
 * members of its own.
 */
public interface MediaComponent {
}
