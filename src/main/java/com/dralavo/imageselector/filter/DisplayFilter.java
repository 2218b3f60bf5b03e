/*
 * Base for serializable rules that test one resource at a time.
 */
package com.dralavo.imageselector.filter;

import com.dralavo.imageselector.loader.LocalResource;

import java.io.Serializable;

public abstract class DisplayFilter implements Serializable{
    public abstract boolean matches(LocalResource resource);
}
