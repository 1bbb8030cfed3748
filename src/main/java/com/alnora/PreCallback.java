package com.alnora;

import org.json.JSONObject;

/**
 * 执行回调
 */
public interface PreCallback {

    /**
     * 缺少参数
     */
    void noUrl();

    /**
     * 成功
     *
     * @param object 数据对象
     */
    void onSuccess(JSONObject object);

    /**
     * 执行出错
     *
     * @param obj 错误对象
     */
    void onError(JSONObject obj);

    /**
     * 对象存在
     *
     * @param obj 对象
     */
    void onExist(JSONObject obj);

    /**
     * 对象不存在
     *
     * @param obj 对象
     */
    void onNonExist(JSONObject obj);

    /**
     * Session错误
     *
     * @param obj 对象
     */
    void onSessionError(JSONObject obj);

    /**
     * 无权限
     *
     * @param obj 对象
     */
    void onNoRight(JSONObject obj);

    /**
     * 执行前处理
     */
    void preProcess();

    /**
     * 执行处理
     */
    void process();
}
