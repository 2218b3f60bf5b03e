/*
 * Feeds a RecyclerView grid of local pictures and videos and tracks which of them are selected, in
 * the order they were picked. setResources fills the rows, and getItemViewType with
 * onCreateViewHolder picks a picture or video layout. onBindViewHolder draws each thumbnail
 * through the ImageLoader, a numbered check tag when select mode is on, and a mask over resources
 * that fail any SelectableFilter. Row clicks reach the OnItemClickListener with the bound
 * position. toggleSelection, called on its own, updates the selection list and then renumbers the
 * tags, either in place through the attached RecyclerView or by redrawing everything.
 */
package com.dralavo.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.imageselector.ImageLoader;
import com.dralavo.imageselector.ResourceIds.DrawableIds;
import com.dralavo.imageselector.ResourceIds.Id;
import com.dralavo.imageselector.ResourceIds.Layout;
import com.dralavo.imageselector.filter.SelectableFilter;
import com.dralavo.imageselector.loader.LocalResource;
import com.dralavo.imageselector.util.FormatUtils;
import com.dralavo.imageselector.util.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.BaseViewHolder2> implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Selection in pick order; a resource's index plus one is the number drawn on its check tag.
     */
    private ArrayList<LocalResource> selectedResources = new ArrayList<>();
    private List<LocalResource> resources = new ArrayList<>();
    private List<SelectableFilter> filters;
    private OnItemClickListener listener;
    private ImageLoader imageLoader;
    /**
     * Set through setRecyclerView. When it is unset, refreshVisibleTags either fails or throws and
     * returns false, so toggleSelection redraws the whole list.
     */
    private RecyclerView recyclerView;
    private boolean selectMode;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Keeps its own copy of the initial selection, so a null or empty list starts with nothing
     * selected. filters may be null.
     */
    public ResourceAdapter(@NonNull Context context, @NonNull ImageLoader imageLoader, @Nullable List<LocalResource> selectedResources, @Nullable List<SelectableFilter> filters,
                           boolean selectMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.filters = filters;
        this.selectMode = selectMode;

        if (selectedResources != null && selectedResources.size() > 0) {
            this.selectedResources.addAll(selectedResources);
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes show up in the check tags on the
     * next bind.
     */
    public ArrayList<LocalResource> getSelectedResources() {
        return selectedResources;
    }

    public LocalResource getItem(int position) {
        return resources.get(position);
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The resource's raw type is the view type; onCreateViewHolder treats 1 as a picture.
        return getItem(position).type;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag(Id.base_view_holder_position);
        if (position != null) {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }

    /**
     * A resource passes only when every filter matches, and null or empty filters pass everything.
     * The result only drives the mask and does not stop toggleSelection.
     */
    private boolean passesFilters(LocalResource resource) {
        if (filters != null && filters.size() > 0) {
            for (SelectableFilter filter : filters) {
                if (!filter.matches(resource)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The selection list is left as it is, so a selected resource keeps its number even when it is
     * not among the new rows.
     */
    public void setResources(List<LocalResource> resources) {
        this.resources.clear();
        if (resources != null && resources.size() > 0) {
            this.resources.addAll(resources);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1 is a picture, every other type is shown as a video
        if (viewType != 1) {
            View view = inflater.inflate(Layout.rs_item_video, parent, false);
            return new VideoViewHolder(view);
        } else {
            View view = inflater.inflate(Layout.rs_item_pic, parent, false);
            return new PhotoViewHolder(view);
        }
    }

    /**
     * Adds or removes by equality, then redraws the tags, because removing one entry shifts the
     * numbers of all later ones. Example: picks A, B and C show 1, 2 and 3; toggling A off leaves
     * B as 1 and C as 2, so rows other than the clicked one must change too.
     */
    public void toggleSelection(LocalResource resource) {
        if (selectedResources.contains(resource)) {
            selectedResources.remove(resource);
        } else {
            selectedResources.add(resource);
        }

        if (!refreshVisibleTags()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds only the check tags of rows on screen. Returns false when the visible range or
     * layout manager is missing or any step throws, so the caller falls back to
     * notifyDataSetChanged. Rows off screen are marked changed, as the view cache hands them back
     * without binding them again.
     */
    private boolean refreshVisibleTags() {
        try {
            int fst = RecyclerViewUtils.findFirstVisiblePosition(recyclerView);
            int lst = RecyclerViewUtils.findLastVisiblePosition(recyclerView);
            if (fst < 0 || lst < 0 || fst > lst) {
                return false;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return false;
            }

            for (int i = fst; i <= lst; i++) {
                View view = layoutManager.findViewByPosition(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof PhotoViewHolder) {
                    bindCheckTag(i, ((PhotoViewHolder) viewHolder).check);
                } else if (viewHolder instanceof VideoViewHolder) {
                    bindCheckTag(i, ((VideoViewHolder) viewHolder).check);
                }
            }
            // Example: with 30 rows and rows 10 to 17 visible, this changes rows 0 to 9 (count 10)
            // and rows 18 to 29 (count 30 - 17 - 1 = 12).
            notifyItemRangeChanged(0, fst);
            notifyItemRangeChanged(lst + 1, getItemCount() - lst - 1);

            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches by path string, unlike toggleSelection and bindCheckTag, which rely on list
     * equality. Positions out of range, null items and null paths count as not selected.
     */
    public boolean isSelected(int position) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        if (getItem(position) == null) {
            return false;
        }
        String path = getItem(position).path;
        if (path == null) {
            return false;
        }

        for (LocalResource resource : selectedResources) {
            if (path.equals(resource.path)) {
                return true;
            }
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        LocalResource resource = getItem(position);

        // onClick later reports this bound position; each rebind refreshes it.
        holder.itemView.setTag(Id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);

        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            // Outside select mode, GONE removes the tag from the layout and bindCheckTag is
            // skipped.
            if(selectMode){
                photoViewHolder.check.setVisibility(View.VISIBLE);
                bindCheckTag(position, photoViewHolder.check);
            }else{
                photoViewHolder.check.setVisibility(View.GONE);
            }

            boolean enabled = passesFilters(resource);
            photoViewHolder.mask.setVisibility(enabled ? View.GONE : View.VISIBLE);

            if (imageLoader != null) {
                imageLoader.load(context, resource.path, photoViewHolder.thumbnail);
            }
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

            if(selectMode){
                videoViewHolder.check.setVisibility(View.VISIBLE);
                bindCheckTag(position, videoViewHolder.check);
            }else{
                videoViewHolder.check.setVisibility(View.GONE);
            }

            // Only video rows show size and duration, both formatted by FormatUtils.
            videoViewHolder.length.setText(FormatUtils.formatSize(resource.size));
            videoViewHolder.duration.setText(FormatUtils.formatDuration(resource.duration));

            boolean enabled = passesFilters(resource);
            videoViewHolder.mask.setVisibility(enabled ? View.GONE : View.VISIBLE);

            if (imageLoader != null) {
                imageLoader.load(context, resource.path, videoViewHolder.thumbnail);
            }
        }
    }

    /**
     * Numbers start at 1, so the first pick shows 1. An unselected row gets the normal background
     * and empty text, so a recycled row drops any old number.
     */
    private void bindCheckTag(int position, TextView check) {
        int idx = indexOfSelected(getItem(position));
        if (idx >= 0) {
            check.setText(String.valueOf(idx + 1));
            check.setBackgroundResource(DrawableIds.rs_ic_sel_tag_checked);
        } else {
            check.setBackgroundResource(DrawableIds.rs_ic_sel_tag_normal);
            check.setText("");
        }
    }

    /**
     * Uses equals through List.indexOf; -1 means the resource is not selected.
     */
    private int indexOfSelected(LocalResource resource) {
        return selectedResources.indexOf(resource);
    }

    /**
     * Picture row: the thumbnail, a mask for filtered-out resources and the check tag.
     */
    static class PhotoViewHolder extends BaseViewHolder2 {
        final SimpleDraweeView thumbnail;
        final View mask;
        final TextView check;

        PhotoViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(Id.thumbnail_img);
            mask = itemView.findViewById(Id.photo_mask);
            check = itemView.findViewById(Id.photo_check);
        }
    }

    /**
     * Video row: the same views as a picture row plus size and duration texts. Its check tag uses
     * the same view id as the picture row's.
     */
    static class VideoViewHolder extends BaseViewHolder2 {
        final SimpleDraweeView thumbnail;
        final View mask;
        final TextView check;
        final TextView length;
        final TextView duration;

        VideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(Id.video_thumbnail);
            mask = itemView.findViewById(Id.disable_mask);
            check = itemView.findViewById(Id.photo_check);
            length = itemView.findViewById(Id.resource_length_tv);
            duration = itemView.findViewById(Id.resource_duration_tv);
        }
    }

    /**
     * Common base, so one adapter type can hold both row kinds; onBindViewHolder tells them apart
     * with instanceof.
     */
    static abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public BaseViewHolder2(View itemView) {
            super(itemView);
        }
    }
}
