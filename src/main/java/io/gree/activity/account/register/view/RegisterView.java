/*
 * Lets the registration presenter read the form fields and drive the screen's toasts, loading
 * indicator, email-code countdown and navigation.
 */
package io.gree.activity.account.register.view;

public interface RegisterView {

    void showToast(int id);

    void showToastByR(int r);

    void showToastMsg(int msg);

    void showLoading();

    void hideLoading();

    //获取用户名
    String getUserName();

    //获取邮箱
    String getUserEmail();

    //获取邮箱验证码
    String getEmailVerify();

    //获取密码
    String getPsw();

    //获取确认密码
    String getComfirmPsw();

    //开始倒计时
    void countDown();

    //重置倒计时
    void countRest();

    //返回到主页面
    void toMainActivity();
}
