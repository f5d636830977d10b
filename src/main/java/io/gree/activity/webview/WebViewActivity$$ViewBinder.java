/*
 * Binds WebViewActivity's three package-visible view fields by id from the source and casts the
 * progress bar and web view to their field types; unbind sets the same fields to null.
 */
package io.gree.activity.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.trane.airfi.home.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T>{
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source.
    target.progressBar = finder.castView((View) finder.findRequiredView(source, R.id.pb_load_detail, "field 'progressBar'"), R.id.pb_load_detail, "field 'progressBar'");
    target.reloadLayout = finder.findRequiredView(source, R.id.ll_reload, "field 'reloadLayout'");
    target.webView = finder.castView((View) finder.findRequiredView(source, R.id.webview, "field 'webView'"), R.id.webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
    target.reloadLayout = null;
    target.webView = null;
  }
}
