/*
 * Fragment base whose showToast forwards to the host BaseActivity and does nothing when the
 * fragment is detached or hosted by another activity.
 */
package com.brinenex.base;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    public void showToast(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(msg);
        }
    }
}
