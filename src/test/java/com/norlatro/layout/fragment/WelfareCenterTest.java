/*
 * Tests the float menu's welfare module: each test signs up its own account, submits a role, opens
 * one activity of the welfare list by index, its detail and the first gear's apply screen, then
 * drives that screen. Covered are a server-name application, prop rebates capped by a total, a
 * points exchange, a custom title, retrying issues the backend was set to fail by failNextIssue,
 * and claiming a code reward. Requests are checked as text in server.received(), where fields
 * nested in a payload carry escaped quotes, hence the backslashes in the searched strings. The
 * fafang detail and its tab pages are found by class through fafangPage.
 */
package com.norlatro.layout.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fast.mixsdk.demo.FreshProcess;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.dialog.MessageDialog;
import com.norlatro.layout.fragment.welfare.FaFangChengGFragment;
import com.norlatro.layout.fragment.welfare.FaFangShiBFragment;
import com.norlatro.layout.fragment.welfare.FaFangZFragment;
import com.norlatro.layout.fragment.welfare.FafangDetailFragment;
import com.norlatro.layout.main.MixSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The float menu's welfare center: list → activity detail → the gear's apply screen (server naming) → submit. */
@RunWith(RobolectricTestRunner.class)
@Category(FreshProcess.class)
public class WelfareCenterTest {
    private final FloatMenuHarness h = new FloatMenuHarness();

    @After
    public void tearDown() {
        h.stop();
    }

    /** Logs in, submits the player's role and opens activity i of the welfare list on its first gear's apply screen. */
    private void openFirstGear(String phone, int i, String name) throws Exception {
        // Waits for mixsdk_tv_apply_submit as the sign that the apply screen is open;
        // applyForACustomTitle passes another view.
        openFirstGear(phone, i, name, "mixsdk_tv_apply_submit");
    }

    private void openFirstGear(String phone, int i, String name, String screenView) throws Exception {
        h.start(phone);
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setServerId("s1");
        role.setServerName("一区");
        boolean[] submitted = {false};
        // The role is submitted and acknowledged before the menu opens, so the SDK holds it by the
        // time the welfare requests go out.
        MixSDK.submitRoleInfo(role, (code, data) -> submitted[0] = true);
        h.waitFor(() -> submitted[0]);
        h.openMenu(FloatItemInfo.TYPE_WELFARE);

        ListView list = (ListView) h.view("mixsdk_welfare_center_list");
        // Checking the row's name first makes a list order that differs from the expected index
        // fail here, with both names shown.
        assertEquals(name, ((TextView) h.view(h.row(list, i), "mixsdk_tv_welfare_name")).getText().toString());
        // performItemClick takes the row view, its position and an item id of 0.
        list.performItemClick(h.row(list, i), i, 0);
        h.waitFor(() -> h.view("mixsdk_tv_welfare_detail_name") != null
                && name.equals(((TextView) h.view("mixsdk_tv_welfare_detail_name")).getText().toString()));

        ListView gears = (ListView) h.view("mixsdk_lv_welfare_detail_gear");
        // row waits for at least one gear; a null row counts as zero, so this asserts exactly one
        // gear whose row was laid out.
        assertEquals(1, h.row(gears, 0) == null ? 0 : gears.getAdapter().getCount());
        h.view(h.row(gears, 0), "mixsdk_tv_gear_apply").performClick();
        h.waitFor(() -> h.view(screenView) != null);
    }

