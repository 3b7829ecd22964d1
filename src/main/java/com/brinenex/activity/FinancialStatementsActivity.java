/*
 * Shows one of three financial tables (assets, equity, profit) in a single list for a month picked
 * from a spinner, and three buttons switch between the tables. If the hasData intent extra is
 * false, it fills all three lists with fixed demo rows and a demo month range. Otherwise each
 * spinner selection posts a request, and a successful response replaces the month list and all
 * three row lists. The list view is redrawn only through the handler's UPDATE_VIEW message, which
 * builds a new FinancialStatementsAdapter from the list that pageType selects. The buttons set
 * pageType before posting that message, and a pageType of 0 makes the handler click the assets
 * button itself.
 */
package com.brinenex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.adapter.FinancialStatementsAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.AssetsEntity;
import com.brinenex.bean.EquityEntity;
import com.brinenex.bean.ProfitEntity;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.JsonUtil;
import com.brinenex.utils.SharedPreferenceUtils;
import com.brinenex.utils.Utils;
import com.brinenex.widget.CommonTitleBar;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinancialStatementsActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.assets_btn)
    Button assetsBtn;
    @BindView(R.id.equity_btn)
    Button equityBtn;
    @BindView(R.id.profit_btn)
    Button profitBtn;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.listview_empty_tv)
    TextView listviewEmptyTv;

    /**
     * Spinner adapter built directly on dateList, so rewriting dateList and calling
     * notifyDataSetChanged changes the spinner's options.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Month labels shown in the spinner; the selected label is sent as the request's period.
     */
    private List<String> dateList = new ArrayList<>();

    /**
     * Table the handler shows: ASSETS, EQUITY or PROFIT, or 0 (the default, and set again before
     * each request) meaning none chosen yet.
     */
    private int pageType;
    private static final int ASSETS = 1;
    private static final int EQUITY = 2;
    private static final int PROFIT = 3;

    /**
     * Rows per table, typed as Object so all three fit the one FinancialStatementsAdapter; filled
     * by the demo data in init or by a response, and cleared before each refill.
     */
    private List<Object> assetsList = new ArrayList<>();
    private List<Object> equityList = new ArrayList<>();
    private List<Object> profitList = new ArrayList<>();

    private FinancialStatementsAdapter listAdapter;

    /**
     * From the hasData extra; false means demo mode, in which spinner selections send no request.
     */
    private boolean hasData;
    private long companyId;

    /**
     * UPDATE_VIEW is a handler message code and GET_FINANCIAL_STATEMENTS a request code; both are
     * 1 but are matched in separate switches and never against each other.
     */
    private static final int UPDATE_VIEW = 1;
    private static final int GET_FINANCIAL_STATEMENTS = 1;
    /**
     * Month string from the last successful response, used to rebuild dateList.
     */
    private String createDate;

    /**
     * Created with the activity on the main thread, so it runs there; init, the buttons and the
     * network callback all redraw by posting UPDATE_VIEW to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_VIEW:
                    // For a chosen table, toggle the empty text first, then wrap that table's list
                    // in a new adapter.
                    if (pageType == ASSETS) {
                        isListViewHasData(assetsList);
                        listAdapter = new FinancialStatementsAdapter(mContext, assetsList);
                    } else if (pageType == EQUITY) {
                        isListViewHasData(equityList);
                        listAdapter = new FinancialStatementsAdapter(mContext, equityList);
                    } else if (pageType == PROFIT) {
                        isListViewHasData(profitList);
                        listAdapter = new FinancialStatementsAdapter(mContext, profitList);
                    } else {
                        // pageType 0: the click runs onViewClicked, which sets pageType to ASSETS
                        // and posts another UPDATE_VIEW, so the assets table shows on the next
                        // pass, while this pass re-sets whatever listAdapter already held.
                        assetsBtn.performClick();
                    }
                    listview.setAdapter(listAdapter);
                    break;
            }
        }

        // Shows the empty-text view in place of the list when the list has no rows, e.g. after a
        // response with an empty array for the current table.
        private void isListViewHasData(List<Object> list) {
            if (list.size() == 0) {
                listviewEmptyTv.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
            } else {
                listviewEmptyTv.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial_statements);
        ButterKnife.bind(this);
        init();
        initView();
    }

    private void init() {
        titleBar.setTitle(getString(R.string.financial_statements));
        titleBar.setLeftClickFinish(this);

        // Starts the spinner with a single month label, formatted as year-month like 2016-01, from
        // Utils.getMonthDate(1); demo mode and each successful response replace it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Date date = Utils.getMonthDate(1);
        dateList.add(format.format(date));

        Intent intent = this.getIntent();
        // The company id is read under the key companeyId as spelled, and a missing extra gives 0.
        hasData = intent.getBooleanExtra("hasData", false);
        companyId = intent.getLongExtra("companeyId", 0);

        if (!hasData) {
            showToast("没有数据绑定，进入演示模式");
            // This local shadows the createDate field, which stays null in demo mode; if the month
            // list cannot be built from it, dateList is left empty.
            String createDate = "2016-01";
            dateList.clear();
            try {
                dateList.addAll(Utils.getMonthList(createDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Fixed demo rows, five for each balance table and six for profit, with amounts
            // already formatted as display strings.
            AssetsEntity assetsEntity = new AssetsEntity();
            assetsEntity.setAsset("货币资金");
            assetsEntity.setAssetYearInitBalanceBD("605,562.00");
            assetsEntity.setAssetEndBalanceBD("905,562.00");
            AssetsEntity assetsEntity1 = new AssetsEntity();
            assetsEntity1.setAsset("短期投资");
            assetsEntity1.setAssetYearInitBalanceBD("3,000.00");
            assetsEntity1.setAssetEndBalanceBD("5,000.00");
            AssetsEntity assetsEntity2 = new AssetsEntity();
            assetsEntity2.setAsset("应收票据");
            assetsEntity2.setAssetYearInitBalanceBD("26,000.00");
            assetsEntity2.setAssetEndBalanceBD("38,100.00");
            AssetsEntity assetsEntity3 = new AssetsEntity();
            assetsEntity3.setAsset("应收账款");
            assetsEntity3.setAssetYearInitBalanceBD("6,856.30");
            assetsEntity3.setAssetEndBalanceBD("950,034.00");
            AssetsEntity assetsEntity4 = new AssetsEntity();
            assetsEntity4.setAsset("预付账款");
            assetsEntity4.setAssetYearInitBalanceBD("168,000.00");
            assetsEntity4.setAssetEndBalanceBD("216,000.00");
            assetsList.add(assetsEntity);
            assetsList.add(assetsEntity1);
            assetsList.add(assetsEntity2);
            assetsList.add(assetsEntity3);
            assetsList.add(assetsEntity4);

            EquityEntity equityEntity = new EquityEntity();
            equityEntity.setEquity("应付职工薪资");
            equityEntity.setEquityYearInitBalanceBD("605,562.00");
            equityEntity.setEquityEndBalanceBD("905,562.00");
            EquityEntity equityEntity1 = new EquityEntity();
            equityEntity1.setEquity("应交税费");
            equityEntity1.setEquityYearInitBalanceBD("3,000.00");
            equityEntity1.setEquityEndBalanceBD("5,000.00");
            EquityEntity equityEntity2 = new EquityEntity();
            equityEntity2.setEquity("其他应付款");
            equityEntity2.setEquityYearInitBalanceBD("26,000.00");
            equityEntity2.setEquityEndBalanceBD("38,100.00");
            EquityEntity equityEntity3 = new EquityEntity();
            equityEntity3.setEquity("流动负债合计");
            equityEntity3.setEquityYearInitBalanceBD("6,856.30");
            equityEntity3.setEquityEndBalanceBD("950,034.00");
            EquityEntity equityEntity4 = new EquityEntity();
            equityEntity4.setEquity("未分配利润");
            equityEntity4.setEquityYearInitBalanceBD("168,000.00");
            equityEntity4.setEquityEndBalanceBD("216,000.00");
            equityList.add(equityEntity);
            equityList.add(equityEntity1);
            equityList.add(equityEntity2);
            equityList.add(equityEntity3);
            equityList.add(equityEntity4);

            ProfitEntity profitEntity = new ProfitEntity();
            profitEntity.setItem("一、营业收入");
            profitEntity.setMonthCashBD("605,562.00");
            profitEntity.setYearCashBD("905,562.00");
            ProfitEntity profitEntity1 = new ProfitEntity();
            profitEntity1.setItem("减：营业成本");
            profitEntity1.setMonthCashBD("605,562.00");
            profitEntity1.setYearCashBD("905,562.00");
            ProfitEntity profitEntity2 = new ProfitEntity();
            profitEntity2.setItem("营业税金及附加");
            profitEntity2.setMonthCashBD("3,000.00");
            profitEntity2.setYearCashBD("5,000.00");
            ProfitEntity profitEntity3 = new ProfitEntity();
            profitEntity3.setItem("管理费用");
            profitEntity3.setMonthCashBD("26,000.00");
            profitEntity3.setYearCashBD("38,100.00");
            ProfitEntity profitEntity4 = new ProfitEntity();
            profitEntity4.setItem("财务费用");
            profitEntity4.setMonthCashBD("6,856.30");
            profitEntity4.setYearCashBD("950,034.00");
            ProfitEntity profitEntity5 = new ProfitEntity();
            profitEntity5.setItem("二、营业利润（亏损以\"-\"号填列）");
            profitEntity5.setMonthCashBD("168,000.00");
            profitEntity5.setYearCashBD("216,000.00");
            profitList.add(profitEntity);
            profitList.add(profitEntity1);
            profitList.add(profitEntity2);
            profitList.add(profitEntity3);
            profitList.add(profitEntity4);
            profitList.add(profitEntity5);

            // pageType is still 0 here, so the handler clicks the assets button and the demo
            // assets table shows first.
            handler.sendEmptyMessage(UPDATE_VIEW);
        }
    }

    private void initView() {
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dateList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // The spinner also reports its initial selection after layout, so with hasData the first
        // request, for dateList's first month, goes out without a tap.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (hasData) {
                    // Clearing pageType makes the response's UPDATE_VIEW fall back to the assets
                    // table and highlight the assets button.
                    pageType = 0;
                    getFinancialStatementsRequest(dateList.get(pos));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Passes an empty period, which the other overload then leaves out of the request.
     */
    private void getFinancialStatementsRequest() {
        getFinancialStatementsRequest("");
    }

    /**
     * Builds a POST carrying the stored tokenId and token pair and the company id, with apiCode
     * selecting the call; the reply reaches httpListener tagged GET_FINANCIAL_STATEMENTS.
     */
    private void getFinancialStatementsRequest(String period) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.finance-app.example/",
                RequestMethod.POST);
        request.add("apiCode", 80110);
        request.add("tokenId", SharedPreferenceUtils.getValue(mContext,
                "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(mContext,
                "token", ""));
        request.add("companyId", companyId);
        // A null or empty period sends no period field at all.
        if (!TextUtils.isEmpty(period)) {
            request.add("period", period);
        }

        request(GET_FINANCIAL_STATEMENTS, request, httpListener, true, true);
    }

    /**
     * Each button highlights itself, sets pageType and redraws from the lists already held; no
     * request is made.
     */
    @OnClick({R.id.assets_btn, R.id.equity_btn, R.id.profit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.assets_btn:
                updateBtn(assetsBtn);
                pageType = ASSETS;
                handler.sendEmptyMessage(UPDATE_VIEW);
                break;
            case R.id.equity_btn:
                updateBtn(equityBtn);
                pageType = EQUITY;
                handler.sendEmptyMessage(UPDATE_VIEW);
                break;
            case R.id.profit_btn:
                updateBtn(profitBtn);
                pageType = PROFIT;
                handler.sendEmptyMessage(UPDATE_VIEW);
                break;
        }
    }

    /**
     * Resets all three buttons to white text on the unchecked background, then marks btn with the
     * primary colour and checked background; resetting first is what keeps btn from being reset
     * too.
     */
    private void updateBtn(Button btn) {
        assetsBtn.setTextColor(Utils.getColor(mContext, R.color.white));
        assetsBtn.setBackgroundResource(R.drawable.financial_statements_btn_bg_unchecked);
        equityBtn.setTextColor(Utils.getColor(mContext, R.color.white));
        equityBtn.setBackgroundResource(R.drawable.financial_statements_btn_bg_unchecked);
        profitBtn.setTextColor(Utils.getColor(mContext, R.color.white));
        profitBtn.setBackgroundResource(R.drawable.financial_statements_btn_bg_unchecked);
        btn.setTextColor(Utils.getColor(mContext, R.color.colorPrimary));
        btn.setBackgroundResource(R.drawable.financial_statements_btn_bg_checked);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // A non-200 response is dropped with no message and no redraw.
            if (response.getHeaders().getResponseCode() == 200) {
                switch (what) {
                    case GET_FINANCIAL_STATEMENTS:
                        JSONObject result = response.get();
                        Logger.json(result.toString());
                        int statusCode = 0;
                        try {
                            statusCode = result.getInt("code");
                            // Code 0 is success; any other code shows the server's msg and leaves
                            // the lists and the spinner unchanged.
                            if (statusCode == 0) {
                                JSONObject data = result.getJSONObject("data");

                                createDate = data.getString("createDate");
                                // dateList is the same list the spinner's ArrayAdapter was built
                                // on, so this rewrites the spinner's options in place and tells
                                // the spinner.
                                dateList.clear();
                                // If the month list cannot be parsed from createDate,
                                // ParseException skips the rest: dateList is already cleared, the
                                // spinner is not notified, and the row lists keep their old
                                // contents.
                                dateList.addAll(Utils.getMonthList(createDate));
                                adapter.notifyDataSetChanged();

                                // Each array is parsed into its entity type and replaces that
                                // table's rows; a missing key throws JSONException.
                                JSONArray assetsData = data.getJSONArray("assetsData");
                                assetsList.clear();
                                assetsList.addAll(JsonUtil.stringToList(assetsData.toString(),
                                        AssetsEntity.class));

                                JSONArray equityData = data.getJSONArray("equityData");
                                equityList.clear();
                                equityList.addAll(JsonUtil.stringToList(equityData.toString(),
                                        EquityEntity.class));

                                JSONArray profitData = data.getJSONArray("profitData");
                                profitList.clear();
                                profitList.addAll(JsonUtil.stringToList(profitData.toString(),
                                        ProfitEntity.class));

                                handler.sendEmptyMessage(UPDATE_VIEW);
                            } else {
                                showToast(result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(UPDATE_VIEW);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failure details appear in a dialog only in debug builds; in other builds a failed
            // request shows nothing.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };
}
