/*
 * Response that pairs a message string under tag 0 with a list of SignCharacter records under tag
 * 1. Decoding nests: the list template holds one SignCharacter, whose own readFrom decodes its
 * item list, so a single readFrom walks three levels of structs. Null fields are omitted on write.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SignCharacterRsp extends JceStruct implements Cloneable {
    //反馈消息
    public String msg = "";
    //星座性格信息
    public ArrayList<SignCharacter> characters = null;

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
        _os.display(this.characters, "vSignCharacter");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (SignCharacterRsp.class != o.getClass())
            return false;
        SignCharacterRsp that = (SignCharacterRsp) o;

        return JceUtil.equals(this.msg, that.msg) && JceUtil.equals(this.characters, that.characters);
    }

    public int hashCode() {
        int[] hashCodes = new int[2];
        hashCodes[0] = JceUtil.hashCode(this.msg);
        hashCodes[1] = JceUtil.hashCode(this.characters);
        return Arrays.hashCode(hashCodes);
    }

    public void readFrom(JceInputStream _is) {
        this.msg = _is.readString(0, false);
        // The sample list is built lazily and shared by every SignCharacterRsp. Its single element
        // only fixes the element type.
        if (characterTemplate == null) {
            characterTemplate = new ArrayList();

            SignCharacter character = new SignCharacter();

            characterTemplate.add(character);
        }
        // A missing tag 1 is tolerated because required is false. The result replaces characters.
        this.characters = ((ArrayList) _is.read(characterTemplate, 1, false));
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.msg) {
            _os.write(this.msg, 0);
        }
        if (null != this.characters) {
            _os.write(this.characters, 1);
        }
    }

    static ArrayList<SignCharacter> characterTemplate;
}
