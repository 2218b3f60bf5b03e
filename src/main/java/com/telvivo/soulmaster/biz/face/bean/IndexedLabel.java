/*
 * Pairs an integer position with a label string; the label defaults to empty.
 */
package com.telvivo.soulmaster.biz.face.bean;

/**
 * 可索引的标签
 */
public class IndexedLabel {
    public int position;
    public String label = "";

    public IndexedLabel(int position, String label) {
        this.position = position;
        this.label = label;
    }
}
