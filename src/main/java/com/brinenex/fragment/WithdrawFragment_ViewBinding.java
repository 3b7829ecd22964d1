/*
 * Connects a WithdrawFragment to its inflated layout. The constructor looks up the balance text
 * view and the amount input and stores them on the target, then wires the confirm button to the
 * target's onViewClicked through a debouncing listener. unbind reverses all of that and may be
 * called only once, after which the target's fields and the button's click handler are null.
 */
package com.brinenex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brinenex.R;

public class WithdrawFragment_ViewBinding<T extends WithdrawFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the same button.
   */
  private View confirmWithdrawBtn;

  @UiThread
  public WithdrawFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.withdrawalBalanceTv = Utils.findRequiredViewAsType(source, R.id.withdrawal_balance_tv, "field 'withdrawalBalanceTv'", TextView.class);
    target.withdrawEt = Utils.findRequiredViewAsType(source, R.id.withdraw_et, "field 'withdrawEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm_withdraw_btn, "method 'onViewClicked'");
    confirmWithdrawBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.withdrawalBalanceTv = null;
    target.withdrawEt = null;

    confirmWithdrawBtn.setOnClickListener(null);
    confirmWithdrawBtn = null;

    this.target = null;
  }
}
