/*
 * Lists gift bag entries under a title bar with a back action. onCreate sets up the title bar,
 * then fills the list with ten new GiftBagEntity objects, and only then hands that same list to
 * GetBusnissGiftBagAdapter, so no change notice is needed. Tapping the search field does nothing,
 * and the right button acts like Back.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.R;
import com.brinenex.adapter.GetBusnissGiftBagAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.bean.GiftBagEntity;
import com.brinenex.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class GetBusinessGiftBagActivity extends BaseActivity {

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.title_bar)
    CommonTitleBar titleBar;

    /**
     * Rows passed to the adapter; filled once by initData before the adapter exists.
     */
    private List<GiftBagEntity> list = new ArrayList<>();
    private GetBusnissGiftBagAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_business_gift_bag);
        ButterKnife.bind(this);
        init();
        initData();
        initView();
    }

    private void initData() {
        // Ten entities with no fields set, giving ten rows.
        for (int i = 0; i < 10; i++) {
            GiftBagEntity giftBagEntity = new GiftBagEntity();
            list.add(giftBagEntity);
        }
    }

    private void init() {
        titleBar.setLeftClickFinish(this);
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.business_gift_bag));
    }

    private void initView() {
        adapter = new GetBusnissGiftBagAdapter(mContext, list);
        listview.setAdapter(adapter);
    }

    @OnClick({R.id.search_eidttext, R.id.right_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_eidttext:
                break;
            case R.id.right_btn:
                onBackPressed();
                break;
        }
    }
}
