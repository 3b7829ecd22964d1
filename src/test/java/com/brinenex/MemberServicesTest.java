/*
 * Tests the member service tiles: tax confirmation, invoice details, financial statements,
 * accountant notifications, VIP grade and service period, plus the empty states for a member
 * without companies. Most tests open a screen with tile(), which clicks the home tile, checks the
 * started screen class and starts that screen from the captured intent. List rows are built on
 * demand by row() and compared as strings by texts(). Server state is read through memberApi
 * wherever the UI result must match it. opened, texts and icon are static, so MemberAccountTest
 * reuses them.
 */
package com.brinenex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinenex.activity.AccountantNotificationActivity;
import com.brinenex.activity.AccountantNotificationDetailActivity;
import com.brinenex.activity.ConfirmTaxActivity;
import com.brinenex.activity.ContactActivity;
import com.brinenex.activity.CreditRulesActivity;
import com.brinenex.activity.FinancialStatementsActivity;
import com.brinenex.activity.HomeActivity;
import com.brinenex.activity.InvoiceInfoActivity;
import com.brinenex.activity.PickCompanyActivity;
import com.brinenex.activity.ServicePeriodActivity;
import com.brinenex.activity.SystemInfoActivity;
import com.brinenex.activity.VIPGradeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tax, invoices, statements, notifications, VIP grade, service period. */
public class MemberServicesTest extends AppTestBase {

    /**
     * Starts the home activity without waiting for its data, unlike the helper of the same name in
     * HomeMoneyTest.
     */
    HomeActivity home() {
        return start(HomeActivity.class);
    }

