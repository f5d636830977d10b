package com.talveren.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.trane.airfi.home.R;

/**
 * Page that shows one of: a loading spinner, an error text with a retry button, an empty text
 * with an add button, or the content from createSuccessView(), which is built the first time
 * the page turns to success. It starts in the loading state.
 */
public abstract class LoadingPage extends FrameLayout {

    public enum PageState {
        loading, error, empty, success
    }

    private final View loadingView;
    private final View errorView;
    private final View emptyView;
    private View successView;

    public LoadingPage(Context context) {
        super(context);
        View.inflate(context, R.layout.widget_loading_page, this);
        loadingView = findViewById(R.id.widget_page_loading);
        errorView = findViewById(R.id.widget_page_error);
        emptyView = findViewById(R.id.widget_page_empty);
        findViewById(R.id.widget_page_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        findViewById(R.id.widget_page_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick();
            }
        });
        // Starts in loading, so createSuccessView() is not called while the page is being built.
        setState(PageState.loading);
    }

    public void setState(PageState state) {
        // The success view is built once, on the first success, and then reused, so
        // createSuccessView() runs at most once per page.
        if (state == PageState.success && successView == null) {
            successView = createSuccessView();
            // Added last, so it lies above the loading, error and empty views in the frame.
            addView(successView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        loadingView.setVisibility(state == PageState.loading ? VISIBLE : GONE);
        errorView.setVisibility(state == PageState.error ? VISIBLE : GONE);
        emptyView.setVisibility(state == PageState.empty ? VISIBLE : GONE);
        // Before the first success there is no success view to hide.
        if (successView != null) {
            successView.setVisibility(state == PageState.success ? VISIBLE : GONE);
        }
    }

    public abstract View createSuccessView();

    public abstract void onRetry();

    public abstract void onAddClick();
}
