/*
 * Response that carries a message at tag 0 and a list of SignCmptItem comparison results at tag 1.
 * readFrom decodes the list through a static one-element sample list built on first use. writeTo
 * drops either field when it is null.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SignCmptRsp extends JceStruct implements Cloneable {
    //反馈消息
    public String msg = "";
    // 根据两个星座比较给出结果信息
    public ArrayList<SignCmptItem> items = null;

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
        _os.display(this.msg, "sMsg");
        // The list is shown under the label vCmpt, not under the field name items.
        _os.display(this.items, "vCmpt");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (SignCmptRsp.class != o.getClass())
            return false;
        SignCmptRsp that = (SignCmptRsp) o;

        return JceUtil.equals(this.msg, that.msg) && JceUtil.equals(this.items, that.items);
    }

    public int hashCode() {
        int[] hashCodes = new int[2];
        hashCodes[0] = JceUtil.hashCode(this.msg);
        hashCodes[1] = JceUtil.hashCode(this.items);
        return Arrays.hashCode(hashCodes);
    }

    public void readFrom(JceInputStream _is) {
        this.msg = _is.readString(0, false);
        // Created lazily and shared across all instances. The SignCmptItem inside it is only a
        // sample of the element type.
        if (itemTemplate == null) {
            itemTemplate = new ArrayList();

            SignCmptItem item = new SignCmptItem();

            itemTemplate.add(item);
        }
        // The decoded list replaces items. A missing tag 1 is tolerated because required is false.
        this.items = ((ArrayList) _is.read(itemTemplate, 1, false));
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.msg) {
            _os.write(this.msg, 0);
        }
        if (null != this.items) {
            _os.write(this.items, 1);
        }
    }

    static ArrayList<SignCmptItem> itemTemplate;
}
