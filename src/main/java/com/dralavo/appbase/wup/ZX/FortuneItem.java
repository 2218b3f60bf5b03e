/*
 * Fortune result for one sign and one period, bundling a list of FortuneIndex entries, one
 * FortuneLuck and a list of FortuneDetail entries. readFrom decodes the five tags in order and
 * builds the nested values from static templates, which are created on the first call and shared
 * by every instance afterwards. writeTo always emits the two ints and emits each nested value only
 * when it is non-null. equals and hashCode cover all five fields in the same order.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 星座运势 ：指定的星座
 */
public class FortuneItem extends JceStruct implements Cloneable {
    public int sign;
    public int period;
    /**
     * Stays null until it is read or assigned; a null list is left out of the output rather than
     * written as an empty list.
     */
    public ArrayList<FortuneIndex> indexes;
    public FortuneLuck luck;
    public ArrayList<FortuneDetail> details;

    public FortuneItem() {
        this.sign = 0;
        this.period = 0;
        this.indexes = null;
        this.luck = null;
        this.details = null;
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
        jceDisplayer.display(this.sign, "iSign");
        jceDisplayer.display(this.period, "iPeriod");
        jceDisplayer.display(this.indexes, "vIndex");
        jceDisplayer.display(this.luck, "tLuck");
        jceDisplayer.display(this.details, "vDetail");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (FortuneItem.class != o.getClass()) {
            return false;
        }
        final FortuneItem fortuneItem = (FortuneItem)o;
        return JceUtil.equals(this.sign, fortuneItem.sign) && JceUtil.equals(this.period, fortuneItem.period) && JceUtil
            .equals(this.indexes, fortuneItem.indexes) && JceUtil.equals(this.luck, fortuneItem.luck) && JceUtil
            .equals(this.details, fortuneItem.details);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode weights each of the five field hashes by its position, so reordering
        // them changes every hash value.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.sign), JceUtil.hashCode(this.period), JceUtil
            .hashCode(this.indexes), JceUtil.hashCode(this.luck), JceUtil.hashCode(this.details)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.sign = jceInputStream.read(this.sign, 0, false);
        this.period = jceInputStream.read(this.period, 1, false);
        // The list template holds exactly one FortuneIndex, and that element gives the stream the
        // entry type to decode for tag 2.
        if (FortuneItem.indexListPrototype == null) {
            FortuneItem.indexListPrototype = new ArrayList<FortuneIndex>();
            final FortuneIndex element = new FortuneIndex();
            FortuneItem.indexListPrototype.add(element);
        }
        // This cast is unchecked; it relies on the stream returning a list whose entries were
        // built from the FortuneIndex template element.
        this.indexes =
            (ArrayList<FortuneIndex>)jceInputStream.read(FortuneItem.indexListPrototype, 2, false);
        // The same lazy template pattern supplies the struct type for the single FortuneLuck at
        // tag 3.
        if (FortuneItem.luckPrototype == null) {
            FortuneItem.luckPrototype = new FortuneLuck();
        }
        this.luck = (FortuneLuck)jceInputStream.read(FortuneItem.luckPrototype, 3, false);
        // Tag 4 needs its own one-element template because its entries are FortuneDetail, not
        // FortuneIndex.
        if (FortuneItem.detailListPrototype == null) {
            FortuneItem.detailListPrototype = new ArrayList<FortuneDetail>();
            final FortuneDetail element2 = new FortuneDetail();
            FortuneItem.detailListPrototype.add(element2);
        }
        this.details =
            (ArrayList<FortuneDetail>)jceInputStream.read(FortuneItem.detailListPrototype, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // These tags must match readFrom: sign 0, period 1, indexes 2, luck 3 and details 4.
        jceOutputStream.write(this.sign, 0);
        jceOutputStream.write(this.period, 1);
        if (this.indexes != null) {
            jceOutputStream.write(this.indexes, 2);
        }
        if (this.luck != null) {
            jceOutputStream.write(this.luck, 3);
        }
        if (this.details != null) {
            jceOutputStream.write(this.details, 4);
        }
    }

    /**
     * These templates are shared across all FortuneItem instances, and this class never reassigns
     * them after first creating them.
     */
    static ArrayList<FortuneIndex> indexListPrototype;
    static FortuneLuck luckPrototype;
    static ArrayList<FortuneDetail> detailListPrototype;
}
