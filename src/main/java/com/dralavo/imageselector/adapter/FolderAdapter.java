/*
 * Backs a RecyclerView list of media folders and marks one of them as selected. setFolders or
 * setSelectedFolder turn a folder into selectedIndex by an equality search, then redraw every row.
 * onBindViewHolder shows the selected tag only on that row and hands the folder's cover path to
 * the ImageLoader. A click travels through the row's position tag to onClick, which passes the
 * position to the registered OnItemClickListener; choosing a folder from that click is left to the
 * listener.
 */
package com.dralavo.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.imageselector.ImageLoader;
import com.dralavo.imageselector.ResourceIds.Id;
import com.dralavo.imageselector.ResourceIds.Layout;
import com.dralavo.imageselector.loader.LocalResourceFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    private Context context;

    private List<LocalResourceFolder> folders = new ArrayList<>();
    /**
     * Position of the marked folder. Only indexOfFolder sets it, so it is 0 whenever nothing
     * matches.
     */
    private int selectedIndex = 0;
    private OnItemClickListener listener;
    private ImageLoader imageLoader;

    public FolderAdapter(Context context, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Linear search by equals. A null folder, an empty list or no match all give 0, so the first
     * folder is marked. Example: with folders [A, B, C], selected B gives 1, while an unknown D
     * gives 0.
     */
    private int indexOfFolder(LocalResourceFolder folder) {
        int count = getItemCount();
        if (folder != null && count > 0) {
            for (int i = 0; i < count; i++) {
                if (folder.equals(folders.get(i))) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Copies the given list into the adapter's own list, so a null or empty argument leaves no
     * rows. The selection is looked up after the copy because indexOfFolder searches the new
     * contents.
     */
    public void setFolders(List<LocalResourceFolder> folders, LocalResourceFolder selected) {
        this.folders.clear();
        if (folders != null && folders.size() > 0) {
            this.folders.addAll(folders);
        }

        selectedIndex = indexOfFolder(selected);

        notifyDataSetChanged();
    }

    @Nullable
    public LocalResourceFolder getSelectedFolder() {
        // selectedIndex is in range whenever the list has rows, so null comes back only for an
        // empty list.
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
            return getItem(selectedIndex);
        } else {
            return null;
        }
    }

    public LocalResourceFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so the same folder gets a new id whenever the list changes.
        return position;
    }

    @Override
    public void onClick(View v) {
        // The position was stored under a keyed tag in onBindViewHolder. A view that was never
        // bound has no such tag, and its click is dropped.
        Integer position = (Integer) v.getTag(Id.base_view_holder_position);
        if (position != null) {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(Layout.rs_item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    /**
     * Only moves the mark and redraws all rows; the click listener is not called.
     */
    public void setSelectedFolder(LocalResourceFolder folder) {
        selectedIndex = indexOfFolder(folder);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        // The key keeps the position apart from the holder object, which FolderViewHolder sets as
        // the plain tag; onClick reads the position back from here.
        holder.itemView.setTag(Id.base_view_holder_position, position);
        holder.itemView.setOnClickListener(this);

        LocalResourceFolder folder = getItem(position);
        holder.nameView.setText(folder.getName());
        // Shows how many resources the folder holds, formatted with the default locale.
        holder.countView.setText(String.format(Locale.getDefault(), "%d", folder.resources.size()));
        imageLoader.load(context, folder.getCoverPath(), holder.coverView);

        // Recycled rows may still carry the mark, so both branches are needed. INVISIBLE keeps the
        // tag's space, so every row has the same layout.
        if (selectedIndex == position) {
            holder.selectedTag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedTag.setVisibility(View.INVISIBLE);
        }
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        SimpleDraweeView coverView;
        TextView countView;
        ImageView selectedTag;

        FolderViewHolder(View localView) {
            super(localView);

            nameView = localView.findViewById(Id.folder_name_tv);
            coverView = localView.findViewById(Id.folder_cover);
            countView = localView.findViewById(Id.image_num_tv);
            selectedTag = localView.findViewById(Id.selected_tag);

            localView.setTag(this);
        }
    }
}
