/*
 * Starts a Google (type 9), Facebook (type 2) or Naver (type 6) login through SocialLoginPresenter
 * as soon as its empty view is created, using the request id and type from the arguments. Activity
 * results are forwarded to the presenter, which is destroyed along with the fragment.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class LoginSocialFragment extends StoveCoreFragment {
    private static final String TAG = "LoginSocialFragment";
    /**
     * Stays -1 only without arguments. A missing stove_join_type key gives 0, and any type other
     * than 9, 2 or 6 starts nothing.
     */
    private int mLoginType = -1;
    private SocialLoginPresenter mPresenter;
    private String mReqId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new SocialLoginPresenter(getActivity());
        mPresenter.setLoginModule(true);
        mPresenter.setUseUI(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A placeholder view; nothing is drawn.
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

        if(mLoginType == -1) {
            StoveLogger.e(TAG, "JoinType Error is not null...");
            return;
        }

        if (mLoginType == 9) {

            mPresenter.loginByGoogle(mReqId, null);
        } else if (mLoginType == 2) {

            mPresenter.loginByFacebook(mReqId, null);
        } else if (mLoginType == 6) {
            mPresenter.loginByNaver(mReqId, null);
        }
    }
}
