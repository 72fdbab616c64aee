package net.jalvovia;

/**
 * http 回调
 */
public interface HttpCallback {
    /**
     * 请求成功，子线程异步回调
     *
     * @param response 网络响应内容
     */
    void onSuccess(String response);

    /**
     * 请求失败，子线程异步回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFailed(int code, String msg);
}
