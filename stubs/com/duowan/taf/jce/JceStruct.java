// Stand-in for the maker's JCE library: base class of every struct that is written to and read
// from the tagged binary encoding of JceOutputStream / JceInputStream.
package com.duowan.taf.jce;

public abstract class JceStruct implements java.io.Serializable {
    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public abstract void display(StringBuilder sb, int level);
}
