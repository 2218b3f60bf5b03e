/*
 * Holds the upload server's JSON reply as parsed by Gson: the picture value in pic, a width and
 * height, a result code ret and a message msg. UploadResultCallback treats a ret of -1 or less as
 * failure and uses msg as the error text. uploadPicAndNotify reports pic for a palm.
 */
package com.telvivo.soulmaster.upload;

import com.google.gson.annotations.Expose;

public class UploadResponseInfo {

    @Expose
    private int height;

    @Expose
    private String msg;

    @Expose
    private String pic;

    @Expose
    private int ret;

    @Expose
    private int width;


    public int getHeight() {
        return height;
    }

    public String getMsg() {
        return msg;
    }

    public String getPic() {
        return pic;
    }

    public int getRet() {
        return ret;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "UploadResponseInfo{" +
                "height=" + height +
                ", msg='" + msg + '\'' +
                ", pic='" + pic + '\'' +
                ", ret=" + ret +
                ", width=" + width +
                '}';
    }
}
