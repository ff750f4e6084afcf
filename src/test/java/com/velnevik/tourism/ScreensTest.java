/*
 * Opens three screens under Robolectric the way a caller would. A bare host Activity launches each
 * screen with its starter, the intent the host recorded is taken from its shadow, and that intent
 * builds the screen so it sees the starter's extras. The tests then click views and check header
 * titles, started intents, result codes, list rows and the loaded URL.
 */
package com.velnevik.tourism;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnevik.tourism.activity.mineprofile.TakePhotoActivity;
import com.velnevik.tourism.activity.recommend.GroupTourSearchListActivty;
import com.velnevik.tourism.base.BaseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens the first commit starts by class but did not hold, opened with their starters' extras. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void takePhotoReturnsThePickedImageWithCode16() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started for result so the host's shadow records the intent with its
        // "title" extra. The screen built from that intent must show this text in its header.
        host.startActivityForResult(new Intent(host, TakePhotoActivity.class).putExtra("title", "设置头像"), 291);
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("设置头像", ((TextView) take.findViewById(R.id.header_title_tv)).getText().toString());
        // In the test environment the take-photo button must show the no-camera message and leave
        // the screen open.
        take.findViewById(R.id.btn_take_photo).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_no_camera), TestSupport.toast());
        assertFalse(take.isFinishing());
        take.findViewById(R.id.btn_pick_photo).performClick();
        // Picking from the gallery must start MultiImageSelectorActivity for result, limited to
        // one image through max_select_count.
        ShadowActivity.IntentForResult pick = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("max_select_count", 0));
        // A cancelled pick leaves the screen open. Only an OK result with a select_result list
        // finishes it, with result code 16 and the chosen path as the "pic" extra.
        shadowOf(take).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(take.isFinishing());
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/DCIM/a.jpg");
        shadowOf(take).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", paths));
        assertTrue(take.isFinishing());
        assertEquals(16, shadowOf(take).getResultCode());
        assertEquals("/sdcard/DCIM/a.jpg", shadowOf(take).getResultIntent().getStringExtra("pic"));
    }

    @Test
    public void tourSearchListShowsTheToursOfTheKeyword() {
        // TestSupport logs in a new user with a number from newPhone before the search screen is
        // opened with the keyword.
        TestSupport.loginNewUser(TestSupport.newPhone(), "secret1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupTourSearchListActivty.showSearchActivty(host, "西藏");
        GroupTourSearchListActivty list = Robolectric.buildActivity(GroupTourSearchListActivty.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView lv = list.findViewById(R.id.lv_group);
        // Rows are not read at once; waitFor polls until the adapter exists and holds at least one
        // row.
        TestSupport.waitFor("tour list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object row = lv.getAdapter().getItem(i);
            // Rows of other types are skipped. Each GroupItemBean row's tour title must contain
            // the searched keyword.
            if (row instanceof com.velnevik.tourism.bean.GroupItemBean) {
                assertTrue(((com.velnevik.tourism.bean.GroupItemBean) row).getGroupTour().getTitle().contains("西藏"));
            }
        }
    }

    @Test
    public void webPageOpensItsUrlUnderItsTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // showWebView is given a title and a URL. The screen must show that title, and its
        // WebView's last loaded URL must equal the given one.
        BaseWebActivity.showWebView(host, "查看", "http://www.tourism.example/promotion/1.html");
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("查看", ((TextView) web.findViewById(R.id.header_title_tv)).getText().toString());
        assertEquals("http://www.tourism.example/promotion/1.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Clicking the header back area must finish the screen.
        web.findViewById(R.id.header_back_layout).performClick();
        assertTrue(web.isFinishing());
    }
}
