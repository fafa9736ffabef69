/*
 * Tests the float menu's gift module through FloatMenuHarness, each test signing up its own phone
 * number and receiving the first gift of the list. One receives from the row's button, reads the
 * 12-character key from a dialog, expects a toast on a second try and finds the same key in my
 * gifts. The other receives on the detail page and checks that both lists show the gift after
 * going back.
 */
package com.norlatro.layout.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.mixsdk.demo.FreshProcess;
import com.norlatro.layout.bean.FloatItemInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The float menu's gift center: list, receive (key shown, a second receive refused), my gifts. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class GiftCenterTest {
    private final FloatMenuHarness h = new FloatMenuHarness();

    /**
     * Runs after every test, failed or not, so each test's backend is stopped.
     */
    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void receiveAGiftShowsItsKeyAndMyGiftsListIt() throws Exception {
        h.start("13800000012");
        h.openMenu(FloatItemInfo.TYPE_GIFT);
        ListView list = (ListView) h.view("mixsdk_gift_center_list");
        TextView receive = (TextView) h.view(h.row(list, 0), "mixsdk_gift_receive");
        assertEquals("新手礼包", ((TextView) h.view(h.row(list, 0), "mixsdk_gift_title")).getText().toString());
        // The row's label has two spaces between its characters; the detail page's label has one.
        assertEquals("领  取", receive.getText().toString());

        receive.performClick();
        // The wait needs the dialog shown and already holding the key view, not just created.
        h.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && h.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mixsdk_pick_code_tv") != null);
        android.view.View pick = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String key = ((TextView) h.view(pick, "mixsdk_pick_code_tv")).getText().toString();
        assertEquals(12, key.length());

        receive.performClick();
        h.waitFor(() -> "您已经领取过该礼包".equals(ShadowToast.getTextOfLatestToast()));

        h.view(pick, "mixsdk_pick_close_tv").performClick();
        // rowNow lays the list out again without waiting on the adapter, which already has this
        // row, so the rebound label is what gets read.
        h.waitFor(() -> "已领取".equals(((TextView) h.view(h.rowNow(list, 0), "mixsdk_gift_receive")).getText().toString()));

        // mixsdk_tv_right switches to my gifts; idle lets that page load before its list is looked
        // up.
        h.view("mixsdk_tv_right").performClick();
        h.idle();
        ListView mine = (ListView) h.view("mixsdk_my_gift_list");
        assertEquals(key, ((TextView) h.view(h.row(mine, 0), "mixsdk_gift_code_text")).getText().toString());
    }

    @Test
    public void receiveAGiftOnItsDetailPageThenTheListsShowItAfterComingBack() throws Exception {
        h.start("13800000013");
        h.openMenu(FloatItemInfo.TYPE_GIFT);
        ListView list = (ListView) h.view("mixsdk_gift_center_list");
        // Clicking row 0 opens its detail page, which h.view then searches first.
        list.performItemClick(h.row(list, 0), 0, 0);
        h.waitFor(() -> h.view("mixsdk_get_gift") != null && "领 取".equals(((TextView) h.view("mixsdk_get_gift")).getText().toString()));
        assertEquals("新手礼包", ((TextView) h.view("mixsdk_show_gift_name")).getText().toString());

        h.view("mixsdk_get_gift").performClick();
        h.waitFor(() -> h.view("mixsdk_gift_code_layout").getVisibility() == View.VISIBLE
                && ((TextView) h.view("mixsdk_gift_code_text")).getText().length() == 12);
        h.view("mixsdk_img_back").performClick();
        h.idle();
        // the list rebuilt on the way back is loaded again
        assertEquals("已领取", ((TextView) h.view(h.row((ListView) h.view("mixsdk_gift_center_list"), 0), "mixsdk_gift_receive")).getText().toString());

        // my gifts → its detail (the key shown) → back: my gifts loaded again
        h.view("mixsdk_tv_right").performClick();
        h.idle();
        ListView mine = (ListView) h.view("mixsdk_my_gift_list");
        mine.performItemClick(h.row(mine, 0), 0, 0);
        h.waitFor(() -> h.view("mixsdk_show_gift_name") != null && ((TextView) h.view("mixsdk_gift_code_text")).getText().length() == 12);
        h.view("mixsdk_img_back").performClick();
        h.idle();
        // The list is looked up again after back rather than reusing mine, so the one on the page
        // now shown is read.
        assertEquals(12, ((TextView) h.view(h.row((ListView) h.view("mixsdk_my_gift_list"), 0), "mixsdk_gift_code_text")).getText().length());
    }
}
