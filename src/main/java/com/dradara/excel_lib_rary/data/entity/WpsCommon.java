/*
 * A two-field bean pairing a string id with a preview_url; both start null and change only through
 * their setters, with no validation.
 */
package com.dradara.excel_lib_rary.data.entity;

public class WpsCommon {
    /**
     * id
     * 文件转换id字符串
     * preview_url
     * 文档在线预览地址
     */
    private String id;
    private String preview_url;

    public String getId() {
        return id;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }
}
