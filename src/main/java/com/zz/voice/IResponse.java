package com.zz.voice;

/**
 * Generic result callback. In Speech, code 0 means success and any other code is an error.
 */
public interface IResponse<T> {
    /**
     * @param code  结果码
     * @param msg   信息
     * @param data  具体数据
     */
    void onResponse(int code, String msg, T data);
}
