/*
 * Holds a dotted numeric version string and orders versions part by part as numbers, treating a
 * missing part in the shorter one as zero. The constructor strips "-SNAPSHOT", and equals and
 * hashCode follow compareTo, so "1.2" and "1.2.0" are equal and hash alike.
 */
package com.dralavo.templatemaker.utils;

import java.math.BigInteger;

public class Version2 implements Comparable<Version2> {
    public String version;

    public Version2(String version) {
        if (version == null)
            throw new IllegalArgumentException("Version can not be null");
        if (version.contains("-SNAPSHOT")) {
            // replace removes every occurrence, so "1.2-SNAPSHOT" becomes "1.2".
            version = version.replace("-SNAPSHOT", "");
        }
        // Only digits joined by single dots pass, so compareTo parses digits only.
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    @Override
    public int compareTo(Version2 that) {
        // A null argument sorts below every version.
        if (that == null)
            return 1;
        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            // BigInteger keeps very long parts from overflowing; "1.10" is above "1.9" because 10
            // > 9.
            BigInteger thisPart = i < thisParts.length ? new BigInteger(thisParts[i]) : BigInteger.ZERO;
            BigInteger thatPart = i < thatParts.length ? new BigInteger(thatParts[i]) : BigInteger.ZERO;
            int cmp = thisPart.compareTo(thatPart);
            if (cmp < 0)
                return -1;
            if (cmp > 0)
                return 1;
        }
        return 0;
    }

    public final String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null)
            return false;
        if (this.getClass() != that.getClass())
            return false;
        return this.compareTo((Version2) that) == 0;
    }

    @Override
    public int hashCode() {
        // Trailing zero parts and leading zeros are ignored, matching compareTo.
        String[] parts = getVersion().split("\\.");
        int end = parts.length;
        // For "01.2.0" the trailing "0" part is dropped, and the lookahead turns "01" into "1" but
        // leaves a lone "0" as it is.
        while (end > 0 && parts[end - 1].matches("0+"))
            end--;
        int hash = 1;
        for (int i = 0; i < end; i++)
            hash = 31 * hash + parts[i].replaceFirst("^0+(?=.)", "").hashCode();
        return hash;
    }
}
