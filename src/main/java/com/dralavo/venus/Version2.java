/*
 * Holds a dotted numeric version and orders versions part by part as integers. The constructor
 * removes every "-SNAPSHOT" and rejects anything that is not digits separated by single dots.
 * compareTo pads the shorter version with zero parts, and equals and hashCode follow the same
 * numeric rule.
 */
package com.dralavo.venus;

import java.math.BigInteger;

public class Version2 implements Comparable<Version2> {
    public String version;

    public Version2(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        if (version.contains("-SNAPSHOT")) {
            version = version.replace("-SNAPSHOT", "");
        }
        // For example, "1.2-SNAPSHOT" becomes "1.2" and "2" passes, while "1..2", ".1" and "1.2b"
        // throw.
        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }
        this.version = version;
    }

    /**
     * 对比两个版本的大小
     */
    @Override
    public int compareTo(Version2 that) {
        // A null argument sorts below any version.
        if (that == null) {
            return 1;
        }
        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = that.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            // Parts are compared as integers of any size, so long build numbers are ordered
            // correctly.
            BigInteger thisPart = i < thisParts.length ? new BigInteger(thisParts[i]) : BigInteger.ZERO;
            BigInteger thatPart = i < thatParts.length ? new BigInteger(thatParts[i]) : BigInteger.ZERO;
            int cmp = thisPart.compareTo(thatPart);
            if (cmp < 0) {
                return -1;
            }
            if (cmp > 0) {
                return 1;
            }
        }
        return 0;
    }

    public final String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (this.getClass() != that.getClass()) {
            return false;
        }
        // Equality uses numeric comparison, so "1.0" equals "1". hashCode is overridden to
        // match.
        return this.compareTo((Version2) that) == 0;
    }

    @Override
    public int hashCode() {
        String[] parts = this.getVersion().split("\\.");
        int end = parts.length;
        // Trailing zero parts are dropped and each part is hashed as a number, so "1.0.0", "1" and
        // "01" share one hash, which matches equals.
        while (end > 0 && new BigInteger(parts[end - 1]).signum() == 0) {
            end--;
        }
        int hash = 1;
        for (int i = 0; i < end; i++) {
            hash = 31 * hash + new BigInteger(parts[i]).hashCode();
        }
        return hash;
    }
}
