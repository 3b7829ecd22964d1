/*
 * Shows a vertically paging gallery of images chosen by the "infoType" intent extra, which
 * defaults to the registered-company type. The extra picks a title string and a typed-array
 * resource. Each resource id in that array becomes one fit-centered ImageView page, and the pages
 * reach the pager through MyViewPagerAdapter. An infoType that matches no case sets up only the
 * title bar and gives the pager no adapter.
 */
package com.brinenex.activity;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.brinenex.R;
import com.brinenex.adapter.MyViewPagerAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.config.SysConstant;
import com.brinenex.widget.CommonTitleBar;
import com.brinenex.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends BaseActivity {
    private VerticalViewPager verticalVp;
    private int[] imgIdArr;
    private PagerAdapter pagerAdapter;
    private CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);

        int infoType = getIntent().getIntExtra("infoType", SysConstant.REGISTERED_COMPANY);


        init(infoType);
    }

    /**
     * Turns the typed array's entries into drawable ids, then builds one page view per id. For an
     * array of four entries, imgIdArr holds four ids and the pager gets four pages.
     */
    private void initView(int arrId) {
        verticalVp = (VerticalViewPager) findViewById(R.id.vertical_vp);
        Resources res = getResources();

        //获得TypedArray
        TypedArray ta = res.obtainTypedArray(arrId);
        imgIdArr = new int[ta.length()];
        //配置imgIdArr，获得每个图片资源id
        for (int i = 0; i < ta.length(); i++) {   // 通过 getResourceId()获得项目
            // An entry that is not a resource reference yields 0 here.
            imgIdArr[i] = ta.getResourceId(i, 0);
            //0是默认的值
        }
        // A TypedArray must be recycled after use; the ids have already been copied into imgIdArr,
        // so nothing reads ta after this line.
        ta.recycle();

        //定义一个列表
        List<ImageView> viewList = new ArrayList<>();
        for (int i = 0; i < imgIdArr.length; i++) {
            ImageView img = new ImageView(this);
            img.setImageResource(imgIdArr[i]);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewList.add(img);
        }


        verticalVp = (VerticalViewPager) findViewById(R.id.vertical_vp);
        pagerAdapter = new MyViewPagerAdapter(viewList);
        verticalVp.setAdapter(pagerAdapter);
    }

    private void init(int infoType) {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftVisibility(View.VISIBLE);
        titleBar.setLeftClickFinish(this);

        // Each case sets the title before building the pages, and each uses its own array resource
        // for its SysConstant info type.
        switch (infoType) {
            case SysConstant.REGISTERED_COMPANY:
                titleBar.setTitle(getString(R.string.registered_company));
                initView(R.array.zcgs_image_id_arr);
                break;
            case SysConstant.BOOK_KEEPING_AGENCY:
                titleBar.setTitle(getString(R.string.book_keeping_agency));
                initView(R.array.dljz_id_arr);
                break;
            case SysConstant.TAX_PLANNING:
                titleBar.setTitle(getString(R.string.tax_planning));
                initView(R.array.swch_id_arr);
                break;
            case SysConstant.GROUP_PLAN:
                titleBar.setTitle(getString(R.string.group_plan));
                initView(R.array.jtfa_id_arr);
                break;
            default:
                break;
        }
    }
}
