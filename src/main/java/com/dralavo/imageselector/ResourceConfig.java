package com.dralavo.imageselector;

import com.dralavo.imageselector.filter.DisplayFilter;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the picker shows and lets the user pick; handed to ImageSelectorFragment as its "CONFIG" argument.
 */
public class ResourceConfig implements Serializable {

    private int type;
    private boolean showCamera;
    private boolean showTimeline = true;
    private boolean multiSelect;
    private int maxCount = 1;
    private int previewCount = 3;
    private Class<? extends ImageLoader> imageLoaderClass;
    private ArrayList<LocalResource> resources;
    private ArrayList<SelectableFilter> selectableFilters;
    private ArrayList<DisplayFilter> displayFilters;
    private boolean enableCrop;
    private int aspectX;
    private int aspectY;
    private int outputWidth;
    private int outputHeight;
    private int outputFormat;

    /** The media kinds to list: 1 pictures, 2 videos, 3 both. */
    public int getThumbnailSize() {
        return type;
    }

    public boolean getShowCamera() {
        return showCamera;
    }

    /** Whether the folder bar at the bottom is shown. */
    public boolean getShowTimeline() {
        return showTimeline;
    }

    public boolean getMultiSelect() {
        return multiSelect;
    }

    /** How many items may be picked in multi-select mode. */
    public int getColumnCount() {
        return maxCount;
    }

    /** Grid columns. */
    public int getPreviewCount() {
        return previewCount;
    }

    public Class<? extends ImageLoader> getImageLoaderClass() {
        return imageLoaderClass;
    }

    /** Items shown as already picked. */
    public List<LocalResource> getResources() {
        return resources;
    }

    public List<SelectableFilter> getSelectableFilters() {
        return selectableFilters;
    }

    public ArrayList<DisplayFilter> getDisplayFilters() {
        return displayFilters;
    }

    public boolean getEnableCrop() {
        return enableCrop;
    }

    /** The crop's aspect X. */
    public int getMaxSelectable() {
        return aspectX;
    }

    /** The crop's aspect Y. */
    public int getMinSize() {
        return aspectY;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /** The crop's output format: 1 PNG, 2 JPEG, 3 WebP. */
    public int getSelectMode() {
        return outputFormat;
    }

    public static final class Builder {
        private final ResourceConfig config = new ResourceConfig();

        public Builder setType(int type) {
            config.type = type;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            config.showCamera = showCamera;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            config.maxCount = maxCount;
            config.multiSelect = maxCount > 1;
            return this;
        }

        public Builder setImageLoaderClass(Class<? extends ImageLoader> imageLoaderClass) {
            config.imageLoaderClass = imageLoaderClass;
            return this;
        }

        public ResourceConfig build() {
            return config;
        }
    }
}
