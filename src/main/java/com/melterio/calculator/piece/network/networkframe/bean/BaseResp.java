package com.melterio.calculator.piece.network.networkframe.bean;

/**
 * Every answer of the backend: {"code":1|0,"msg":"...","data":...}. Code 1 means success.
 */
public class BaseResp<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
