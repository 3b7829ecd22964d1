/*
 * Binds MainActivity's view fields: the constructor finds each bound id inside the source view and
 * stores it, already cast, in the matching field, and unbind sets every one of those fields back
 * to null. The fields are usable only after the constructor has run, which ButterKnife.bind in
 * onCreate triggers. unbind also clears the stored target, so a second call throws instead of
 * clearing twice.
 */
package com.brinenex;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brinenex.widget.CommonTitleBar;
import com.brinenex.widget.loopviewpager.LoopViewPager;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings are already cleared.
   */
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup needs the id to exist and the view to have the given class; the quoted text
    // names the field when a lookup fails.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.registerBtn = Utils.findRequiredViewAsType(source, R.id.register_btn, "field 'registerBtn'", Button.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.loopviewpager, "field 'viewPager'", LoopViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.loopindicator, "field 'indicator'", CircleIndicator.class);
    target.zcgsBtn = Utils.findRequiredViewAsType(source, R.id.zcgs_btn, "field 'zcgsBtn'", ImageButton.class);
    target.dljzBtn = Utils.findRequiredViewAsType(source, R.id.dljz_btn, "field 'dljzBtn'", ImageButton.class);
    target.swchBtn = Utils.findRequiredViewAsType(source, R.id.swch_btn, "field 'swchBtn'", ImageButton.class);
    target.rzdkBtn = Utils.findRequiredViewAsType(source, R.id.rzdk_btn, "field 'rzdkBtn'", ImageButton.class);
    target.callPhoneIv = Utils.findRequiredViewAsType(source, R.id.call_phone_iv, "field 'callPhoneIv'", ImageView.class);
    target.wangdianfenbuBtn = Utils.findRequiredViewAsType(source, R.id.wangdianfenbu_btn, "field 'wangdianfenbuBtn'", Button.class);
    target.unloginedViewRl = Utils.findRequiredViewAsType(source, R.id.unlogined_view_rl, "field 'unloginedViewRl'", RelativeLayout.class);
    target.loginedViewRl = Utils.findRequiredViewAsType(source, R.id.logined_view_rl, "field 'loginedViewRl'", RelativeLayout.class);
    target.myHomeTv = Utils.findRequiredViewAsType(source, R.id.my_home_tv, "field 'myHomeTv'", TextView.class);
    target.quitTv = Utils.findRequiredViewAsType(source, R.id.quit_tv, "field 'quitTv'", TextView.class);
    target.welcomeNameTv = Utils.findRequiredViewAsType(source, R.id.welcome_name_tv, "field 'welcomeNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.registerBtn = null;
    target.loginBtn = null;
    target.viewPager = null;
    target.indicator = null;
    target.zcgsBtn = null;
    target.dljzBtn = null;
    target.swchBtn = null;
    target.rzdkBtn = null;
    target.callPhoneIv = null;
    target.wangdianfenbuBtn = null;
    target.unloginedViewRl = null;
    target.loginedViewRl = null;
    target.myHomeTv = null;
    target.quitTv = null;
    target.welcomeNameTv = null;

    // Dropping the reference marks this binding as used up and releases the activity.
    this.target = null;
  }
}
