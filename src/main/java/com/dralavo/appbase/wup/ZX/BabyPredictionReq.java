/*
 * Request body for the baby prediction call: a user id, the father's and mother's photo URLs, a
 * skin value and a sex, encoded as JCE tags 0 to 4. writeTo and readFrom use the same tag for each
 * field, so adding or reordering fields means changing both together. equals, hashCode and display
 * cover all five fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 宝宝预测请求
 */
public class BabyPredictionReq extends JceStruct implements Cloneable {
    /**
     * A template instance shared by all BabyPredictionReq objects. It is created on the first
     * readFrom and passed to the stream to decode the nested UserId at tag 0.
     */
    static UserId defaultUserId;
    
    // 用户Id. (type: UserId)
	public UserId userId = null;
    
    // 父亲照片原图Url
	public String paImageUrl = "";
    
    // 母亲照片原图Url
	public String maImageUrl = "";
    
    // 肤色
	public int skin = 0;
    
    // 性别
	public int sex = 0;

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

    /**
     * Field labels come from the strings given here, not from the Java field names.
     */
    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        
        _ds.display(this.userId, "tId");
		_ds.display(this.paImageUrl, "sPaImgUrl");
		_ds.display(this.maImageUrl, "sMaImgUrl");
		_ds.display(this.skin, "iSkin");
		_ds.display(this.sex, "iSex");
		
    }

    /**
     * Exact class comparison, so a subclass instance never compares equal. All five fields are
     * then compared through JceUtil.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || BabyPredictionReq.class != o.getClass()) {
            return false;
        }
        BabyPredictionReq that = (BabyPredictionReq) o;
        return
		        JceUtil.equals(this.userId, that.userId) &&
		        JceUtil.equals(this.paImageUrl, that.paImageUrl) &&
		        JceUtil.equals(this.maImageUrl, that.maImageUrl) &&
		        JceUtil.equals(this.skin, that.skin) &&
		        JceUtil.equals(this.sex, that.sex);
    }

    /**
     * Combines the five per-field hashes in the same order as equals, so equal requests hash
     * alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
		        JceUtil.hashCode(this.userId),
		        JceUtil.hashCode(this.paImageUrl),
		        JceUtil.hashCode(this.maImageUrl),
		        JceUtil.hashCode(this.skin),
		        JceUtil.hashCode(this.sex)
		});
    }

    /**
     * All tags are optional. skin and sex pass their current values as the fallback for an absent
     * tag.
     */
    @Override
    public void readFrom(JceInputStream _is_) {
        if (this.defaultUserId == null) {
            this.defaultUserId = new UserId();
        }
        this.userId = (UserId) _is_.read(this.defaultUserId, 0, false);
		this.paImageUrl = _is_.readString(1, false);
		this.maImageUrl = _is_.readString(2, false);
		this.skin = _is_.read(this.skin, 3, false);
		this.sex = _is_.read(this.sex, 4, false);
		
    }

    /**
     * write to obj
     * @param obj
     */
    @Override
    public void writeTo(JceOutputStream obj) {
        // A null userId or a null image URL is left out of the stream, while skin and sex are
        // always written.
        if (null != this.userId) {
		    obj.write(this.userId, 0);
		}
		if (null != this.paImageUrl) {
		    obj.write(this.paImageUrl, 1);
		}
		if (null != this.maImageUrl) {
		    obj.write(this.maImageUrl, 2);
		}
		obj.write(this.skin, 3);
		obj.write(this.sex, 4);
    }

}
