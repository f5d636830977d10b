/*
 * Keeps the inflated root in mRoot. Later onCreateView calls then return that same view, detached
 * from its old parent, without inflating again or rerunning initView. onDestroy unbinds and clears
 * mRoot, so the next creation starts fresh. The helpers here look up views in mRoot, and
 * startActivity plays the enter animation. The root consumes every touch.
 */
package com.talveren.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.trane.airfi.home.R;

/**
 * Fragment的基础类
 */

public abstract class BaseFragment extends Fragment {
    protected View mRoot;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view may have only one parent, so the cached root is removed from its old container
        // before it is returned again.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view itself.
            mRoot = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, mRoot);
            initView(mRoot);
            setDetaultTouch();
        }
        return mRoot;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        mRoot = null;
    }

    /**
     * 获取布局ID
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 初始化view
     *
     * @param view
     */
    protected abstract void initView(View view);

    /**
     * 找到view
     *
     * @param id
     * @param <T>
     * @return
     */
    protected <T extends View> T findView(int id) {
        // Works only while mRoot is set, between onCreateView and onDestroy. The unchecked cast
        // fails at the caller if the found view is of another type.
        return (T) mRoot.findViewById(id);
    }

    /**
     * 设置textview内容
     *
     * @param id
     * @param text
     */
    protected void setText(int id, String text) {

        TextView tv = findView(id);
        // Null or empty text leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(text))
            tv.setText(text);
    }

    /**
     * 设置textview内容带空
     *
     * @param id
     * @param text
     */
    protected void setText(int id, String text, String empty) {

        TextView tv = findView(id);
        // Null or empty text shows the empty placeholder instead. For example, passing null with
        // "--" displays "--".
        if (TextUtils.isEmpty(text))
            tv.setText(empty);
        else
            tv.setText(text);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs after super.startActivity so that the transition applies to this launch. The
        // outgoing screen gets no animation.
        setDefaultAnim(true);
    }

    /**
     * 默认的界面动画true为进入动画，false为过出动画
     */
    protected void setDefaultAnim(boolean in) {
        //自定义动画
        if (in)
            getActivity().overridePendingTransition(R.anim.act_in, 0);
    }

    protected void setDetaultTouch() {
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root, so touches do not fall through
                // to views beneath this fragment.
                return true;
            }
        });
    }

}
