/*
 * One aging prediction result, holding an age and a result-image URL, encoded as JCE tags 0 and 1.
 * readFrom and writeTo must agree on these tags. equals, hashCode and display cover both fields.
 * AgingRsp decodes lists of these.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 预测结果
 */
public class AgingRes extends JceStruct implements Cloneable {
    
    // 预测年龄
	public int age = 0;
    
    // 预测结果图Url
	public String imageUrl = "";

    /**
     * If super.clone throws, the exception is swallowed and null is returned.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (final CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        
        _ds.display(this.age, "iAge");
		_ds.display(this.imageUrl, "sImgUrl");
		
    }

    /**
     * Exact class comparison, then field-by-field comparison through JceUtil.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || AgingRes.class != o.getClass()) {
            return false;
        }
        AgingRes that = (AgingRes) o;
        return
		        JceUtil.equals(this.age, that.age) &&
		        JceUtil.equals(this.imageUrl, that.imageUrl);
    }

    /**
     * Built from the same two fields that equals compares, so equal results hash alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
		        JceUtil.hashCode(this.age),
		        JceUtil.hashCode(this.imageUrl)
		});
    }

    /**
     * Both tags are optional. When tag 0 is absent, age keeps its current value as the default.
     */
    @Override
    public void readFrom(JceInputStream _is_) {
        this.age = _is_.read(this.age, 0, false);
		this.imageUrl = _is_.readString(1, false);
		
    }

    /**
     * write to obj
     * @param obj
     */
    @Override
    public void writeTo(JceOutputStream obj) {
        // A null imageUrl is skipped, so tag 1 is then missing from the output.
        obj.write(this.age, 0);
		if (null != this.imageUrl) {
		    obj.write(this.imageUrl, 1);
		}
    }

}
