/*
 * One result entry of a comparison between two signs: a type code, an index with its title, and a
 * detail text with its title. The ints at tags 0 and 2 are always written, while the strings at
 * tags 1, 3 and 4 are written only when non-null. readFrom reads the same tags in the same order.
 * equals and hashCode cover all five fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SignCmptItem extends JceStruct implements Cloneable {
    // 类型
    public int type = 0;
    // 指数标题
    public String indexTitle = "";
    // 指数
    public int index = 0;
    // 详情标题
    public String detailTitle = "";
    // 详情
    public String detail = "";

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Labels follow a prefix pattern, i for ints and s for strings, and do not match the Java
     * field names.
     */
    public void display(StringBuilder sb, int l) {
        JceDisplayer _os = new JceDisplayer(sb, l);
        _os.display(this.type, "iType");
        _os.display(this.indexTitle, "sIndexTitle");
        _os.display(this.index, "iIndex");
        _os.display(this.detailTitle, "sDetailTitle");
        _os.display(this.detail, "sDetail");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (SignCmptItem.class != o.getClass())
            return false;
        SignCmptItem that = (SignCmptItem) o;

        return JceUtil.equals(this.type, that.type) && JceUtil.equals(this.indexTitle, that.indexTitle) && JceUtil.equals(this.index, that.index) && JceUtil.equals(this.detailTitle, that.detailTitle) && JceUtil.equals(this.detail, that.detail);
    }

    public int hashCode() {
        int[] hashCodes = new int[5];
        hashCodes[0] = JceUtil.hashCode(this.type);
        hashCodes[1] = JceUtil.hashCode(this.indexTitle);
        hashCodes[2] = JceUtil.hashCode(this.index);
        hashCodes[3] = JceUtil.hashCode(this.detailTitle);
        hashCodes[4] = JceUtil.hashCode(this.detail);
        // The five field hashes fold left to right, so swapping the values of indexTitle and
        // detailTitle changes the result.
        return Arrays.hashCode(hashCodes);
    }

    public void readFrom(JceInputStream _is) {
        this.type = _is.read(this.type, 0, false);
        this.indexTitle = _is.readString(1, false);
        // Reads alternate between ints and strings because they follow tag order, 0 through 4.
        this.index = _is.read(this.index, 2, false);
        this.detailTitle = _is.readString(3, false);
        this.detail = _is.readString(4, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.type, 0);
        if (null != this.indexTitle) {
            _os.write(this.indexTitle, 1);
        }
        // The index is written even when it is zero, unlike the neighbouring strings, which are
        // skipped when null.
        _os.write(this.index, 2);
        if (null != this.detailTitle) {
            _os.write(this.detailTitle, 3);
        }
        if (null != this.detail) {
            _os.write(this.detail, 4);
        }
    }
}
