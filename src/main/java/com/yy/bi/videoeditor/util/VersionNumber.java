/*
 * Parses dotted numeric versions and orders them part by part as integers. The constructor strips
 * "-SNAPSHOT" and rejects null or anything other than digits joined by single dots, so
 * "1.2.0-SNAPSHOT" stores "1.2.0" and "1.a" throws. compareTo pads the shorter version with zero
 * parts, so "1.2" equals "1.2.0", and equals and hashCode follow the same ordering.
 */
package com.yy.bi.videoeditor.util;

public class VersionNumber implements Comparable<VersionNumber> {

    public String version;

    public VersionNumber(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        if (version.contains("-SNAPSHOT")) {
            version = version.replace("-SNAPSHOT", "");
        }
        if (!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");
        }
        this.version = version;
    }

    @Override
    public int compareTo(VersionNumber other) {
        // A null other sorts below any version.
        if (other == null) {
            return 1;
        }
        String[] thisParts = this.getVersion().split("\\.");
        String[] thisOtherParts = other.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thisOtherParts.length);

        for (int i = 0; i < length; i++) {
            // Parts compare numerically, so "1.10" is greater than "1.9"; missing parts count as
            // 0.
            int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
            int thisOtherPart = i < thisOtherParts.length ? Integer.parseInt(thisOtherParts[i]) : 0;

            if (thisPart < thisOtherPart) {
                return -1;
            }
            if (thisPart > thisOtherPart) {
                return 1;
            }
        }
        return 0;
    }

    public final String getVersion() {
        return version;
    }

    /**
     * 判断是否相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The getClass check means a subclass instance never equals a plain VersionNumber.
        if (getClass() != o.getClass()) {
            return false;
        }
        return (this.compareTo((VersionNumber) o) == 0);
    }

    @Override
    public int hashCode() {
        // Leading zeros of each part and trailing zero parts are dropped, matching compareTo.
        String normalized = getVersion().replaceAll("(^|\\.)0+(?=\\d)", "$1").replaceAll("(\\.0)+$", "");
        return normalized.hashCode();
    }
}
