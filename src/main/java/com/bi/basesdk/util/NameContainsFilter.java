/*
 * Accepts names whose lower-cased form contains keyword, so a keyword holding upper-case letters
 * never matches; keyword must be set before use.
 */
package com.bi.basesdk.util;

import java.io.File;
import java.io.FilenameFilter;

class NameContainsFilter implements FilenameFilter {

    public String keyword;

    @Override
    public boolean accept(File dir, String filename) {
        if (filename.toLowerCase().indexOf(keyword) != -1) {
            return true;
        } else {
            return false;
        }
    }

}
