/*
 * A Serializable record for one document that is also the single table of the local Room database.
 * Every public field becomes a column, and the getters and setters only read and write those same
 * fields, so direct field access and the accessors are interchangeable.
 */
package com.dradara.excel_lib_rary.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * With no tableName given, Room names the table after the class, WpsFileModel, and the database
 * implementation reads that table back and checks it column by column.
 */
@Entity
public class WpsFileModel implements Serializable {

    /**
     * id: 文档唯一标识码
     * size: 文件大小，单位字节
     * modify_time: 修改时间
     * status: 文档状态
     * create_time: 文档创建时间
     * modifier: 修改者
     * download_url: 原始文件下载地址
     * local_file_path: 本地路径
     * name: 文档名称
     * version: 文档版本
     * creator: 文档创建者
     * fileType: 文档类型（word/excel/ppt）
     * preview_url: 文档预览 url
     */

    @PrimaryKey
    @NonNull
    public String id;
    /**
     * Primitive int fields map to INTEGER NOT NULL columns and default to 0, while String fields
     * map to nullable TEXT. An int caps size at 2,147,483,647 bytes, just under 2 GiB.
     */
    public int size;
    public String modify_time;
    public int status;
    public String create_time;
    public String modifier;
    public String download_url;
    public String local_file_path;
    public String name;
    public int version;
    public String creator;
    /**
     * Plain text rather than the WpsFileType enum, so Room stores it without a type converter and
     * accepts any string.
     */
    public String fileType;
    public String preview_url;

    public String getCreate_time() {
        return create_time;
    }

    public String getCreator() {
        return creator;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getFileType() {
        return fileType;
    }

    public String getId() {
        return id;
    }

    public String getLocal_file_path() {
        return local_file_path;
    }

    public String getModifier() {
        return modifier;
    }

    public String getModify_time() {
        return modify_time;
    }

    public String getName() {
        return name;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public int getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public int getVersion() {
        return version;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * id is the NOT NULL primary key, so a null set here makes a later insert fail, and equal ids
     * name the same row.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setLocal_file_path(String local_file_path) {
        this.local_file_path = local_file_path;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * name() on these constants yields the lowercase strings word, excel and ppt.
     */
    public static enum WpsFileType {
        word, excel, ppt;
    }
}
