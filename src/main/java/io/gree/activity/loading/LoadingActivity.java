/*
 * Shows a three-page guide pager with indicator dots, register and login buttons, and a skip
 * button on the last page. initView inflates the pages, looks up their text views, and reverses
 * the page order for right-to-left layouts. It then wires the pager, dots and listeners. Page
 * selections are mapped back to logical indices so the dots always follow reading order, whatever
 * the layout direction. A RefreshEvent of type 1 posted on the bus closes this screen; onDestroy
 * ends that subscription.
 */
package io.gree.activity.loading;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.base.BaseActivity;
import com.talveren.ui.DeviceUtil;
import com.trane.airfi.home.R;

import io.gree.activity.account.login.LoginActivity;
import io.gree.activity.account.register.RegisterActivity;
import io.gree.activity.home.HomeActivity;
import io.gree.activity.loading.adapter.LoadingAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.android.RefreshEvent;
import rx.android.plugins.RxBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoadingActivity extends BaseActivity {

    /**
     * One dot per page, taken in order from the children of mImageChooseLayout.
     */
    private ImageView[] dots; // 存放图片的点
    /**
     * Logical page index used to index dots; under right-to-left this is not the pager position.
     */
    private int currentImageIndex; // 记录当前选中图片的位置
    private List<RelativeLayout> list;
    private ViewPager viewPager;
    private LoadingAdapter myAdapter;
    private Subscription rxSubscription;
    private TextView tv_01_top;
    private TextView tv_02_top;
    private TextView tv_03_top;
    private TextView tv_01_bottom;
    private TextView tv_02_bottom;
    private TextView tv_03_bottom;
    private TextView tv_list_01;
    private TextView tv_list_02;
    private LinearLayout mImageChooseLayout;
    private Button mRegisterButton;
    private Button mLoginButton;
    private View mSkipButton;

    /**
     * Array order is the logical page order: page 1 holds the list text views and page 3 holds the
     * skip button.
     */
    private int layouts[] = {R.layout.activity_loading_page1, R.layout.activity_loading_page2,
            R.layout.activity_loading_page3};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loadinggs;
    }

    @Override
    protected void initView() {
        list = new ArrayList<>();
        for (int i = 0; i < layouts.length; i++) {
            // Each page is inflated without a parent view.
            RelativeLayout root = (RelativeLayout) LayoutInflater.from(this).inflate(layouts[i], null);
            list.add(root);
        }

        mImageChooseLayout = (LinearLayout) findViewById(R.id.ll_loading_image);
        mRegisterButton = (Button) findViewById(R.id.btn_register);
        mLoginButton = (Button) findViewById(R.id.btn_login);
        // These lookups must run before the list is reversed, because list.get(0) through get(2)
        // must still be pages 1 to 3 in layout order.
        RelativeLayout page1 = list.get(0);
        RelativeLayout page2 = list.get(1);
        RelativeLayout page3 = list.get(2);
        tv_01_top = (TextView) page1.findViewById(R.id.tv_01_top);
        tv_02_top = (TextView) page2.findViewById(R.id.tv_02_top);
        tv_03_top = (TextView) page3.findViewById(R.id.tv_03_top);
        tv_01_bottom = (TextView) page1.findViewById(R.id.tv_01_bottom);
        tv_02_bottom = (TextView) page2.findViewById(R.id.tv_02_bottom);
        tv_03_bottom = (TextView) page3.findViewById(R.id.tv_03_bottom);
        tv_list_01 = (TextView) page1.findViewById(R.id.tv_list_01);
        tv_list_02 = (TextView) page1.findViewById(R.id.tv_list_02);
        mSkipButton = page3.findViewById(R.id.btn_skip);

        initTvSize();

        if (DeviceUtil.isRtl()) {
            // Reversal puts page 1 last, so with 3 pages the index becomes 2 and the pager opens
            // on page 1.
            Collections.reverse(list);
            currentImageIndex = list.size() - 1;
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        myAdapter = new LoadingAdapter(list);

        viewPager.setAdapter(myAdapter);
        // This must come before initDots, which resets currentImageIndex to 0, the logical index
        // of page 1.
        viewPager.setCurrentItem(currentImageIndex);
        initDots();
        setListener();
        // Events arrive on the main thread so finish is called there. The error action drops
        // errors, so RxJava does not throw OnErrorNotImplementedException; the stream still ends
        // after an error.
        rxSubscription = RxBus.getInstance().toObservable(RefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())//主线程中工作
                .subscribe(new Action1<RefreshEvent>() {
                    @Override
                    public void call(RefreshEvent event) {
                        if (event.getType() == 1) {
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // errors are ignored
                    }
                });
    }

    /**
     * Sizes are in scaled pixels, the unit setTextSize uses by default. The method runs in both
     * initView and onResume.
     */
    private void initTvSize() {
        tv_01_top.setTextSize(20);
        tv_02_top.setTextSize(20);
        tv_03_top.setTextSize(20);
        tv_list_01.setTextSize(8);
        tv_list_02.setTextSize(8);
        tv_01_bottom.setTextSize(18);
        tv_02_bottom.setTextSize(18);
        tv_03_bottom.setTextSize(18);
    }

    private void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                int _index;
                if (DeviceUtil.isRtl()) {
                    // Converts a pager position to a logical index: with 3 pages, position 0 under
                    // right-to-left is logical page 2, the last guide page.
                    _index = list.size() - 1 - index;
                } else {
                    _index = index;
                }
                setCurrentIndex(_index);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoadingActivity.this, RegisterActivity.class));
            }
        });

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
            }
        });

        mSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip finishes this screen so Back does not return here, while register and login
                // leave it on the stack.
                startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                finish();
            }
        });
    }

    /**
     * Clears the old dot's pressed state before pressing the new one; the pressed state marks the
     * selected page, and a negative index is ignored.
     */
    public void setCurrentIndex(int current) {
        if (current >= 0) {
            dots[currentImageIndex].setPressed(false);
            dots[current].setPressed(true);
            currentImageIndex = current;
        }
    }

    /**
     * Assumes the first children of mImageChooseLayout are ImageViews, one per layout.
     */
    public void initDots() {
        dots = new ImageView[layouts.length];
        for (int i = 0; i < layouts.length; i++) {
            ImageView dot = (ImageView) mImageChooseLayout.getChildAt(i);
            dots[i] = dot;
        }
        currentImageIndex = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-marks the current dot and reapplies the text sizes each time the screen returns.
        dots[currentImageIndex].setPressed(true);
        initTvSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the bus from calling finish on this destroyed activity.
        if (!rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }
}
