/*
 * A generic envelope that carries a numeric code, three message strings and a payload of type T;
 * every field starts null and is filled only through its setter.
 */
package com.dradara.excel_lib_rary.data.entity;

/**
 * 统一http响应的泛型
 */
public class Result<T> {

    private Integer code;
    private String hint;
    /**
     * Typed payload, so a Result<Kind>, for example, makes getData return a Kind with no cast.
     */
    private T data;
    private String details;
    private String message;

    public Integer getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getDetails() {
        return details;
    }

    public String getHint() {
        return hint;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
