/*
 * Wraps a SignCharacterItem as a list entry whose view type is 0 when the wrapped item's type is
 * 1, and 1 otherwise, including when the item is null.
 */
package com.telvivo.soulmaster.main.horoscope.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dralavo.appbase.wup.ZX.SignCharacterItem;

public class CharacterItem implements MultiItemEntity {
    public SignCharacterItem item;

    public CharacterItem(SignCharacterItem item) {
        this.item = item;
    }

    @Override
    public int getItemType() {
        return (item != null && item.type == 1) ? 0 : 1;
    }
}
