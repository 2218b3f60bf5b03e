/*
 * Response to the baby prediction call: a message at tag 0 and a list of BabyPrediction entries at
 * tag 1. readFrom decodes the list against a static one-element prototype list built on first use.
 * writeTo skips whichever field is null. equals, hashCode and display cover both fields.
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
 * 宝宝预测响应
 */
public class BabyPredictionRsp extends JceStruct implements Cloneable {
    /**
     * Shared by every BabyPredictionRsp. Its single BabyPrediction element gives the stream the
     * element type for tag 1.
     */
    static ArrayList<BabyPrediction> predictionPrototypeList;
    
    // 结果提示信息
	public String message = "";
    
    // 预测结果
	public ArrayList<BabyPrediction> predictions = null;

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
		_ds.display(this.predictions, "vPrediction");
		
    }

    /**
     * Exact class comparison, then JceUtil comparison of the message and the predictions list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || BabyPredictionRsp.class != o.getClass()) {
            return false;
        }
        BabyPredictionRsp that = (BabyPredictionRsp) o;
        return
		        JceUtil.equals(this.message, that.message) &&
		        JceUtil.equals(this.predictions, that.predictions);
    }

    /**
     * Hashes the same two fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
		        JceUtil.hashCode(this.message),
		        JceUtil.hashCode(this.predictions)
		});
    }

    /**
     * The prototype list is built only on the first call and reused for every later decode.
     */
    @Override
    public void readFrom(JceInputStream _is_) {
        this.message = _is_.readString(0, false);
        if (this.predictionPrototypeList == null) {
            predictionPrototypeList = new ArrayList<com.dralavo.appbase.wup.ZX.BabyPrediction>();
            BabyPrediction _tmp_prediction = new BabyPrediction();
            predictionPrototypeList.add(_tmp_prediction);
        }
        this.predictions =(ArrayList<BabyPrediction>)_is_.read(predictionPrototypeList, 1, false);
		
    }

    /**
     * write to obj
     * @param obj
     */
    @Override
    public void writeTo(JceOutputStream obj) {
        // A null message or a null predictions list is omitted, so that tag is absent for the
        // reader.
        if (null != this.message) {
		    obj.write(this.message, 0);
		}
		if (null != this.predictions) {
		    obj.write(this.predictions, 1);
		}
    }

}
