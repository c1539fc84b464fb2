package com.yy.bimodule.resourceselector.resource.filter;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

/**
 * Lists resources by file extension: op 1 shows only the given types, any other op hides them
 * (e.g. op 2 with "gif" hides gifs).
 */
public final class FileTypeDisplayFilter extends DisplayFilter {

    private final int op;
    private final String[] fileType;

    public FileTypeDisplayFilter(int op, String... fileType) {
        this.op = op;
        this.fileType = fileType;
    }

    @Override
    public boolean display(LocalResource localResource) {
        String path = localResource.path == null ? "" : localResource.path.toLowerCase();
        boolean matched = false;
        for (String type : fileType) {
            if (path.endsWith(type.toLowerCase())) {
                matched = true;
                break;
            }
        }
        return op == 1 ? matched : !matched;
    }
}
