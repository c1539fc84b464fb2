/*
 * Three transcoding codec tags stored by position in the static values array.
 */
package app.enums;

public final class TransCodec {
    public static TransCodec[] values;
    public String label;
    public TransCodec(int cnt, int code, String tag)
    {
        label = tag;
        values[cnt] = this;
    }

    public String toString()
    {
        return label;
    }

    static final int CODEC_ITEMS_COUNT = 3;
    static
    {
        values = new TransCodec[CODEC_ITEMS_COUNT];
    }
    /**
     * The AV1 entry sits at values[2] although it is built with code 4, so slot and code differ
     * here.
     */
    static
    {
        new TransCodec(0, 1, "E_TRANS_H264");
        new TransCodec(1, 2, "E_TRANS_H265");
        new TransCodec(2, 4, "E_TRANS_AV1");
    }
    }
