/*
 * Runs a social or email login with no visible UI of its own, choosing the flow from the
 * stove_join_type argument. onCreate builds the SocialLoginPresenter and reads optional JSON from
 * palmple_message for a transfer flag, load type and age. onViewCreated then reads the request id
 * and login type and starts the matching presenter call. Activity results go to the presenter,
 * which is destroyed along with the fragment.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModuleFragment extends StoveCoreFragment {
    private static final String TAG = "LoginModuleFragment";
    /**
     * Stays -1 only when there are no arguments. Bundle.getInt returns 0 for a missing key, so a
     * bundle without stove_join_type yields 0, which matches no branch.
     */
    private int mLoginType = -1;
    private SocialLoginPresenter mPresenter;
    private boolean mIsTransfer = false;
    private String mReqId;
    /**
     * Set from the JSON age field or through setmAge; it reaches the presenter only if set before
     * onViewCreated.
     */
    private String mAge;

    public String getmAge() {
        return mAge;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees each result before the base class does.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {

        // A cancel is reported only in transfer mode and only for types 9, 10 and 2; types 6 and 3
        // fall to default and do nothing.
        if (mIsTransfer) {
            switch (mLoginType) {
                case 9:
                case 10:
                case 2:
                    StoveNotifier.notifyBaseModel(new BaseResult(36, mReqId, 39003, "Task canceled"));
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SocialLoginPresenter(getActivity());
        mPresenter.setLoginModule(true);
        mPresenter.setUseUI(true);

        // Missing arguments or malformed JSON turn transfer off. Any load_type other than
        // CONNECT_CHARACTER, including an absent one, selects CONNECT.
        if (getArguments() != null && getArguments().containsKey("palmple_message")) {
            String message = getArguments().getString("palmple_message");

            try {
                JSONObject object = new JSONObject(message);
                mIsTransfer = object.optBoolean("stove_transfer", false);

                mPresenter.setTransfer(mIsTransfer);

                if (mIsTransfer) {
                    String loadType = object.optString("load_type");
                    if (LoadAccountFragment.LoadType.CONNECT_CHARACTER.name().equals(loadType)) {
                        mPresenter.setLoadType(LoadAccountFragment.LoadType.CONNECT_CHARACTER);
                    } else {
                        mPresenter.setLoadType(LoadAccountFragment.LoadType.CONNECT);
                    }
                }

                if (!TextUtils.isEmpty(object.optString("age"))) {
                    mAge = object.optString("age");
                }
            } catch (JSONException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
                mPresenter.setTransfer(false);
            }
        } else {
            mPresenter.setTransfer(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An empty placeholder view; the login starts from onViewCreated.
        View view = new View(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        mPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            mReqId = bundle.getString("palmple_requestid");
            mLoginType = bundle.getInt("stove_join_type");
        }

        if (mLoginType == -1) {
            StoveLogger.e(TAG, "JoinType Error is not null...");
            return;
        }

        if (!TextUtils.isEmpty(mAge)) {
            mPresenter.setmAge(mAge);
        }
        if (mLoginType == 9) {

            mPresenter.loginByGoogle(mReqId, null);
        } else if (mLoginType == 2) {

            mPresenter.loginByFacebook(mReqId, null);
        } else if (mLoginType == 6) {

            mPresenter.loginByNaver(mReqId, null);

        } else if (mLoginType == 10) {
            // Type 10 is the email and password login. It clears the dim behind the window and
            // turns off the progress bar. Here the bundle is never null, since a null bundle
            // returned early, so email and password take the argument values and become null if
            // those keys are missing.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            String email = "";
            String password = "";

            if (bundle != null) {
                email = bundle.getString("email");
                password = bundle.getString("password");
            }

            mPresenter.setUseProgressBar(false);

            mPresenter.requestLogin(mReqId, email, password, 1);
        } else if (mLoginType == 3) {

            mPresenter.loginByTwitter(mReqId, null);
        }
    }

    public void setmAge(String age) {
        this.mAge = age;
    }
}
