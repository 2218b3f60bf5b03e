/*
 * Turns a dress entry into a list row by copying its id, image URL and name; the row type is the
 * id itself when negative and 1 otherwise, so id -1 gives type -1 and id 8 gives type 1.
 */
package com.telvivo.soulmaster.biz.face.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dralavo.appbase.wup.ZX.ProfessionalDressList;

public class ProfessionalItemBean extends ProfessionalDressList implements MultiItemEntity {

    public ProfessionalItemBean(ProfessionalDressList dressList) {
        this.dressId = dressList.dressId;
        this.imgUrl = dressList.imgUrl;
        this.name = dressList.name;
    }

    @Override
    public int getItemType() {
        return dressId < 0 ? dressId : 1;
    }
}
