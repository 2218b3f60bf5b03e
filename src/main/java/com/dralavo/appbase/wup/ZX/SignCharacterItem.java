/*
 * One titled block of text with an integer type code, read and written under tags 0 (title), 1
 * (content) and 2 (type). It holds no nested structures, so readFrom needs no template.
 * SignCharacter uses an instance of this class as the element sample when it decodes its item
 * list.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 星座性格内容
 */
public class SignCharacterItem extends JceStruct implements Cloneable {
    /**
     * Empty rather than null by default, so a fresh item still writes tag 0. Only an explicit null
     * makes writeTo skip it.
     */
    public String title = "";
    public String content = "";
    //内容类型
    public int type = 0;

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer _os = new JceDisplayer(sb, l);
        _os.display(this.title, "sTitle");
        _os.display(this.content, "sContent");
        _os.display(this.type, "iType");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (SignCharacterItem.class != o.getClass())
            return false;
        SignCharacterItem that = (SignCharacterItem) o;

        return JceUtil.equals(this.title, that.title) && JceUtil.equals(this.content, that.content) && JceUtil.equals(this.type, that.type);
    }

    /**
     * With three fields the result is ((31 + h0) * 31 + h1) * 31 + h2.
     */
    public int hashCode() {
        int[] hashCodes = new int[3];
        hashCodes[0] = JceUtil.hashCode(this.title);
        hashCodes[1] = JceUtil.hashCode(this.content);
        hashCodes[2] = JceUtil.hashCode(this.type);
        return Arrays.hashCode(hashCodes);
    }

    public void readFrom(JceInputStream _is) {
        // The tags here must match writeTo and the peer's schema. The tag, not the read position,
        // decides which field a value fills.
        this.title = _is.readString(0, false);
        this.content = _is.readString(1, false);
        this.type = _is.read(this.type, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.title) {
            _os.write(this.title, 0);
        }
        if (null != this.content) {
            _os.write(this.content, 1);
        }
        // type is written unconditionally, so 0 is sent even when it was never set.
        _os.write(this.type, 2);
    }
}
