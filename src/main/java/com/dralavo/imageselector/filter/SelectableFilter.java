/*
 * Sets out two checks: matches tests a resource on its own, while validate also receives the
 * current selection and decides whether the candidate may be added.
 */
package com.dralavo.imageselector.filter;

import android.content.Context;

import com.dralavo.imageselector.loader.LocalResource;

import java.io.Serializable;
import java.util.List;

/**
 * Decides whether a resource may be selected.
 */

public abstract class SelectableFilter implements Serializable{
    public abstract boolean matches(LocalResource resource);

    public abstract boolean validate(Context context, List<LocalResource> selectedResources, LocalResource toBeSelected);
}
