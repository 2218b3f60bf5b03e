/*
 * Request body for the aging prediction call, carrying a user id, sex, age and photo URL in the
 * JCE tagged format. writeTo emits the fields under tags 0 to 3, and readFrom reads the same tags
 * back, so both must keep matching tags and types. equals, hashCode and display cover the same
 * four fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 外貌预测请求
 */
public class AgingReq extends JceStruct implements Cloneable {
    /**
     * A template instance shared by all AgingReq objects. It is created on the first readFrom and
     * handed to the stream to decode the nested UserId.
     */
    static UserId defaultUserId;
    
    // 用户Id. (type: UserId)
	public UserId userId = null;
    
    // 用户性别
	public int sex = 0;
    
    // 年龄
	public int age = 0;
    
    // 用户照片原图Url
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

    /**
     * Field labels come from the strings given here, not from the Java field names.
     */
    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        
        _ds.display(this.userId, "tId");
		_ds.display(this.sex, "iSex");
		_ds.display(this.age, "iAge");
		_ds.display(this.imageUrl, "sImgUrl");
		
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes exactly means an instance of a subclass is never equal to an AgingReq.
        if (null == o || AgingReq.class != o.getClass()) {
            return false;
        }
        AgingReq that = (AgingReq) o;
        return
		        JceUtil.equals(this.userId, that.userId) &&
		        JceUtil.equals(this.sex, that.sex) &&
		        JceUtil.equals(this.age, that.age) &&
		        JceUtil.equals(this.imageUrl, that.imageUrl);
    }

    /**
     * Combines the same per-field hashes that equals compares, in field order, so equal objects
     * hash alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
		        JceUtil.hashCode(this.userId),
		        JceUtil.hashCode(this.sex),
		        JceUtil.hashCode(this.age),
		        JceUtil.hashCode(this.imageUrl)
		});
    }

    /**
     * Every tag is read as optional. For the int fields, the current value is passed in as the
     * value to fall back on when the tag is absent.
     */
    @Override
    public void readFrom(JceInputStream _is_) {
        if (this.defaultUserId == null) {
            this.defaultUserId = new UserId();
        }
        this.userId = (UserId) _is_.read(this.defaultUserId, 0, false);
		this.sex = _is_.read(this.sex, 1, false);
		this.age = _is_.read(this.age, 2, false);
		this.imageUrl = _is_.readString(3, false);
		
    }

    /**
     * write to obj
     * @param obj
     */
    @Override
    public void writeTo(JceOutputStream obj) {
        // A null userId or imageUrl is left out of the stream, while sex and age are always
        // written.
        if (null != this.userId) {
		    obj.write(this.userId, 0);
		}
		obj.write(this.sex, 1);
		obj.write(this.age, 2);
		if (null != this.imageUrl) {
		    obj.write(this.imageUrl, 3);
		}
    }

}
