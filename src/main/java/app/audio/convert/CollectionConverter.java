package app.audio.convert;

import java.util.Collection;

public abstract class CollectionConverter extends org.tritonus.share.sampled.convert.c_2 {

    /**
     * Both format collections go straight to the c_2 constructor unchanged.
     */
    public CollectionConverter(Collection sourceFormats,
                               Collection targetFormats) {
        super(sourceFormats, targetFormats);
    }

}
