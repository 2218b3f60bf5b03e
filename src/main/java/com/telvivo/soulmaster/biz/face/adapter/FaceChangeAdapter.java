/*
 * Shows dress choices in a list where each row has a normal look and a selected look, and at most
 * one dress is marked selected by its id. setDressData turns dress entries into row beans.
 * setNewData then puts the stored original-image item, if any, in front, so setOriginalImage must
 * run before the data is set for that item to appear. setSelectedType rebinds only the rows whose
 * ids match the old and new selection, and convert picks each row's look by comparing its id with
 * the selection.
 */
package com.telvivo.soulmaster.biz.face.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.bean.ProfessionalItemBean;
import com.telvivo.soulmaster.util.MediaUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.appbase.util.image.FrescoLoader;
import com.dralavo.appbase.wup.ZX.ProfessionalDressList;

import java.util.ArrayList;
import java.util.List;

public class FaceChangeAdapter extends BaseMultiItemQuickAdapter<ProfessionalItemBean, BaseViewHolder> {
    private ProfessionalItemBean originalItem;
    /**
     * Id of the selected dress; -100 means no dress is selected.
     */
    private int selectedType = -100;

    public FaceChangeAdapter(Context context) {
        super(null);
        // Row types 1 and -1, as returned by ProfessionalItemBean.getItemType, share one layout.
        addItemType(1, R.layout.face_change_item_layout);
        addItemType(-1, R.layout.face_change_item_layout);
    }

    private void refreshItemByType(int changeType) {
        int i = findPositionOf(changeType);
        if (i != -1) {
            notifyItemChanged(i);
        }
    }


    @Override
    protected void convert(BaseViewHolder holder, ProfessionalItemBean item) {
        if (item == null) {
            return;
        }

        switch (item.getItemType()) {
            case -1:
            case 1:
                // setGone hides a view when its flag is true, so exactly one of the normal and
                // selected containers shows, decided by comparing this row's id with the
                // selection.
                holder.setGone(R.id.item_nor, item.dressId != selectedType);
                holder.setGone(R.id.item_sel, item.dressId == selectedType);
                SimpleDraweeView iv = holder.getView(R.id.item_nor_image_dv);
                FrescoLoader.getInstance().load(iv, Uri.parse(item.imgUrl));
                holder.setText(R.id.item_nor_name_tv, item.name);

                // Both containers get the same image and name, so changing the selection only
                // toggles which one is visible.
                iv = holder.getView(R.id.item_sel_image_dv);
                FrescoLoader.getInstance().load(iv, Uri.parse(item.imgUrl));
                holder.setText(R.id.item_sel_name_tv, item.name);

                break;
        }
    }

    public void setDressData(@Nullable List<ProfessionalDressList> list) {
        setNewData(toItemBeans(list));
    }

    @Override
    public void setNewData(@Nullable List<ProfessionalItemBean> data) {
        List<ProfessionalItemBean> list = new ArrayList<>();
        // The original item comes first whenever it is set; the rows come from a new list built
        // here, not the caller's list.
        if (originalItem != null) {
            list.add(0, originalItem);
        }
        if (data != null && data.size() > 0) {
            list.addAll(data);
        }

        super.setNewData(list);
    }

    /**
     * Returns the index of the first row whose id matches, or -1 when none matches or the list is
     * empty.
     */
    private int findPositionOf(int dressId) {
        List<ProfessionalItemBean> list;
        if ((list = getData()) == null || list.size() == 0) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).dressId == dressId) {
                return i;
            }
        }
        return -1;
    }

    List<ProfessionalItemBean> toItemBeans(List<ProfessionalDressList> dressLists) {
        // Null or empty input gives an empty list, so setNewData still shows the original item
        // alone.
        if (dressLists == null || dressLists.size() == 0) {
            return new ArrayList<>();
        } else {
            List<ProfessionalItemBean> list = new ArrayList<>();
            for (ProfessionalDressList item : dressLists) {
                list.add(new ProfessionalItemBean(item));
            }
            return list;
        }
    }

    public void setOriginalImage(String imagePath) {
        // A null or empty path is ignored and leaves any earlier original item in place.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        ProfessionalDressList dressList = new ProfessionalDressList();
        dressList.name = "Original";
        dressList.imgUrl = MediaUtils.toUri(imagePath).toString();

        originalItem = new ProfessionalItemBean(dressList);
    }

    public void setSelectedType(int type) {
        // Accepts only a different non-negative id, or -100 to clear; other negative values are
        // ignored. Example: going from 3 to 7 rebinds the rows with ids 3 and 7. Assigning the
        // field after the notify calls works because RecyclerView rebinds those rows in a later
        // layout pass.
        if ((selectedType != type && type >= 0) || type == -100) {
            refreshItemByType(selectedType);
            refreshItemByType(type);
            selectedType = type;
        }
    }
}
