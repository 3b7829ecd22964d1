/*
 * Dialog for rating a staff member: the commit button sends the star count with the stored login
 * token through the host BaseActivity's request helper, and a successful reply closes it, while
 * cancel just dismisses. The context must be a BaseActivity, since both the request and the toasts
 * go through it.
 */
package com.brinenex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brinenex.BuildConfig;
import com.brinenex.R;
import com.brinenex.base.BaseActivity;
import com.brinenex.nohttp.HttpListener;
import com.brinenex.utils.SharedPreferenceUtils;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给会计、财务顾问评分
 */
public class RatingDialog extends Dialog {

    @BindView(R.id.rating_bar)
    RatingBar ratingBar;

    private Context context;
    /**
     * type and staffId are sent unchanged with the score to say what is being rated.
     */
    private int type;
    private String staffId;
    /**
     * Request id given to BaseActivity.request and handed back in the callbacks.
     */
    private static final int RATING_REQUEST = 1;

    public RatingDialog(Context context, int themeResId, int type, String staffId) {
        super(context, themeResId);
        this.context = context;
        this.type = type;
        this.staffId = staffId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infaule_rating_dialog);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.rating_commit_btn, R.id.rating_cancel_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rating_commit_btn:
                // The cast drops the fraction, so a rating of 3.5 stars is sent as 3.
                ratingRequest((int) ratingBar.getRating());
                break;
            case R.id.rating_cancel_btn:
                this.dismiss();
                break;
        }
    }

    private void ratingRequest(int score) {
        // A POST expecting a JSON object; it goes out with a cancelable wait dialog, so backing
        // out of that dialog also cancels the request.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.finance-service.example/", RequestMethod.POST);
        request.add("apiCode", 80105);
        // Login values saved earlier; when none are saved, the defaults passed here are sent
        // instead.
        request.add("tokenId", SharedPreferenceUtils.getValue(context, "tokenId", 0L));
        request.add("token", SharedPreferenceUtils.getValue(context, "token", ""));
        request.add("type", type);
        request.add("staffId", staffId);
        request.add("score", score);
        ((BaseActivity) context).request(RATING_REQUEST, request, httpListener, true, true);
    }

    private HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only an HTTP 200 reply is read; any other status shows nothing.
            if (response.getHeaders().getResponseCode() == 200) {
                JSONObject object = response.get();
                Logger.json(object.toString());
                try {
                    ((BaseActivity) context).showToast(object.getString("msg"));
                    // The server's msg is shown first, but only code 0 closes the dialog, so after
                    // any other code the user can change the rating and commit again.
                    if (object.getInt("code") == 0) {
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failure details appear only in debug builds; other builds stay silent.
            if ("debug".equals(BuildConfig.BUILD_TYPE)) {
                ((BaseActivity) context).showMessageDialog(R.string.request_failed, response.getException().getMessage());
            }
        }
    };
}
