/*
 * Holds a sample rate and a buffer size, 44100 and 1024 by default; the constructor runs
 * initBuffers and then init.
 */
package window;

public class SpectrumAnalyzer {

  public int sampleRate = 44100;
  public int bufferSize = 1024;

  public final void initBuffers() {

    // With the defaults, 44100 / 1024 truncates to 43 elements.
    float[] fillDataL = new float[sampleRate / bufferSize];
    float[] fillDataR = new float[sampleRate / bufferSize];

    long ms = System.currentTimeMillis();

  }

  public SpectrumAnalyzer() {
    initBuffers();
    init();
  }

  public final void init() {
  }
}
