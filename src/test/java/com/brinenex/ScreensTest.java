/*
 * Robolectric tests that open screens and dialogs directly, without navigating to them, and check
 * what they render and how their buttons respond. The screens covered are the demo salary list and
 * its drill-down to staff details, the gift bag list, and the info screen for each of the four
 * service types with its vertically paged images. The dialogs covered are the assignment dialog,
 * with its wording per type and its two listener modes, and the progress dialog, with its window
 * setup. Screens come up through the base class's start helper, and launches they make are brought
 * up with follow.
 */
package com.brinenex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinenex.activity.EnterpriseSalaryActivity;
import com.brinenex.activity.GetBusinessGiftBagActivity;
import com.brinenex.activity.InfoListActivity;
import com.brinenex.activity.StaffSalaryDetailsActivity;
import com.brinenex.widget.dialog.AssignmentDialog;
import com.brinenex.widget.dialog.ProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens and dialogs the app holds but nothing in it opens yet, started from an intent. */
public class ScreensTest extends AppTestBase {

    /**
     * Asks the adapter for a fresh row, with nothing to recycle, so checks do not depend on
     * whether the ListView has laid out its children; the returned row is not attached to the
     * list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void enterpriseSalaryListsItsDemoMonthsAndOpensStaffDetails() throws Exception {
        EnterpriseSalaryActivity salary = start(EnterpriseSalaryActivity.class);
        // The screen announces itself with a toast on start, so the latest toast is checked before
        // anything else can replace it.
        assertEquals("该功能暂未开放，该页面为演示页面", ShadowToast.getTextOfLatestToast());
        ListView list = salary.findViewById(R.id.listview);
        // The list holds two demo months; only the first row, 2016-07, is checked field by field.
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("薪资月份：2016-07", ((TextView) row.findViewById(R.id.month_tv)).getText().toString());
        assertEquals("130970.00", ((TextView) row.findViewById(R.id.total_company_expenditure_tv)).getText().toString());
        assertEquals("44135.00", ((TextView) row.findViewById(R.id.social_security_total_pay_total_tv)).getText().toString());

        SwipeRefreshLayout srl = salary.findViewById(R.id.srl);
        // Right after the pull the indicator must already be off, so the refresh handler has to
        // stop the spinner itself rather than leave it running.
        pullToRefresh(srl);
        assertFalse(srl.isRefreshing());

        // The details button of the detached first row still launches the staff screen, which
        // follow then brings up from the salary activity.
        click(row.findViewById(R.id.examine_detail_btn));
        StaffSalaryDetailsActivity details = follow(salary, StaffSalaryDetailsActivity.class);
        ListView staff = details.findViewById(R.id.listview);
        assertEquals(3, staff.getAdapter().getCount());
        // Index 2 is the third and last of the three staff rows.
        assertEquals("赵六-助理", ((TextView) row(staff, 2).findViewById(R.id.staff_tv)).getText().toString());
    }

    @Test
    public void giftBagShowsTenRowsAndItsRightButtonGoesBack() {
        GetBusinessGiftBagActivity gifts = start(GetBusinessGiftBagActivity.class);
        assertEquals(10, ((ListView) gifts.findViewById(R.id.listview)).getAdapter().getCount());
        // The right-hand title button acts as back here: it finishes the screen rather than
        // opening another.
        click(gifts, R.id.right_btn);
        assertTrue(gifts.isFinishing());
    }

    @Test
    public void infoListShowsEachServiceTitleAndImagesPagedVertically() {
        // Both tables are indexed by infoType minus one, so type 1 expects registered_company with
        // zcgs_image_id_arr and type 4 expects group_plan with jtfa_id_arr.
        int[] titles = {R.string.registered_company, R.string.book_keeping_agency, R.string.tax_planning, R.string.group_plan};
        int[] arrays = {R.array.zcgs_image_id_arr, R.array.dljz_id_arr, R.array.swch_id_arr, R.array.jtfa_id_arr};
        for (int type = 1; type <= 4; type++) {
            // Each pass starts a new InfoListActivity whose only input is the infoType extra.
            Intent intent = new Intent(context, InfoListActivity.class).putExtra("infoType", type);
            InfoListActivity info = start(InfoListActivity.class, intent);
            assertEquals(info.getString(titles[type - 1]), text(info, R.id.title_tv));
            ViewPager pager = info.findViewById(R.id.vertical_vp);
            // The pager must hold one page per entry in the type's image array.
            assertEquals(info.getResources().obtainTypedArray(arrays[type - 1]).length(), pager.getAdapter().getCount());

            // Child 1 is the second page; it exists without scrolling because the pager keeps the
            // page next to the current one built.
            ImageView second = (ImageView) pager.getChildAt(1);
            // The drawable must come from the array's second resource id, so the pages follow the
            // array's order.
            assertEquals(info.getResources().obtainTypedArray(arrays[type - 1]).getResourceId(1, 0),
                    shadowOf(second.getDrawable()).getCreatedFromResId());
            // the next page sits below the first one, not beside it
            assertEquals(0f, second.getLeft() + second.getTranslationX(), 0.5f);
            // A translationY of a full pager height puts page 1 directly under page 0; the 0.5 px
            // tolerance absorbs float rounding.
            assertEquals(pager.getHeight(), second.getTranslationY(), 0.5f);
            // Without a real height the check above would pass trivially, as 0 equals 0.
            assertNotEquals(0, pager.getHeight());
        }
    }

    @Test
    public void assignmentDialogShowsEachTypeAndCallsItsListeners() {
        // A bare Activity is enough to host the dialogs, so no app screen is started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Type codes and words pair by index, e.g. 800100 with 转账 and 800002 with 充值; the dialog
        // must put that word into both button labels and both hint lines.
        int[] types = {800100, 800006, 800004, 800003, 800001, 800002};
        String[] words = {"转账", "换卡", "投资", "提现", "开户", "充值"};
        for (int i = 0; i < types.length; i++) {
            AssignmentDialog dialog = new AssignmentDialog(activity, R.style.MillionDialogStyle, types[i]);
            dialog.show();
            assertEquals("已" + words[i] + "完成", ((Button) dialog.findViewById(R.id.button_money_success)).getText().toString());
            assertEquals("重新" + words[i], ((Button) dialog.findViewById(R.id.button_money_again)).getText().toString());
            assertEquals(words[i] + "成功请点击已完成提现；", ((TextView) dialog.findViewById(R.id.text_content_one_fan)).getText().toString());
            assertEquals(words[i] + "失败请点击重新提现。", ((TextView) dialog.findViewById(R.id.text_content_two_fan)).getText().toString());
        }

        // Built without listeners, both buttons just dismiss the dialog.
        AssignmentDialog plain = new AssignmentDialog(activity, R.style.MillionDialogStyle, 800003);
        plain.show();
        click(plain.findViewById(R.id.button_money_again));
        assertFalse(plain.isShowing());
        // Shown again so the second button can be tried on the same instance.
        plain.show();
        // ButterKnife re-enables clicks once the shown view runs its queued tasks
        shadowOf(Looper.getMainLooper()).idle();
        click(plain.findViewById(R.id.button_money_success));
        assertFalse(plain.isShowing());

        final List<Integer> clicked = new ArrayList<>();
        // Both lambdas record the id of the clicked view, so the list shows which buttons fired
        // and in what order.
        AssignmentDialog withListeners = new AssignmentDialog(activity, R.style.MillionDialogStyle, 800002,
                v -> clicked.add(v.getId()), v -> clicked.add(v.getId()));
        withListeners.show();
        click(withListeners.findViewById(R.id.button_money_success));
        click(withListeners.findViewById(R.id.button_money_again));
        assertEquals(List.of(R.id.button_money_success, R.id.button_money_again), clicked);
        // With listeners given, the clicks go to them instead of dismissing the dialog.
        assertTrue(withListeners.isShowing());
    }

    @Test
    public void progressDialogIsHorizontalWithoutTitleAndStaysOnOutsideTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setMax is called before show and setProgress after it, and the progress set after show
        // must still reach the bar, reading 40.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMax(100);
        dialog.show();
        dialog.setProgress(40);
        ProgressBar bar = dialog.findViewById(android.R.id.progress);
        assertFalse(bar.isIndeterminate());
        assertEquals(40, bar.getProgress());
        // No title bar: the window must carry FEATURE_NO_TITLE.
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The cast picks the shadowOf overload for Dialog, whose shadow records whether touches
        // outside cancel the dialog; here they must not.
        assertFalse(shadowOf((Dialog) dialog).isCancelableOnTouchOutside());
    }
}
