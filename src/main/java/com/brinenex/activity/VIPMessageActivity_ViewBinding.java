/*
 * Connects VIPMessageActivity's annotated fields to views in its inflated layout and wires its
 * click handler. The constructor looks up every view by id and throws an exception naming the
 * field when one is absent. For the four clickable links it keeps the view and attaches a
 * debouncing listener that forwards to onViewClicked. unbind reverses all of this and may run only
 * once per instance.
 */
package com.brinenex.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinenex.R;
import com.brinenex.widget.CommonTitleBar;

/**
 * Holding the target keeps the activity reachable until unbind clears it.
 */
public class VIPMessageActivity_ViewBinding<T extends VIPMessageActivity> implements Unbinder {
  protected T target;

  /**
   * These four fields each keep one clickable view so that unbind can remove its listener.
   */
  private View view2131296351;

  private View view2131296408;

  private View view2131296302;

  private View view2131296782;

  /**
   * Must run on the UI thread, as the annotation states, after the layout containing source is
   * inflated; VIPMessageActivity reaches it through ButterKnife.bind(this) in onCreate.
   */
  @UiThread
  public VIPMessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Looks the id up under source and casts it to the given class; the quoted text names the
    // field in the exception thrown when the view is missing or of another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
    target.userNameIsokIcon = Utils.findRequiredViewAsType(source, R.id.user_name_isok_icon, "field 'userNameIsokIcon'", ImageView.class);
    target.userNameIsokTv = Utils.findRequiredViewAsType(source, R.id.user_name_isok_tv, "field 'userNameIsokTv'", TextView.class);
    target.userNameContentTv = Utils.findRequiredViewAsType(source, R.id.user_name_content_tv, "field 'userNameContentTv'", TextView.class);
    target.memberCodeTv = Utils.findRequiredViewAsType(source, R.id.member_code_tv, "field 'memberCodeTv'", TextView.class);
    target.passwordContentTv = Utils.findRequiredViewAsType(source, R.id.password_content_tv, "field 'passwordContentTv'", TextView.class);
    target.phoneNumIsokIcon = Utils.findRequiredViewAsType(source, R.id.phone_num_isok_icon, "field 'phoneNumIsokIcon'", ImageView.class);
    target.phoneNumIsokTv = Utils.findRequiredViewAsType(source, R.id.phone_num_isok_tv, "field 'phoneNumIsokTv'", TextView.class);
    target.phoneNumContentTv = Utils.findRequiredViewAsType(source, R.id.phone_num_content_tv, "field 'phoneNumContentTv'", TextView.class);
    target.realNameAuthenticationIsokIcon = Utils.findRequiredViewAsType(source, R.id.real_name_authentication_isok_icon, "field 'realNameAuthenticationIsokIcon'", ImageView.class);
    target.realNameAuthenticationIsokTv = Utils.findRequiredViewAsType(source, R.id.real_name_authentication_isok_tv, "field 'realNameAuthenticationIsokTv'", TextView.class);
    target.realNameAuthenticationContentTv = Utils.findRequiredViewAsType(source, R.id.real_name_authentication_content_tv, "field 'realNameAuthenticationContentTv'", TextView.class);
    target.signingCertificationIsokIcon = Utils.findRequiredViewAsType(source, R.id.signing_certification_isok_icon, "field 'signingCertificationIsokIcon'", ImageView.class);
    target.signingCertificationIsokTv = Utils.findRequiredViewAsType(source, R.id.signing_certification_isok_tv, "field 'signingCertificationIsokTv'", TextView.class);
    target.signingCertificationContentTv = Utils.findRequiredViewAsType(source, R.id.signing_certification_content_tv, "field 'signingCertificationContentTv'", TextView.class);
    target.servicePeriodIsokIcon = Utils.findRequiredViewAsType(source, R.id.service_period_isok_icon, "field 'servicePeriodIsokIcon'", ImageView.class);
    target.servicePeriodIsokTv = Utils.findRequiredViewAsType(source, R.id.service_period_isok_tv, "field 'servicePeriodIsokTv'", TextView.class);
    target.servicePeriodContentTv = Utils.findRequiredViewAsType(source, R.id.service_period_content_tv, "field 'servicePeriodContentTv'", TextView.class);
    target.bankCardIsokIcon = Utils.findRequiredViewAsType(source, R.id.bank_card_isok_icon, "field 'bankCardIsokIcon'", ImageView.class);
    target.bankCardIsokTv = Utils.findRequiredViewAsType(source, R.id.bank_card_isok_tv, "field 'bankCardIsokTv'", TextView.class);
    target.bankCardContentTv = Utils.findRequiredViewAsType(source, R.id.bank_card_content_tv, "field 'bankCardContentTv'", TextView.class);
    // Clickable views are found first as a plain View and then cast into the field, so one lookup
    // serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.change_password_tv, "field 'changePasswordTv' and method 'onViewClicked'");
    target.changePasswordTv = Utils.castView(view, R.id.change_password_tv, "field 'changePasswordTv'", TextView.class);
    // Kept so unbind can detach this listener later.
    view2131296351 = view;
    // DebouncingOnClickListener ignores a repeat click arriving before the previous one has been
    // handled, so a quick double tap opens one screen; doClick passes the view to onViewClicked,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.do_real_name_authentication_tv, "field 'doRealNameAuthenticationTv' and method 'onViewClicked'");
    target.doRealNameAuthenticationTv = Utils.castView(view, R.id.do_real_name_authentication_tv, "field 'doRealNameAuthenticationTv'", TextView.class);
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_now_tv, "field 'applyNowTv' and method 'onViewClicked'");
    target.applyNowTv = Utils.castView(view, R.id.apply_now_tv, "field 'applyNowTv'", TextView.class);
    view2131296302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_now_tv, "field 'viewNowTv' and method 'onViewClicked'");
    target.viewNowTv = Utils.castView(view, R.id.view_now_tv, "field 'viewNowTv'", TextView.class);
    view2131296782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each lookup is independent, so binding this row last has no effect on the others.
    target.signingLl = Utils.findRequiredViewAsType(source, R.id.signing_ll, "field 'signingLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the views so a destroyed activity does not keep its layout
    // through them; afterwards those fields read null in the activity.
    target.titleBar = null;
    target.srl = null;
    target.userNameIsokIcon = null;
    target.userNameIsokTv = null;
    target.userNameContentTv = null;
    target.memberCodeTv = null;
    target.passwordContentTv = null;
    target.phoneNumIsokIcon = null;
    target.phoneNumIsokTv = null;
    target.phoneNumContentTv = null;
    target.realNameAuthenticationIsokIcon = null;
    target.realNameAuthenticationIsokTv = null;
    target.realNameAuthenticationContentTv = null;
    target.signingCertificationIsokIcon = null;
    target.signingCertificationIsokTv = null;
    target.signingCertificationContentTv = null;
    target.servicePeriodIsokIcon = null;
    target.servicePeriodIsokTv = null;
    target.servicePeriodContentTv = null;
    target.bankCardIsokIcon = null;
    target.bankCardIsokTv = null;
    target.bankCardContentTv = null;
    target.changePasswordTv = null;
    target.doRealNameAuthenticationTv = null;
    target.applyNowTv = null;
    target.viewNowTv = null;
    target.signingLl = null;

    // Each listener is removed before its stored view is dropped, since the view could not be
    // reached afterwards; the listeners capture target and would otherwise keep it alive through
    // the views.
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296408.setOnClickListener(null);
    view2131296408 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
    view2131296782.setOnClickListener(null);
    view2131296782 = null;

    // Cleared last, so the null check at the top reflects whether this whole sequence has already
    // run.
    this.target = null;
  }
}
