package com.yy.bimodule.resourceselector.resource.loader;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the selector: its name, its folder path (or "" for a media store bucket known by
 * name only) and its resources. Two folders are the same album when name and path match.
 */
public class LocalResourceFolder {

    private String name;
    private String path;
    public List<LocalResource> resourceList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<LocalResource> getResourceList() {
        return resourceList;
    }

    public void addResourceList(List<LocalResource> resources) {
        if (resources != null) {
            resourceList.addAll(resources);
        }
    }

    /** The album's first resource stands for it; null when empty. */
    public String getCoverPath() {
        return resourceList.isEmpty() ? null : resourceList.get(0).path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalResourceFolder)) return false;
        LocalResourceFolder that = (LocalResourceFolder) o;
        return TextUtils.equals(name, that.name) && TextUtils.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        return 31 * result + (path != null ? path.hashCode() : 0);
    }
}
