/*
 * One baby prediction result, holding a predicted sex and a result-image URL, encoded as JCE tags
 * 0 and 1. readFrom and writeTo must agree on these tags. equals, hashCode and display cover both
 * fields. BabyPredictionRsp decodes lists of these.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 单个预测结果
 */
public class BabyPrediction extends JceStruct implements Cloneable {
    
    // 预测性别
	public int sex = 0;
    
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
        
        _ds.display(this.sex, "iSex");
		_ds.display(this.imageUrl, "sImgUrl");
		
    }

    /**
     * Exact class comparison, then field-by-field comparison of sex and imageUrl.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || BabyPrediction.class != o.getClass()) {
            return false;
        }
        BabyPrediction that = (BabyPrediction) o;
        return
		        JceUtil.equals(this.sex, that.sex) &&
		        JceUtil.equals(this.imageUrl, that.imageUrl);
    }

    /**
     * Combines the hashes of the same fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
		        JceUtil.hashCode(this.sex),
		        JceUtil.hashCode(this.imageUrl)
		});
    }

    /**
     * Both tags are optional. When tag 0 is absent, sex keeps its current value as the default.
     */
    @Override
    public void readFrom(JceInputStream _is_) {
        this.sex = _is_.read(this.sex, 0, false);
		this.imageUrl = _is_.readString(1, false);
		
    }

    /**
     * write to obj
     * @param obj
     */
    @Override
    public void writeTo(JceOutputStream obj) {
        // sex is always written. A null imageUrl is skipped, leaving tag 1 absent.
        obj.write(this.sex, 0);
		if (null != this.imageUrl) {
		    obj.write(this.imageUrl, 1);
		}
    }

}
