/*
 * Runs a four-page guide in a ViewPager with a row of four dot images that follow the current
 * page. The start button stays hidden until the last page is selected; tapping it opens
 * MainActivity, finishes this activity through AppManager and stores isFirstRun as true. Page
 * changes reach onPageSelected because ChagePoint registers the activity as the listener after the
 * dot views are looked up.
 */
package com.brinenex.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brinenex.MainActivity;
import com.brinenex.R;
import com.brinenex.adapter.ViewPagerAdapter;
import com.brinenex.base.BaseActivity;
import com.brinenex.utils.AppManager;
import com.brinenex.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 1. 引导页的操作类
 *
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private View view1,view2,view3,view4;
	private Button button;
	private List<View> list; 
	/**
	 * One dot per page; onPageSelected indexes it by page position, so its size must match the
	 * page count.
	 */
	private ImageView[] imageView=new ImageView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// Registered with AppManager so the button handler can finish it there.
		AppManager.getAppManager().addActivity(this);
		button=(Button) findViewById(R.id.logo_button);
		button.setVisibility(View.GONE);

		initViewPAger();

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				readyGo(MainActivity.class);
				AppManager.getAppManager().finishActivity(GuideActivity.this);
				SharedPreferenceUtils.putValue(mContext, "isFirstRun", true);
			}
		});

	}
	private void initViewPAger(){
		viewPager=(ViewPager) findViewById(R.id.lead_viewpager);

		LayoutInflater layoutInflater = LayoutInflater.from(this);

		view1 = layoutInflater.inflate(R.layout.infaule_lead_viewpager_1, null);//取得布局（1）
		view2 = layoutInflater.inflate(R.layout.infaule_lead_viewpager_2, null);//取得布局（2）
		view3 = layoutInflater.inflate(R.layout.infaule_lead_viewpager_3, null);//取得布局（3）
		view4 = layoutInflater.inflate(R.layout.infaule_lead_viewpager_4, null);//取得布局（4）

		// Order of adding is the swipe order, positions 0 to 3.
		list = new ArrayList<View>();
		list.add(view1);
		list.add(view2);
		list.add(view3);
		list.add(view4);

		adapter = new ViewPagerAdapter(list);
		viewPager.setAdapter(adapter);
		ChagePoint();
	}
	private void ChagePoint(){
		imageView[0]=(ImageView) findViewById(R.id.im_point1);
		imageView[1]=(ImageView) findViewById(R.id.im_point2);
		imageView[2]=(ImageView) findViewById(R.id.im_point3);
		imageView[3]=(ImageView) findViewById(R.id.im_point4);

		// Dot 0 starts highlighted (point2) to match the first page shown.
		imageView[0].setImageResource(R.drawable.point2);
		imageView[1].setImageResource(R.drawable.point1);
		imageView[2].setImageResource(R.drawable.point1);
		imageView[3].setImageResource(R.drawable.point1);
		viewPager.setOnPageChangeListener(this);
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Resets every dot to point1, then highlights only the selected one.
		for(int i=0;i<imageView.length;i++){
			imageView[i].setImageResource(R.drawable.point1);
		}

		imageView[position].setImageResource(R.drawable.point2);
        if(position>3){
        	
        	readyGo(SplashActivity2.class);
        	AppManager.getAppManager().finishActivity(this);

        }
		// Only the last page (position 3) shows the start button; swiping back hides it again.
		if (position == 3) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	}
}
