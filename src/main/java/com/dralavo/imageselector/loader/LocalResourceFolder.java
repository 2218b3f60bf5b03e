/*
 * Groups resources under a folder identified by its name and path together; the loader uses it
 * both for per-directory albums and for the combined all folder. Equality needs both fields
 * non-null and equal, so folders with a null name are equal only to themselves.
 */
package com.dralavo.imageselector.loader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalResourceFolder implements Serializable {
    private String name;
    private String path;
    public ArrayList<LocalResource> resources = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalResourceFolder)) return false;

        LocalResourceFolder that = (LocalResourceFolder) o;

        if (name == null || !name.equals(that.name))
            return false;
        return !(path == null || !path.equals(that.path));
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    /**
     * Null or empty lists are ignored; items are appended in the given order and not re-sorted.
     */
    public void addResources(List<LocalResource> items) {
        if (items != null && items.size() != 0)
            resources.addAll(items);
    }

    public ArrayList<LocalResource> getResources() {
        return resources;
    }

    /**
     * The cover is the first resource, which is the newest when the list is sorted newest first;
     * an empty folder returns null.
     */
    public String getCoverPath() {
        if (resources != null && resources.size() > 0) {
            return resources.get(0).path;
        }
        return null;
    }
}
