/*
 * Wraps a subclass's content in a vertical LinearLayout made of a toolbar, a 1 dp divider and then
 * the content, and installs the toolbar as the support action bar. All of this happens in
 * initToolBar, which BaseActivity.onCreate calls before setting content. getLayoutId returns 0, so
 * BaseActivity takes getLayout, which hands back the rootView built here. The left toolbar button
 * finishes the activity.
 */
package com.talveren.base;

import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talveren.lib.util.DensityUtils;
import com.talveren.lib.util.InputUtil;
import com.talveren.widget.ToolBarBuilder;
import com.trane.airfi.home.R;

public abstract class ToolBarActivity extends BaseActivity {

    protected LinearLayout rootView;
    protected ToolBarBuilder toolBarBuilder;
    protected View line;


    @Override
    protected void initToolBar() {
        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setFitsSystemWindows(true);
        LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootLp);
        // A view from getLayoutView takes precedence over getLayoutRes. Inflating with rootView as
        // parent, but not attached, gives the content LinearLayout parameters before it is added
        // below.
        View content = getLayoutView();
        if (content == null) {
            content = getLayoutInflater().inflate(getLayoutRes(), rootView, false);
        }

        line = new View(this);
        line.setBackgroundResource(R.color.line_black_8);
        // The divider is 1 dp tall, converted to pixels by DensityUtils.
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 1.0F));
        line.setLayoutParams(lineLp);

        toolBarBuilder = new ToolBarBuilder(this, rootView);
        Toolbar mToolBar = toolBarBuilder.getToolbar();
        // The order of these addView calls sets the vertical stack: toolbar, then divider, then
        // content.
        rootView.addView(mToolBar);
        rootView.addView(line);
        rootView.addView(content);
        setSupportActionBar(mToolBar);
        // Hides the default activity title; titles are set through initTitle on the builder.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setDefaultTouch();
        initBarLeft();
    }


    protected void initBarLeft() {
        toolBarBuilder.setLeftVisibility(0);
        toolBarBuilder.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setDefaultTouch() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches that reach the root, not taken by a child, hide the keyboard and are
                // consumed.
                InputUtil.hideKeyboard(ToolBarActivity.this);
                return true;
            }
        });
    }


    protected abstract int getLayoutRes();

    protected View getLayoutView() {
        return null;
    }

    protected void setToolBarBackground(int color) {
        // color is a resource id. The divider gets the same background, so it blends into the
        // toolbar.
        toolBarBuilder.getToolbar().setBackgroundResource(color);
        line.setBackgroundResource(color);
    }

    protected void initTitle(String title) {
        toolBarBuilder.setTitle(title);
    }

    @Override
    protected int getLayoutId() {
        // Returning 0 makes BaseActivity use getLayout, which returns rootView.
        return 0;
    }

    @Override
    protected View getLayout() {
        return rootView;
    }
}
