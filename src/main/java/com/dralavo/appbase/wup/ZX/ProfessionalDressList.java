/*
 * Describes one garment choice (an int id, a name and an image address) as JCE tags 0 to 2. Each
 * instance holds a single garment, not a list of them. writeTo always writes the int id, and
 * writes the two strings only when they are not null. readFrom reads all three as optional tags,
 * so a missing id keeps its previous value.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ProfessionalDressList extends JceStruct implements Cloneable{

    //服装id
    public int dressId = 0;
    //服装名称
    public String name = "";
    //服装图片地址
    public String imgUrl = "";

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(dressId,"iDressId");
        _ds.display(name,"sName");
        _ds.display(imgUrl,"sImgUrl");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Unlike the other classes here, this check compares against this.getClass() rather than a
        // class literal. An instance of a subclass can therefore equal another instance of that
        // same subclass, but never a plain ProfessionalDressList.
        if (null == o || this.getClass() != o.getClass()) return false;

        ProfessionalDressList oo = (ProfessionalDressList) o;

        return JceUtil.equals(this.dressId, oo.dressId)
                && JceUtil.equals(this.name, oo.name)
                && JceUtil.equals(this.imgUrl, oo.imgUrl);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.dressId)
                , JceUtil.hashCode(this.name)
                , JceUtil.hashCode(this.imgUrl)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.dressId = _is.read(this.dressId, 0, false);
        this.name = _is.readString(1, false);
        this.imgUrl = _is.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.dressId, 0);
        if (null != this.name) {
            _os.write(this.name, 1);
        }
        if (null != this.imgUrl) {
            _os.write(this.imgUrl, 2);
        }
    }
}
