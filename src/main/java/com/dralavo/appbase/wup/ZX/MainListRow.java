/*
 * Holds a list of MainListItem entries and encodes it as a single JCE list field under tag 0.
 * Decoding relies on a static one-element template list, built on the first readFrom and shared
 * across every instance.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MainListRow extends JceStruct implements java.lang.Cloneable {
    public java.util.ArrayList<MainListItem> items;
    static java.util.ArrayList<MainListItem> itemTemplate;

    public MainListRow() {
        // A new row has no list, so writing it produces no fields.
        this.items = null;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        java.util.ArrayList<MainListItem> items = this.items;
        if (items != null) {
            jceOutputStream.write(items, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The template's single default MainListItem tells the reader which element type to build
        // for each entry.
        if (itemTemplate == null) {
            itemTemplate = new java.util.ArrayList<>();
            itemTemplate.add(new MainListItem());
        }
        this.items = (java.util.ArrayList) jceInputStream.read(itemTemplate, 0, false);
    }

    @Override
    public void display(java.lang.StringBuilder sb, int level) {
        new com.duowan.taf.jce.JceDisplayer(sb, level).display(this.items, "vMainListItem");
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MainListRow.class != obj.getClass()) {
            return false;
        }
        // Rows compare by their item lists only, so equality follows the list contents.
        return com.duowan.taf.jce.JceUtil.equals(this.items, ((MainListRow) obj).items);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.items)});
    }

    @Override
    public java.lang.Object clone() {
        try {
            return super.clone();
        } catch (java.lang.CloneNotSupportedException unused) {
            return null;
        }
    }
}
