/*
 * Fortune index entry with a title at tag 0, an int type at tag 1 and an int index at tag 2, read
 * and written through the JCE streams in matching tag order. FortuneItem decodes a list of these
 * entries. equals and hashCode use all three fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 星座运势 ：有关指数.
 */
public class FortuneIndex extends JceStruct implements Cloneable {
    public String title;
    public int type;
    public int index;

    public FortuneIndex() {
        this.title = "";
        this.type = 0;
        // Every field starts at a non-null default, so writeTo emits all three tags for a fresh
        // instance.
        this.index = 0;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    @Override
    public void display(StringBuilder builder, int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(builder, n);
        jceDisplayer.display(this.title, "sTitle");
        jceDisplayer.display(this.type, "iType");
        jceDisplayer.display(this.index, "iIndex");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (FortuneIndex.class != o.getClass()) {
            return false;
        }
        final FortuneIndex fortuneIndex = (FortuneIndex)o;
        return JceUtil.equals(this.title, fortuneIndex.title) && JceUtil.equals(this.type, fortuneIndex.type) && JceUtil
            .equals(this.index, fortuneIndex.index);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode folds the hashes as 31*(31*(31+title)+type)+index, so reordering the
        // fields changes the result.
        return Arrays.hashCode(
            new int[] { JceUtil.hashCode(this.title), JceUtil.hashCode(this.type), JceUtil.hashCode(this.index)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, false);
        // Each int read passes the current value as its default, so an absent tag leaves the field
        // unchanged.
        this.type = jceInputStream.read(this.type, 1, false);
        this.index = jceInputStream.read(this.index, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The title is the only field here that can be null; both ints are always written.
        if (this.title != null) {
            jceOutputStream.write(this.title, 0);
        }
        jceOutputStream.write(this.type, 1);
        jceOutputStream.write(this.index, 2);
    }
}
