/*
 * Builds a dialog with the BaseDialog style, entirely inside the constructor. The content comes
 * from getContentView, or from the getLayoutId resource when that returns null, and then initView
 * runs. Because the constructor calls these overridable methods, subclass fields are not yet
 * initialized when they run.
 */
package com.talveren.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.trane.airfi.home.R;

/**
 * 对话框的基础类
 */

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        // getContentView is called twice here, so a subclass that builds a new view on each call
        // gets the second one set.
        if (getContentView() == null) {
            setContentView(getLayoutId());
        } else {
            setContentView(getContentView());
        }
        initView();
    }

    /**
     * 初始化布局的资源ID
     *
     * @return
     */
    protected abstract int getLayoutId();


    protected abstract void initView();

    /**
     * 非布局文件ID类型的布局
     *
     * @return
     */
    protected View getContentView() {
        return null;
    }


    /**
     * 设置弹出框动画
     *
     * @param animations
     */
    protected void setWindowAnimation(int animations) {
        getWindow().setWindowAnimations(animations);
    }

    /**
     * 设置窗口显示位置
     *
     * @param gravity
     */
    protected void setGravityAndWidth(int gravity) {
        getWindow().setGravity(gravity);
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is set to the full display width in pixels. For example, a 1080-pixel-wide
        // display gives a 1080-pixel-wide dialog.
        p.width = d.getWidth(); //宽度设置为屏幕
        getWindow().setAttributes(p);

    }
}
