/*
 * Holds one tutorial's id, title and video path as public mutable fields, filled only through the
 * constructor.
 */
package com.fenvidor.excel.entitys;

/**
 * 教程
 */
public class JiaoChengModel {
    public String pid;
    public String title;
    /** 视频地址, relative to the server's base address */
    public String url;

    public JiaoChengModel(String pid, String title, String url) {
        this.pid = pid;
        this.title = title;
        this.url = url;
    }
}
