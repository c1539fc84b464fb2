/*
 * Abstract a_2 subclass that implements SampleBuffer.Client and exposes its public converter field
 * through getConverter; the field is null until something assigns it.
 */
package app.audio.convert;

import buffer.SampleBuffer;

public abstract class AudioConverterBase extends org.tritonus.share.sampled.convert.a_2 implements SampleBuffer.Client {

    public SampleBuffer converter;

    public SampleBuffer getConverter() {
        return converter;
    }

}
