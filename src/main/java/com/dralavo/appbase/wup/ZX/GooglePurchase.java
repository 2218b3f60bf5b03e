/*
 * Holds four strings, a package name, a product id, a subscription id and a purchase token, and
 * encodes them in the JCE tagged format as tags 0 to 3. readFrom reads the tags in the same
 * ascending order that writeTo emits them. All fields are strings, so no decode templates are
 * needed. equals and hashCode cover all four fields, so two purchases match only when every string
 * matches.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class GooglePurchase extends JceStruct
        implements Cloneable {
    /**
     * Fields start as empty strings, so a new instance writes all four tags; writeTo skips a field
     * only once it is set to null.
     */
    public String packageName = "";
    public String productId = "";
    public String subscriptionId = "";
    public String purchaseToken = "";

    /**
     * Gives back null if super.clone fails, so callers must handle a null result.
     */
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) { /* empty */ }

        return copy;
    }

    public void display(StringBuilder builder, int indent) {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.packageName, "sPackageName");
        displayer.display(this.productId, "sProductId");
        displayer.display(this.subscriptionId, "sSubscriptionId");
        displayer.display(this.purchaseToken, "sPurchaseToken");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // Exact class match, so subclasses never compare equal.
            if (GooglePurchase.class != other.getClass()) {
                return false;
            }
            GooglePurchase that = (GooglePurchase) other;
            // Any single differing field, including null against a non-null value, makes the
            // objects unequal.
            if ((!JceUtil.equals(this.packageName, that.packageName)) || (!JceUtil.equals(this.productId, that.productId)) || (!JceUtil.equals(this.subscriptionId, that.subscriptionId)) || (!JceUtil.equals(this.purchaseToken, that.purchaseToken))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[4];
        hashes[0] = JceUtil.hashCode(this.packageName);
        hashes[1] = JceUtil.hashCode(this.productId);
        hashes[2] = JceUtil.hashCode(this.subscriptionId);
        hashes[3] = JceUtil.hashCode(this.purchaseToken);
        // With field hashes a, b, c and d this returns (((31 + a) * 31 + b) * 31 + c) * 31 + d,
        // matching the four fields that equals checks.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        // Each string is read as optional, so a stream from a writer that skipped a null field
        // still decodes.
        this.packageName = input.readString(0, false);
        this.productId = input.readString(1, false);
        this.subscriptionId = input.readString(2, false);
        this.purchaseToken = input.readString(3, false);
    }

    public void writeTo(JceOutputStream output) {
        // A null field is not written at all, so its tag is missing from the output.
        if (this.packageName != null) {
            output.write(this.packageName, 0);
        }
        if (this.productId != null) {
            output.write(this.productId, 1);
        }
        if (this.subscriptionId != null) {
            output.write(this.subscriptionId, 2);
        }
        if (this.purchaseToken != null) {
            output.write(this.purchaseToken, 3);
        }
    }
}
