package io.gree.activity.account.findpsw.reset;

/**
 * 接口
 */
public interface ResetPswView {
    /**
     * 显示对话框
     */
    void showLoading();

    /**
     * 隐藏对话框
     */
    void hideLoading();

    /**
     * 获取手机
     * @return
     */
    String getTel();

    /**
     * 获取邮箱
     * @return
     */
    String getEmail();

    /**
     * 获取手机验证码
     * @return
     */
    String getSmsId();

    /**
     * 获取邮箱验证码
     * @return
     */
    long getEmailId();

    /**
     * 获取新密码
     * @return
     */
    String getNewPsw();

    /**
     * 获取确认密码
     * @return
     */
    String getConfirmPsw();

    /**
     * 跳转至登录界面
     */
    void toLoginActivity();

    /**
     * 提示消息
     * @param msgId
     */
    void showToast(int msgId);

    /**
     * 提示消息
     * @param msg
     */
    void showToast(String msg);
}
