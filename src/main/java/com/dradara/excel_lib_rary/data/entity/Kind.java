/*
 * A mutable bean for one category entry whose boxed fields start null and are read and written
 * only through plain getters and setters. Its son_kind list holds further Kind objects, so one
 * instance can be the root of a tree whose depth is bounded only by the data placed in it.
 */
package com.dradara.excel_lib_rary.data.entity;

import java.util.List;

/**
 * 首页一级分类对象的封装
 */

public class Kind {

    private String cover;
    private String create_time;
    private Integer id;
    private Integer kind_level;
    private Integer kind_type;
    private String name;
    private Integer status;
    private Integer weight;
    /**
     * Children use this same type and stay null until setSon_kind is called, so code walking the
     * tree must test each level for null.
     */
    private List<Kind> son_kind;

    public String getCover() {
        return cover;
    }

    public String getCreate_time() {
        return create_time;
    }

    public Integer getId() {
        return id;
    }

    public Integer getKind_level() {
        return kind_level;
    }

    public Integer getKind_type() {
        return kind_type;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public List<Kind> getSon_kind() {
        return son_kind;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setKind_level(Integer kind_level) {
        this.kind_level = kind_level;
    }

    public void setKind_type(Integer kind_type) {
        this.kind_type = kind_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSon_kind(List<Kind> son_kind) {
        this.son_kind = son_kind;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
