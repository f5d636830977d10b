package io.gree.activity.account.findpsw.reset;

/**
 * 接口
 */
public interface FindpswView {
    /**
     * 显示加载对话框
     */
    void showProgressDialog();

    /**
     * 隐藏加载对话框
     */
    void dismissProgressDialog();

    /**
     * 获取邮箱
     *
     * @return
     */
    String getEmail();

    /**
     * 获取验证码
     *
     * @return
     */
    String getVerification();

    /**
     * 倒计时开启
     */
    void startTimer();

    /**
     * 显示单条信息提示
     *
     * @param msgId
     */
    void showToast(int msgId);

    /**
     * 显示信息提示
     *
     * @param msg
     */
    void showToast(String msg);

    /**
     * 跳转至修改密码页面
     * @param email
     * @param time
     * @param verification
     */
    void toFindpswResetActivity(String email, long time, String verification);
}
