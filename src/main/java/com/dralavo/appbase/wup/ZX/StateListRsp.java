/*
 * Response holding a single optional list of RegionItem entries at JCE tag 0. writeTo emits the
 * list only when it is non-null, and readFrom decodes it through a static one-element template
 * list that names the element type. equals and hashCode both depend on the list alone, and clone
 * delegates to super.clone().
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class StateListRsp extends JceStruct implements Cloneable {
    public ArrayList<RegionItem> regions;

    /**
     * The list starts null, so a fresh instance serializes to no fields at all.
     */
    public StateListRsp() {
        regions = null;
    }

    @Override
    public boolean equals(Object otherObj) {
        if (this == otherObj) {
            return true;
        }
        if (otherObj == null) {
            return false;
        }
        // Requires the exact same class, so subclasses never compare equal to this type.
        if (StateListRsp.class != otherObj.getClass()) {
            return false;
        }
        StateListRsp other = (StateListRsp) otherObj;
        return true && JceUtil.equals(regions, other.regions);
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // A CloneNotSupportedException from super.clone() is caught and ignored, and null is
            // returned in that case.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // A null list writes nothing; readFrom treats tag 0 as optional, so decoding does not
        // throw when the tag is missing.
        if (regions != null) {
            _os.write(regions, 0);
        }
    }

    /**
     * Prototype list for tag 0; its one RegionItem tells the stream what type of element to build.
     */
    static ArrayList<RegionItem> regionTemplate;

    public void readFrom(JceInputStream _is) {
        // Built lazily on the first readFrom call, then reused by every later decode in the
        // process.
        if (regionTemplate == null) {
            regionTemplate = new ArrayList<RegionItem>();
            final RegionItem vItem = new RegionItem();
            regionTemplate.add(vItem);
        }
        regions = (ArrayList<RegionItem>) _is.read(
                StateListRsp.regionTemplate, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        final JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The label vState is only the display name; the wire position comes from tag 0 in writeTo
        // and readFrom.
        _ds.display(regions, "vState");
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(regions) });
    }

}
