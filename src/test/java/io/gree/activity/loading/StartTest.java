package io.gree.activity.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.talveren.application.GreeApplaction;
import com.trane.airfi.home.R;

import io.gree.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Stage;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Starts the launcher as Android does, with a MAIN intent in the LAUNCHER category, then runs
     * the looper for up to 15 seconds until the launcher finishes itself. The settle result is
     * ignored, so a launcher that never finishes is still returned.
     */
    private static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(LoadingInitActivity.class, intent).setup().get();
        Stage.settle(launcher::isFinishing, 15000);
        return launcher;
    }

    @Test
    public void firstStartShowsTheGuideThenGoesPastIt() throws Exception {
        Stage stage = new Stage();
        stage.pointApp();
        assertTrue(GreeApplaction.isPluginsLoaded());

        Activity guide = Stage.nextActivity(launch());
        assertEquals(LoadingActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages the adapter reports; 200 ms of looper time lets
        // the page change take effect before skip is clicked.
        pager.setCurrentItem(2);
        Stage.run(200);
        guide.findViewById(R.id.btn_skip).performClick();
        Activity home = Stage.nextActivity(guide);
        assertEquals(HomeActivity.class, home.getClass());

        // Only the intent of the second launch is read, and it must name the home screen.
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        stage.stop();
    }
}
