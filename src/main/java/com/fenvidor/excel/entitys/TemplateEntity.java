/*
 * Defines the Room row for one template. It is Serializable so it can travel in a Bundle, and
 * ChartTemplateEntity reuses its columns in its own table.
 */
package com.fenvidor.excel.entitys;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 模板
 */
@Entity
public class TemplateEntity implements Serializable {
    @PrimaryKey
    public int id;
    public String name;
    public String type;
    public String file_url;
    public String image_url;
    /** 1: 已收藏 */
    public int collect;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getImage_url() {
        return image_url;
    }
}
