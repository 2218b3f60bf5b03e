/*
 * Carries a sign number, its name, and a list of SignCharacterItem entries, serialised under tags
 * 0, 1 and 2. Decoding the list relies on a static one-element list, built on the first readFrom,
 * that gives the stream a sample of the element type. writeTo leaves out the name and the list
 * when they are null. equals and hashCode cover all three fields.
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
 * 星座性格信息
 */
public class SignCharacter extends JceStruct implements Cloneable {
    //星座
    public int sign = 0;
    //星座名称
    public String name = "";
    /**
     * Null until it is assigned or decoded, and writeTo leaves tag 2 out while it stays null.
     */
    public ArrayList<SignCharacterItem> items = null;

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
        _os.display(this.sign, "iSign");
        _os.display(this.name, "sName");
        _os.display(this.items, "vSignCharacterItem");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (SignCharacter.class != o.getClass())
            return false;
        SignCharacter that = (SignCharacter) o;

        return JceUtil.equals(this.sign, that.sign) && JceUtil.equals(this.name, that.name) && JceUtil.equals(this.items, that.items);
    }

    public int hashCode() {
        int[] hashCodes = new int[3];
        hashCodes[0] = JceUtil.hashCode(this.sign);
        hashCodes[1] = JceUtil.hashCode(this.name);
        hashCodes[2] = JceUtil.hashCode(this.items);
        return Arrays.hashCode(hashCodes);
    }

    public void readFrom(JceInputStream _is) {
        this.sign = _is.read(this.sign, 0, false);
        this.name = _is.readString(1, false);
        // Built once per class and reused by every later readFrom. The single SignCharacterItem
        // inside it only samples the element type and carries no data.
        if (itemItemTemplate == null) {
            itemItemTemplate = new ArrayList();

            SignCharacterItem itemItem = new SignCharacterItem();

            itemItemTemplate.add(itemItem);
        }
        // Cast to the raw ArrayList because read returns Object. The decoded list replaces any
        // previous one.
        this.items = ((ArrayList) _is.read(itemItemTemplate, 2, false));
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.sign, 0);
        if (null != this.name) {
            _os.write(this.name, 1);
        }
        if (null != this.items) {
            _os.write(this.items, 2);
        }
    }

    /**
     * Package-private and shared by all instances. It stays null until the first readFrom runs.
     */
    static ArrayList<SignCharacterItem> itemItemTemplate;
}
