package com.duowan.taf.jce;

import java.io.Serializable;

/**
 * Base of every struct sent over the WUP/JCE protocol. A struct writes its fields under their tags in
 * writeTo and reads them back in readFrom; display prints them for logs.
 */
public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public void display(StringBuilder sb, int level) {
    }

    /** The struct's fields encoded on their own, without a surrounding struct head. */
    public byte[] toByteArray() {
        JceOutputStream os = new JceOutputStream();
        writeTo(os);
        return os.toByteArray();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        display(sb, 0);
        return sb.toString();
    }
}
