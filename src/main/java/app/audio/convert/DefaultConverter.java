package app.audio.convert;

public abstract   class DefaultConverter extends org.tritonus.share.sampled.convert.c_2 {

    /**
     * Passes null for both format collections to the c_2 constructor.
     */
    protected DefaultConverter() {
        super(null, null);
    }
}
