/*
 * Checks the plain web page screen. Drawer entries on the home screen open it with their own url
 * and title. Its progress bar follows the load callbacks. A page opened with an empty title takes
 * the page's own title. After a load error, a reload view hides the WebView until a reload
 * finishes. Robolectric's WebView renders nothing, so the tests call the screen's WebViewClient
 * and WebChromeClient themselves, in the order a real load would.
 */
package io.gree.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.trane.airfi.home.R;

import io.gree.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * Reads the text of the toolbar title of the given screen.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.widget_toolbar_title)).getText().toString();
    }

    /**
     * Clicks a drawer entry on the home screen and builds the activity it started. Fails unless
     * that activity is a WebViewActivity.
     */
    private static Activity openFromDrawer(Activity home, int entry) {
        home.findViewById(entry).performClick();
        Activity page = Stage.nextActivity(home);
        assertEquals(WebViewActivity.class, page.getClass());
        return page;
    }

    @Test
    public void drawerLinksOpenTheirPagesWhoseProgressFollowsTheLoad() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        // The home screen is built without a login; its drawer entries are clicked directly.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Activity help = openFromDrawer(home, R.id.btn_help);
        WebView web = help.findViewById(R.id.webview);
        assertEquals("http://help.vendor.example/app/?lang=en&version=1.0", shadowOf(web).getLastLoadedUrl());
        assertEquals(help.getString(R.string.GR_Help), title(help));
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ProgressBar progress = help.findViewById(R.id.pb_load_detail);
        // One simulated load follows: started, progress 40 then 80, a page title, finished. The
        // bar is visible and shows each value, then is hidden once the page finishes.
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        chrome.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        chrome.onProgressChanged(web, 80);
        assertEquals(80, progress.getProgress());
        chrome.onReceivedTitle(web, "App help");
        // A page title does not replace a title the drawer entry gave.
        assertEquals(help.getString(R.string.GR_Help), title(help));
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());

        Activity experience = openFromDrawer(home, R.id.btn_experience);
        assertEquals("http://portal.vendor.example/content/wechat/main.html",
                shadowOf((WebView) experience.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(experience.getString(R.string.GR_Virtual_Manage), title(experience));
        stage.stop();
    }

    @Test
    public void untitledPageTakesThePageTitleAndReloadsAfterAnError() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        String url = "http://127.0.0.1:" + stage.cloud.getPort() + "/guide.html";
        Activity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url).putExtra("title", "")).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // With an empty title extra, the title the page reports becomes the toolbar title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Guide");
        assertEquals("Guide", title(page));

        // After an error the reload view shows, and the page finishing afterwards leaves the
        // WebView hidden.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", url);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_reload).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, web.getVisibility());
        // Clicking the reload view loads the same url again. A finish with no error in between
        // shows the WebView and hides the reload view.
        page.findViewById(R.id.ll_reload).performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_reload).getVisibility());
        stage.stop();
    }
}
