/*
 * Orders album entries for display: the "all" bucket first, then the folder named Camera, then
 * Screenshots, then every other folder by the default locale's collation. Folder names are trimmed
 * before each check, and the two special names are matched without regard to case.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import java.text.Collator;
import java.util.Comparator;

class AlbumComparator implements Comparator<AlbumInfo> {

    @Override
    public int compare(AlbumInfo lhs, AlbumInfo rhs) {
        // Returns -2 when lhs holds "all" and 2 when only rhs does, so "all" sorts first.
        if (lhs.bucketId.equals("all")) {
            return -2;
        }

        if (rhs.bucketId.equals("all")) {
            return 2;
        }

        // 相机最上面
        if (lhs.folder.trim().equalsIgnoreCase("Camera")) {
            return rhs.folder.trim().equalsIgnoreCase("Camera") ? 0 : -1;
        }
        if (rhs.folder.trim().equalsIgnoreCase("Camera")) {
            return 1;
        }
        if (lhs.folder.trim().equalsIgnoreCase("Screenshots")) {
            return rhs.folder.trim().equalsIgnoreCase("Screenshots") ? 0 : -1;
        }
        if (rhs.folder.trim().equalsIgnoreCase("Screenshots")) {
            return 1;
        }

        // Plain folders are compared by their trimmed, lowercased names. For example, "photos" and
        // " Beach" become "photos" and "beach", so Beach sorts first.
        Collator c = Collator.getInstance();
        String clhs = lhs.folder.trim().toLowerCase();
        String crhs = rhs.folder.trim().toLowerCase();
        return c.getCollationKey(clhs).compareTo(c.getCollationKey(crhs));

    }
}
