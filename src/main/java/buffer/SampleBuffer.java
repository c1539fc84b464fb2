package buffer;

/**
 * Buffer of audio samples that a converter works on; Client is the side that holds one
 * (see app.audio.convert.AudioConverterBase).
 */
public class SampleBuffer {

    public interface Client {
    }
}