    @Test
    public void openAnActivityAndApplyForAServerName() throws Exception {
        openFirstGear("13800000021", 0, "区服冠名活动");
        TextView hint = (TextView) h.view("mixsdk_tv_apply_sname_hint");
        assertEquals("最多申请2-8个字", hint.getText().toString());

        // An empty name is refused on the device: the hint becomes the error and no
        // rebateApplyServerName request is sent.
        h.view("mixsdk_tv_apply_submit").performClick();
        assertEquals("区服名不能为空", hint.getText().toString());
        assertFalse(h.server.received().toString().contains("rebateApplyServerName"));

        ((EditText) h.view("mixsdk_et_apply_sname_name")).setText("剑客一区");
        h.view("mixsdk_tv_apply_submit").performClick();
        h.waitFor(() -> "(MixSDK)提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The application must reach the backend carrying the typed name.
        assertTrue(h.server.received().stream().anyMatch(r -> r.contains("rebateApplyServerName") && r.contains("剑客一区")));

        // the gear's records list the application
        h.waitFor(() -> h.view("mixsdk_lv_welfare_detail_gear") != null
                && ((ListView) h.view("mixsdk_lv_welfare_detail_gear")).getAdapter().getCount() == 1);
        // Submitting goes back to the detail; once its gear list holds its one gear again, idle
        // lets it settle before the records button is pressed.
        h.idle();
        h.view(h.row((ListView) h.view("mixsdk_lv_welfare_detail_gear"), 0), "mixsdk_tv_gear_record").performClick();
        // The records page reuses the list id mixsdk_welfare_center_list, so its presence means
        // the records are shown.
        h.waitFor(() -> h.view("mixsdk_welfare_center_list") != null);
        View record = h.row((ListView) h.view("mixsdk_welfare_center_list"), 0);
        assertEquals("剑客一区", ((TextView) h.view(record, "mixsdk_tv_service_name")).getText().toString());
        assertEquals("待审核", ((TextView) h.view(record, "mixsdk_tv_service_name_status")).getText().toString());

        // back on the welfare center its list is loaded again
        h.view("mixsdk_img_back").performClick();
        h.idle();
        // The second back leaves the detail for the welfare center, whose first row is again the
        // first activity.
        h.view("mixsdk_img_back").performClick();
        h.idle();
        View first = h.row((ListView) h.view("mixsdk_welfare_center_list"), 0);
        assertEquals("区服冠名活动", ((TextView) h.view(first, "mixsdk_tv_welfare_name")).getText().toString());
    }

    @Test
    public void applyForARebateWithChosenPropsWithinTheLimit() throws Exception {
        openFirstGear("13800000022", 1, "道具返利活动");
        ListView props = (ListView) h.view("mixsdk_lv_listview");
        // a count the player cleared counts as none
        TextView firstCount = (TextView) h.view(h.row(props, 0), "mixsdk_et_apply_num");
        firstCount.setText("");
        h.view(h.row(props, 0), "mixsdk_apply_add").performClick();
        h.idle();
        assertEquals("1", firstCount.getText().toString());
        h.view(h.row(props, 0), "mixsdk_apply_add").performClick();
        h.view(h.row(props, 1), "mixsdk_apply_add").performClick();
        h.idle();
        TextView submit = (TextView) h.view("mixsdk_tv_apply_submit");
        // Worked total: prop 0 at 2 and prop 1 at 1 make 110.00, and one subtract on prop 0 below
        // makes 80.00, so prop 0 adds 30.00 per unit and prop 1 adds 50.00; the cap lies between
        // 80.00 and 110.00.
        assertEquals("合计:110.00", ((TextView) h.view("mixsdk_tv_sum_money")).getText().toString());
        // Over the cap the submit button's text changes and it is disabled.
        assertEquals("超出额度", submit.getText().toString());
        assertFalse(submit.isEnabled());

        h.view(h.row(props, 0), "mixsdk_apply_subtract").performClick();
        h.idle();
        assertEquals("合计:80.00", ((TextView) h.view("mixsdk_tv_sum_money")).getText().toString());
        assertTrue(submit.isEnabled());
        submit.performClick();
        h.waitFor(() -> "(MixSDK)提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // \\\"propNum\\\":1 matches the escaped quotes of the props nested in the request, with
        // the count of 1 each prop has after the subtract.
        assertTrue(h.server.received().stream().anyMatch(r -> r.contains("rebateApply") && r.contains("\\\"propNum\\\":1")));
    }

    @Test
    public void exchangePropsForPointsAndSeeTheRecord() throws Exception {
        openFirstGear("13800000023", 2, "积分兑换活动");
        // Before any choice the hint shows 100.00 points left in the activity.
        assertEquals("活动剩余积分：100.00", ((TextView) h.view("mixsdk_tv_apply_hint")).getText().toString());
        ListView props = (ListView) h.view("mixsdk_lv_listview");
        h.view(h.row(props, 0), "mixsdk_apply_add").performClick();
        h.idle();
        h.view(h.row(props, 1), "mixsdk_apply_add").performClick();
        h.idle();
        // Only the start 合计:80 is checked, so any decimals may follow.
        assertTrue(((TextView) h.view("mixsdk_tv_sum_money")).getText().toString().startsWith("合计:80"));
        h.view("mixsdk_tv_apply_submit").performClick();
        h.waitFor(() -> "(MixSDK)提交成功".equals(ShadowToast.getTextOfLatestToast()));

        h.waitFor(() -> h.view("mixsdk_lv_welfare_detail_gear") != null
                && ((ListView) h.view("mixsdk_lv_welfare_detail_gear")).getAdapter().getCount() == 1);
        // As in the server-name test, the submit leads back to the detail with one gear before its
        // records are opened.
        h.idle();
        h.view(h.row((ListView) h.view("mixsdk_lv_welfare_detail_gear"), 0), "mixsdk_tv_gear_record").performClick();
        h.waitFor(() -> h.view("mixsdk_exchange_record_list") != null);
        // 100.00 points before, 80 spent, 20.00 left.
        assertEquals("积分：20.00", ((TextView) h.view("mixsdk_tv_user_integral_name")).getText().toString());
        View record = h.row((ListView) h.view("mixsdk_exchange_record_list"), 0);
        assertEquals("兑换道具", ((TextView) h.view(record, "mixsdk_tv_exchange_name")).getText().toString());
        assertTrue(((TextView) h.view(record, "mixsdk_tv_exchange_amount")).getText().toString().contains("80"));
    }

    @Test
    public void applyForACustomTitle() throws Exception {
        openFirstGear("13800000024", 3, "定制称号活动", "mixsdk_benefits_apply_confirm");
        ListView templates = (ListView) h.view("mixsdk_benefits_apply_lv_listview");
        // The template list has header and footer views, so a count above their sum means at least
        // one template has loaded.
        h.waitFor(() -> templates.getAdapter() != null
                && templates.getAdapter().getCount() > templates.getHeaderViewsCount() + templates.getFooterViewsCount());
        // Lays the template list out; the returned row is not used.
        h.row(templates, 0);
        TextView tip = (TextView) h.view("mixsdk_benefits_apply_tv_tip_chenghao");
        h.view("mixsdk_benefits_apply_confirm").performClick();
        // The empty title is refused by the click itself, so the tip is checked with no wait.
        assertEquals("定制称号不得为空", tip.getText().toString());

        ((EditText) h.view("mixsdk_benefits_apply_et_chenghao")).setText("剑圣");
        h.view("mixsdk_benefits_apply_confirm").performClick();
        h.waitFor(() -> "(MixSDK)提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(h.server.received().stream().anyMatch(r -> r.contains("rebateApplyTitle") && r.contains("剑圣")));
    }

    @Test
    public void retryAFailedIssueFromTheIssueRecords() throws Exception {
        openFirstGear("13800000025", 1, "道具返利活动");
        // Armed before applying so the issue following this application fails, which the failed
        // tab below then lists.
        h.server.sdkApi().failNextIssue();
        // (?s) lets .* cross the newlines joining the requests, so the pattern checks that
        // rebateApply, getAccount and rebateGearList arrived in that order.
        applyAndOpenTheGearRecords(0, "(?s).*rebateApply.*getAccount.*rebateGearList.*");
        h.waitFor(() -> h.view("mixsdk_fafanglist_view_layout_ffsb") != null);
        h.view("mixsdk_fafanglist_view_layout_ffsb").performClick();
        // the failed count of the role's account (getAccount) marks the failed tab
        assertEquals(1, fafangPage(FafangDetailFragment.class).getArguments().getInt(FafangDetailFragment.FFSB_NUM_KEY));

        // The failed page is a child fragment of the detail, so it is waited for before its view
        // is read.
        h.waitFor(() -> fafangPage(FaFangShiBFragment.class) != null);
        View failed = fafangPage(FaFangShiBFragment.class).getView();
        View row = h.row((ListView) h.view(failed, "mixsdk_fafang_child_list_list"), 0);
        assertEquals("金币礼盒", ((TextView) h.view(row, "mixsdk_item_fafang_ffsb_title")).getText().toString());
        // A failed row shows the confirm bar; pressing it retries the issue.
        assertEquals(View.VISIBLE, h.view(failed, "mixsdk_fafang_child_list_confirm_layout").getVisibility());
        h.view(failed, "mixsdk_fafang_child_list_confirm").performClick();
        // A successful retry hides the bar and empties the failed list.
        h.waitFor(() -> h.view(failed, "mixsdk_fafang_child_list_confirm_layout").getVisibility() == View.GONE);
        assertEquals(0, ((ListView) h.view(failed, "mixsdk_fafang_child_list_list")).getAdapter().getCount());
        // The retry goes out as rebateIssue, with the gear id in the escaped payload.
        assertTrue(h.server.received().stream().anyMatch(r -> r.contains("\"ruleName\":\"rebateIssue\"") && r.contains("\\\"gearId\\\":81")));
    }

    @Test
    public void retryAnExchangesFailedIssueFromItsRecordDetail() throws Exception {
        openFirstGear("13800000026", 2, "积分兑换活动");
        h.server.sdkApi().failNextIssue();
        // Exchanges send applyRechargePoints in place of rebateApply, and this pattern does not
        // wait for getAccount.
        applyAndOpenTheGearRecords(0, "(?s).*applyRechargePoints.*rebateGearList.*");
        h.waitFor(() -> h.view("mixsdk_exchange_record_list") != null);
        ListView records = (ListView) h.view("mixsdk_exchange_record_list");
        View record = h.row(records, 0);
        // the record's failed issue marks it
        assertEquals(View.VISIBLE, h.view(record, "mixsdk_exchange_right_redpoint").getVisibility());
        // Clicking the marked record opens the fafang detail on its failed page with no tab
        // pressed.
        records.performItemClick(record, 0, 0);
        h.waitFor(() -> fafangPage(FaFangShiBFragment.class) != null);
        View failed = fafangPage(FaFangShiBFragment.class).getView();
        View row = h.row((ListView) h.view(failed, "mixsdk_fafang_child_list_list"), 0);
        assertEquals("金币", ((TextView) h.view(row, "mixsdk_item_fafang_ffsb_title")).getText().toString());
        h.view(failed, "mixsdk_fafang_child_list_confirm").performClick();
        h.waitFor(() -> h.view(failed, "mixsdk_fafang_child_list_confirm_layout").getVisibility() == View.GONE);
        assertEquals(0, ((ListView) h.view(failed, "mixsdk_fafang_child_list_list")).getAdapter().getCount());
        // Exchanges retry with againIssueBatchByIssueId; the comma after 1 keeps ids such as 10
        // from matching.
        assertTrue(h.server.received().stream().anyMatch(r -> r.contains("\"ruleName\":\"againIssueBatchByIssueId\"")
                && r.contains("\\\"rebateApplyId\\\":1,")));
    }

    @Test
    public void aCodeRewardIsClaimedThenShowsItsCodesAmongTheIssued() throws Exception {
        openFirstGear("13800000027", 1, "道具返利活动");
        // The prop on row 1 is applied for without failNextIssue, and its reward then waits with a
        // get button under mixsdk_fafanglist_view_layout_ffz.
        applyAndOpenTheGearRecords(1, "(?s).*rebateApply.*getAccount.*rebateGearList.*");
        h.waitFor(() -> h.view("mixsdk_fafanglist_view_layout_ffz") != null);
        h.view("mixsdk_fafanglist_view_layout_ffz").performClick();
        h.waitFor(() -> fafangPage(FaFangZFragment.class) != null);
        View issuing = fafangPage(FaFangZFragment.class).getView();
        h.view(h.row((ListView) h.view(issuing, "mixsdk_fafang_child_list_list"), 0), "mixsdk_item_fafang_ffz_get").performClick();
        // Checking for a MessageDialog tells the claim's reply from any other dialog shown last.
        h.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        String codes = ((TextView) h.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mixsdk_des_tv_msg")).getText().toString();
        // The message must be the label, a newline and 12 uppercase hex characters; the text
        // itself is the failure message.
        assertTrue(codes, codes.matches("激活码为：\n[0-9A-F]{12}"));
        // closing the dialog reloads the lists: the claimed reward is issued, with its codes to copy
        h.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mixsdk_des_tv_close").performClick();
        h.view("mixsdk_fafanglist_view_layout_ffcg").performClick();
        h.waitFor(() -> fafangPage(FaFangChengGFragment.class) != null);
        View issued = fafangPage(FaFangChengGFragment.class).getView();
        // Under mixsdk_fafanglist_view_layout_ffcg the claimed reward's row has a copy button.
        h.view(h.row((ListView) h.view(issued, "mixsdk_fafang_child_list_list"), 0), "mixsdk_item_fafang_dff_copy").performClick();
        h.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        // The copy dialog shows the claim dialog's text with the newline removed.
        assertEquals(codes.replace("\n", ""), ((TextView) h.view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "mixsdk_des_tv_msg")).getText().toString());
    }

    /**
     * Applies for the prop of that row of the open gear and submits; once the requests that reload the
     * detail (matching reload, e.g. the role's issue counts, then its gears) came, opens the first gear's records.
     */
    private void applyAndOpenTheGearRecords(int prop, String reload) throws Exception {
        h.view(h.row((ListView) h.view("mixsdk_lv_listview"), prop), "mixsdk_apply_add").performClick();
        h.idle();
        h.view("mixsdk_tv_apply_submit").performClick();
        h.waitFor(() -> "(MixSDK)提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Requests are joined with newlines so one regex can test their order across the whole
        // history.
        h.waitFor(() -> String.join("\n", h.server.received()).matches(reload));
        h.idle();
        // Waiting for the reload first lets the click land on the gear row built from it, not on
        // one from before the submit.
        h.view(h.row((ListView) h.view("mixsdk_lv_welfare_detail_gear"), 0), "mixsdk_tv_gear_record").performClick();
    }

    /** The open fafang detail, or one of its pages. */
    private Fragment fafangPage(Class<?> type) {
        // Each top-level fragment's children are searched before the fragment itself, so tab pages
        // inside the fafang detail are found as well as the detail; the first match wins and null
        // means none is attached.
        for (Fragment f : h.menu.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return page;
                }
            }
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }
}
