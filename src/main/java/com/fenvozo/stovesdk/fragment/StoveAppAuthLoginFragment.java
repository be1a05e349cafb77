/*
 * Starts the Stove app authentication as soon as it is created. onCreate configures an
 * AppAuthPresenter for login, auto-join and module use, gives it the intent's palmple_requestid,
 * and calls requestTempCode. Activity results are passed to the presenter, and onDestroy releases
 * it along with the progress bar.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.presenter.AppAuthPresenter;
import com.fenvozo.stovesdkcore.utils.StoveProgress;

public class StoveAppAuthLoginFragment extends StoveCoreFragment {

    private final String TAG = StoveAppAuthLoginFragment.class.getSimpleName();
    private String requestId = "";
    private AppAuthPresenter mLoginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mLoginPresenter = new AppAuthPresenter(getActivity());
        mLoginPresenter.setLogin(true);
        mLoginPresenter.setAutoJoin(true);
        mLoginPresenter.setLoginModule(true);

        if (null != getActivity().getIntent()) {
            requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
        }
        // The id has to be set before requestTempCode; it is null if the intent lacks the extra.
        mLoginPresenter.setRequestId(requestId);
        mLoginPresenter.requestTempCode();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        StoveProgress.destroyProgressBar();
        mLoginPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLoginPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
