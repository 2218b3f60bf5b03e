/*
 * Response to the aging prediction call: a message string at tag 0 and a list of AgingRes results
 * at tag 1. readFrom decodes the list using a static one-element prototype list that is built on
 * first use. writeTo writes only the fields that are non-null. equals, hashCode and display cover
 * both fields.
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
 * 外貌预测响应
 */
public class AgingRsp extends JceStruct implements Cloneable {
    /**
     * Shared by every AgingRsp. Its single AgingRes element gives the stream the element type to
     * decode for tag 1.
     */
    static ArrayList<AgingRes> resPrototypeList;
    
    // 结果提示信息
	public String message = "";
    
    // 预测结果
	public ArrayList<AgingRes> results = null;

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
        
        _ds.display(this.message, "sMsg");
		_ds.display(this.results, "vRes");
		
    }

    /**
     * Exact class comparison, then JceUtil comparison of the message and the list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || AgingRsp.class != o.getClass()) {
            return false;
        }
        AgingRsp that = (AgingRsp) o;
        return
		        JceUtil.equals(this.message, that.message) &&
		        JceUtil.equals(this.results, that.results);
    }

    /**
     * Hashes the same two fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
		        JceUtil.hashCode(this.message),
		        JceUtil.hashCode(this.results)
		});
    }

    /**
     * The prototype list is built only on the first call and reused afterwards. The message is
     * read before the list because tags are decoded in ascending order here.
     */
    @Override
    public void readFrom(JceInputStream _is_) {
        this.message = _is_.readString(0, false);
        if (this.resPrototypeList == null) {
            resPrototypeList = new ArrayList<com.dralavo.appbase.wup.ZX.AgingRes>();
            AgingRes _tmp_res = new AgingRes();
            resPrototypeList.add(_tmp_res);
        }
        this.results =(ArrayList<AgingRes>)_is_.read(resPrototypeList, 1, false);
		
    }

    /**
     * write to obj
     * @param obj
     */
    @Override
    public void writeTo(JceOutputStream obj) {
        // A null message or results list is omitted rather than written as empty, so a reader
        // finds that tag absent.
        if (null != this.message) {
		    obj.write(this.message, 0);
		}
		if (null != this.results) {
		    obj.write(this.results, 1);
		}
    }

}