    /** Clicks the view and returns the intent it started, asserting the screen. */
    static Intent opened(Activity from, int id, Class<?> screen) {
        click(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    <T extends Activity> T tile(int id, Class<T> screen) {
        return start(screen, opened(home(), id, screen));
    }

    /**
     * Builds a fresh view for row i from the adapter with nothing to reuse, so it reflects the
     * adapter's current data; a row obtained earlier does not update, which is why checks after a
     * reload call this again.
     */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Joins the texts of the given views with "|", writing "-" for any view that is GONE or
     * INVISIBLE; each id must be a TextView or a subclass such as a button. A visible name
     * followed by a hidden button gives "name|-".
     */
    static String texts(View row, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            View view = row.findViewById(id);
            all.append(all.length() == 0 ? "" : "|").append(view.getVisibility() == View.VISIBLE
                    ? ((TextView) view).getText() : "-");
        }
        return all.toString();
    }

    /**
     * Resource id of the drawable shown by the ImageView with that id.
     */
    static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Row i of the tax list as the server holds it, used to check what the confirm button changed.
     */
    private JSONObject taxRow(int i) throws Exception {
        return memberApi("apiCode", "80112").getJSONObject("data").getJSONArray("listData").getJSONObject(i);
    }

    @Test
    public void confirmTaxAsksFirstThenConfirmsTheRowAndReloads() throws Exception {
        newMember();
        ConfirmTaxActivity tax = tile(R.id.enterprise_tax_ll, ConfirmTaxActivity.class);
        ListView list = tax.findViewById(R.id.listview);
        // Three tax rows: the first still awaits confirmation, so both of its buttons show, while
        // the third ends with both hidden.
        waitFor(() -> list.getCount() == 3);
        View first = row(list, 0);
        int[] ids = {R.id.companey_name_tv, R.id.time_tv, R.id.added_value_tax_tv, R.id.income_tax_tv,
                R.id.other_tv, R.id.sum_tv, R.id.commit_btn, R.id.contact_btn};
        assertEquals("深圳星河科技有限公司|2026-11|应交增值税：3260.50|应交所得税：1820.00|其他：215.30|5295.80|确认申报|联系会计",
                texts(first, ids));
        assertTrue(texts(row(list, 2), ids).endsWith("|4829.55|-|-"));

        // The contact button opens ContactActivity with identityType 1.
        first.findViewById(R.id.contact_btn).performClick();
        assertEquals(1, start(ContactActivity.class, shadowOf(tax).getNextStartedActivity())
                .getIntent().getIntExtra("identityType", 0));

        // Confirming asks first in a dialog, and only its positive button sends the confirmation.
        first.findViewById(R.id.commit_btn).performClick();
        AlertDialog ask = (AlertDialog) dialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(tax).peekNextStartedActivity() != null);
        SystemInfoActivity info = follow(tax, SystemInfoActivity.class);
        assertEquals("纳税信息确认成功", text(info, R.id.msg_tv));
        // The server has marked the row confirmed before the list itself reloads.
        assertEquals(1, taxRow(0).getInt("isConfirm"));
        click(info, R.id.operation_btn);
        // Handing back the info screen's result makes the tax list reload, after which the first
        // row's confirm button is gone.
        shadowOf(tax).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), null);
        waitFor(() -> row(list, 0).findViewById(R.id.commit_btn).getVisibility() == View.GONE);
    }

    @Test
    public void invoiceInfoShowsOneRowPerCompanyWithoutEmptyLines() throws Exception {
        loginAs("13800000001", "123456");
        InvoiceInfoActivity invoices = tile(R.id.billing_information_ll, InvoiceInfoActivity.class);
        ListView list = invoices.findViewById(R.id.invoice_info_lv);
        waitFor(() -> list.getAdapter() != null);
        // Two companies give two rows; the second has no bank details and shows its bank lines
        // hidden rather than empty.
        assertEquals(2, list.getCount());
        int[] ids = {R.id.companey_name_tv, R.id.type_name_tv, R.id.itin_tv, R.id.bank_name_tv, R.id.bank_card_tv};
        assertEquals("深圳星河科技有限公司|公司类型：有限责任公司|纳税人识别号：91440300MA5DXXXX1A"
                + "|开户行名称：中国工商银行深圳科技园支行|开户行卡号：4000023409200156789", texts(row(list, 0), ids));
        assertEquals("深圳星河商贸有限公司|公司类型：有限责任公司|纳税人识别号：91440300MA5DXXXX2B|-|-",
                texts(row(list, 1), ids));
    }

    @Test
    public void statementsForOneOrAChosenCompanyByMonthAndTab() throws Exception {
        loginAs("13800000002", "123456");
        PickCompanyActivity pick = tile(R.id.financial_statements_ll, PickCompanyActivity.class);
        // A member with one company skips the picker: the screen finishes on its own and passes
        // that company's id on.
        waitFor(pick::isFinishing);
        Intent single = shadowOf(pick).getNextStartedActivity();
        assertEquals(3101, single.getLongExtra("companeyId", 0));

        loginAs("13800000001", "123456");
        PickCompanyActivity several = start(PickCompanyActivity.class);
        // With several companies, the picker shows them in a spinner and waits for a choice.
        waitFor(() -> several.findViewById(R.id.container_layout).getVisibility() == View.VISIBLE);
        Spinner companies = several.findViewById(R.id.spinner);
        assertEquals(2, companies.getCount());
        companies.setSelection(1);
        FinancialStatementsActivity statements = start(FinancialStatementsActivity.class,
                opened(several, R.id.confirm_btn, FinancialStatementsActivity.class));

        Spinner months = statements.findViewById(R.id.spinner);
        ListView list = statements.findViewById(R.id.listview);
        int[] ids = {R.id.item_name_tv, R.id.item1_title_tv, R.id.item1_content_tv, R.id.item2_content_tv};
        waitFor(() -> list.getAdapter() != null && list.getCount() == 6);
        // The month spinner offers the previous two months, most recent first.
        assertEquals(YearMonth.now().minusMonths(1).toString(), months.getAdapter().getItem(0));
        assertEquals(YearMonth.now().minusMonths(2).toString(), months.getAdapter().getItem(1));
        assertEquals(2, months.getAdapter().getCount());
        assertEquals("货币资金|年初|122,224.80|135,286.57", texts(row(list, 0), ids));
        // The equity and profit tabs swap the rows in the same list and leave the month spinner as
        // it is; the profit tab also renames its columns.
        click(statements, R.id.equity_btn);
        assertEquals("短期借款|年初|40,000.00|45,469.94", texts(row(list, 0), ids));
        assertEquals(2, months.getCount());
        click(statements, R.id.profit_btn);
        assertEquals("一、营业收入|本月金额|89,420.72|987,274.89", texts(row(list, 0), ids));
        assertEquals("本年累计金额", texts(row(list, 0), R.id.item2_title_tv));

        // Choosing the older month reloads the balance sheet with that month's figures.
        months.setSelection(1);
        waitFor(() -> texts(row(list, 0), ids).equals("货币资金|年初|122,224.80|131,270.13"));
    }

    @Test
    public void notificationDetailMarksItReadAndLowersTheHomeBadge() throws Exception {
        newMember();
        HomeActivity home = home();
        waitFor(() -> "4".equals(text(home, R.id.accountant_notification_msg_num)));
        AccountantNotificationActivity notices = start(AccountantNotificationActivity.class,
                opened(home, R.id.accountant_notification_ll, AccountantNotificationActivity.class));
        ListView list = notices.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 4);
        SwipeRefreshLayout srl = notices.findViewById(R.id.srl);
        // Refreshing clears the rows before reloading them, so the list must be notified of the
        // cleared data before the answer arrives.
        pullToRefresh(srl);
        // the list view is told of the cleared rows before the answer is back
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitFor(() -> !srl.isRefreshing() && list.getCount() == 4);
        // Unread titles use the primary color.
        TextView title = row(list, 0).findViewById(R.id.title_tv);
        assertEquals("春节放假通知", title.getText().toString());
        assertEquals(context.getColor(R.color.colorPrimary), title.getCurrentTextColor());

        // Opening a notification's detail marks it read on the server.
        row(list, 0).findViewById(R.id.examine_tv).performClick();
        AccountantNotificationDetailActivity detail = follow(notices, AccountantNotificationDetailActivity.class);
        waitFor(() -> "春节放假通知".equals(text(detail, R.id.notification_title_tv)));
        assertTrue(text(detail, R.id.content_tv).startsWith("春节期间"));
        assertEquals(1, start(ContactActivity.class,
                opened(detail, R.id.consulting_consulting_btn, ContactActivity.class))
                .getIntent().getIntExtra("identityType", 0));
        click(detail, R.id.back_list_btn);
        assertTrue(detail.isFinishing());

        // A fresh home shows the badge down from 4 to 3, and the reloaded list shows the read row
        // in the normal text color while the next one stays highlighted.
        HomeActivity again = home();
        waitFor(() -> "3".equals(text(again, R.id.accountant_notification_msg_num)));
        ListView reloaded = start(AccountantNotificationActivity.class).findViewById(R.id.listview);
        waitFor(() -> reloaded.getCount() == 4);
        assertEquals(context.getColor(R.color.common_text_color),
                ((TextView) row(reloaded, 0).findViewById(R.id.title_tv)).getCurrentTextColor());
        assertEquals(context.getColor(R.color.colorPrimary),
                ((TextView) row(reloaded, 1).findViewById(R.id.title_tv)).getCurrentTextColor());
    }

    @Test
    public void vipGradeShowsTheCreditNumberAndItsLinks() throws Exception {
        loginAs("13800000001", "123456");
        // Reads the credit number from the API to compare it with what the grade screen shows.
        String credit = String.valueOf(api("apiCode", "80115").getJSONObject("data").getLong("creditNums"));
        VIPGradeActivity grade = tile(R.id.vip_grade_ll, VIPGradeActivity.class);
        waitFor(() -> credit.equals(text(grade, R.id.number_tv)));
        click(grade, R.id.loan_btn);
        assertEquals("您所在城市暂未开展该业务，敬请关注！", toast());
        // Cleared, so the second assertion must come from the borrow button's own toast.
        ShadowToast.reset();
        click(grade, R.id.borrow_btn);
        assertEquals("您所在城市暂未开展该业务，敬请关注！", toast());
        start(CreditRulesActivity.class, opened(grade, R.id.credit_rules_tv, CreditRulesActivity.class));
    }

    @Test
    public void servicePeriodShowsEachCompanyWithItsDaysLeft() throws Exception {
        loginAs("13800000001", "123456");
        ServicePeriodActivity periods = start(ServicePeriodActivity.class);
        ListView list = periods.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 2);
        View first = row(list, 0);
        // Days left are counted from today to the renewal date, so the expected text changes from
        // day to day.
        String days = String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-03-31")));
        assertEquals("深圳星河科技有限公司|2026-01-01-2027-03-31|2027-03-31|" + days, texts(first,
                R.id.companey_name_tv, R.id.service_period_tv, R.id.renew_date_tv, R.id.period_tv));
        // Only the leading day count is colored: the span over its characters carries the primary
        // color.
        Spanned shown = (Spanned) ((TextView) first.findViewById(R.id.period_tv)).getText();
        assertEquals(context.getColor(R.color.colorPrimary),
                shown.getSpans(0, days.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // The evaluate button starts ContactActivity.
        first.findViewById(R.id.evaluate_btn).performClick();
        start(ContactActivity.class, shadowOf(periods).getNextStartedActivity());
    }

    @Test
    public void aMemberWithoutCompaniesGetsTheServersMessagesAndTheDemo() throws Exception {
        loginAs("13800000003", "123456");
        ConfirmTaxActivity tax = start(ConfirmTaxActivity.class);
        // With no companies, the tax screen shows the server's message in place of the list and
        // hides the refresh layout.
        waitFor(() -> tax.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
        assertEquals("暂无纳税信息", text(tax, R.id.reason_tv));
        assertEquals(View.GONE, tax.findViewById(R.id.srl).getVisibility());

        InvoiceInfoActivity invoices = start(InvoiceInfoActivity.class);
        waitFor(() -> invoices.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
        assertEquals("暂无开票信息", text(invoices, R.id.reason_tv));

        ServicePeriodActivity periods = start(ServicePeriodActivity.class);
        // The service period screen closes itself and forwards the server's message to
        // SystemInfoActivity.
        waitFor(periods::isFinishing);
        assertEquals("暂无服务期信息", text(follow(periods, SystemInfoActivity.class), R.id.reason_tv));

        PickCompanyActivity pick = start(PickCompanyActivity.class);
        // The picker falls back to a demo statement, announces it in a toast and shows fixed demo
        // figures; its month list ends with a fixed early month.
        waitFor(pick::isFinishing);
        FinancialStatementsActivity demo = follow(pick, FinancialStatementsActivity.class);
        assertEquals("没有数据绑定，进入演示模式", toast());
        ListView list = demo.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("货币资金|605,562.00|905,562.00",
                texts(row(list, 0), R.id.item_name_tv, R.id.item1_content_tv, R.id.item2_content_tv));
        Spinner months = demo.findViewById(R.id.spinner);
        assertEquals("2016-01", months.getAdapter().getItem(months.getAdapter().getCount() - 1));
    }
}
