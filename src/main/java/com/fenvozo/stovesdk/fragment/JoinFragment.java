/*
 * Signs up with e-mail and password through SocialLoginPresenter. The host must call the setters
 * before onCreateView, which reads mTermsInfoList: setBundleList for agreements picked on the
 * terms screen, setTermsInfoList when none were picked, plus setAge and setIsMainLaunch. onCreate
 * creates the presenter and reads the request id from the activity intent. onCreateView enables
 * the join button once all three fields pass their checks, and join sends the request; its
 * listener saves the login or shows an alert. onActivityResult and onDestroy forward to the
 * presenter.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Response;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.new_terms.GetTerms;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.StoveEditText;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * E-mail sign-up after the terms screen: e-mail, password and its confirmation, then a join
 * (join type 1) with the agreements chosen on the terms screen. When the terms screen was skipped,
 * the terms list is shown as a notice and joining counts as agreeing to it.
 */
public class JoinFragment extends StoveCoreFragment {
    private SocialLoginPresenter mPresenter;
    private String mRequestId;
    private String mAge;
    /**
     * Set by the host; only when true does back report a cancel and close.
     */
    private boolean isMainLaunch = false;
    /**
     * Agreements from the terms screen; when set, they are sent as they are and mTermsInfoList is
     * not used to build them.
     */
    private ArrayList<Bundle> mBundleList;
    private ArrayList<GetTerms.Value.TermsInfo> mTermsInfoList;

    private StoveEditText mEtEmail;
    private StoveEditText mEtPassword;
    private StoveEditText mEtPasswordConfirm;
    private Button mBtJoin;

    public void setAge(String age) {
        mAge = age;
    }

    public void setBundleList(ArrayList<Bundle> bundleList) {
        mBundleList = bundleList;
    }

    public void setIsMainLaunch(boolean isMainLaunch) {
        this.isMainLaunch = isMainLaunch;
    }

    public void setTermsInfoList(ArrayList<GetTerms.Value.TermsInfo> termsInfoList) {
        mTermsInfoList = termsInfoList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new SocialLoginPresenter(getActivity());
        // The presenter is set to UI mode and given the request id before any request is made.
        mPresenter.setUseUI(true);
        mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
        mPresenter.setRequestId(mRequestId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_join, container, false);
        mEtEmail = view.findViewById(R.id.et_join_email);
        mEtPassword = view.findViewById(R.id.et_join_password);
        mEtPasswordConfirm = view.findViewById(R.id.et_join_password_confirm);
        mBtJoin = view.findViewById(R.id.bt_join);
        // The terms notice is shown whenever a terms list was set.
        view.findViewById(R.id.tv_join_terms).setVisibility(mTermsInfoList != null ? View.VISIBLE : View.GONE);

        StoveEditText.StoveEditTextCallback callback = new StoveEditText.StoveEditTextCallback() {
            @Override
            public void onChecked() {
                // Recomputed on each field check, so the button is enabled only while e-mail,
                // password and confirmation all pass; each password field is given the other one.
                mBtJoin.setEnabled(mEtEmail.isChecked() && mEtPassword.isChecked() && mEtPasswordConfirm.isChecked());
            }
        };
        mEtEmail.setTypeAndCallback(StoveEditText.TYPE_EMAIL, callback);
        mEtPassword.setCallbackAndPassword(StoveEditText.TYPE_NEW_PASSWORD, callback, mEtPasswordConfirm);
        mEtPasswordConfirm.setCallbackAndPassword(StoveEditText.TYPE_PASSWORD_CONFIRM, callback, mEtPassword);
        mBtJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join();
            }
        });

        // The Google hint picker fills the e-mail when the caller asks for it.
        if (getArguments() != null && getArguments().getBoolean("enable_auth_credentials", false)) {
            mPresenter.startAuthCrediential(new SocialLoginPresenter.OnCredentialListener() {
                @Override
                public void OnResult(String email) {
                    mEtEmail.setText(email);
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter handles the result first, e.g. the e-mail picker started in onCreateView.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The presenter is cleaned up before the fragment's own onDestroy.
        mPresenter.destroy();
        super.onDestroy();
    }

    /**
     * Only a join that was the launched screen reports the cancel and closes.
     */
    public void onBackPressed() {
        // Otherwise back does nothing here.
        if (isMainLaunch) {
            StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39003, "Task canceled"));
            finish();
        }
    }

    private ArrayList<Bundle> termsAgreement() {
        // Agreements from the terms screen win, and with neither list null is sent. With only a
        // terms list, every term is agreed with "Y"; e.g. two terms give two bundles.
        if (mBundleList != null || mTermsInfoList == null) {
            return mBundleList;
        }
        ArrayList<Bundle> bundles = new ArrayList<>();
        for (GetTerms.Value.TermsInfo termsInfo : mTermsInfoList) {
            Bundle bundle = new Bundle();
            bundle.putString("terms_type_id", termsInfo.getTerms_type_id());
            bundle.putString("view_country_cd", termsInfo.getView_country_cd());
            bundle.putInt("version", termsInfo.getVersion());
            bundle.putInt("terms_contents_seq_no", termsInfo.getTerms_contents_seq_no());
            bundle.putString("agree_yn", "Y");
            bundles.add(bundle);
        }
        return bundles;
    }

    private void join() {
        StoveUtils.hideKeyboard(getActivity(), mEtEmail);
        String email = mEtEmail.getText().toString().trim();
        // Arguments as passed: trimmed e-mail, password as typed, join type 1, the e-mail twice
        // more, age, 0, "N", the agreements and null.
        mPresenter.requestJoin(email, mEtPassword.getText().toString(), 1, email, email, mAge, 0, "N", termsAgreement(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress bar is removed on any reply, before the code is read.
                StoveProgress.destroyProgressBar();
                int returnCode = response.optInt("return_code");
                String returnMessage = response.optString("return_message");
                // Code 0 is success. account_info is saved with the reply's tokens and expires_in
                // only when it is present, so accountInfo may be null in the login report.
                if (returnCode == 0) {
                    AccountInfo accountInfo = null;
                    JSONObject account = response.optJSONObject("account_info");
                    if (account != null) {
                        accountInfo = StoveGson.gson.fromJson(account.toString(), AccountInfo.class);
                        mPresenter.saveLoginInfo(accountInfo, response.optLong("expires_in"), response.optString("access_token"), response.optString("refresh_token"));
                    }
                    // When checkNotice returns true, no login report is sent here.
                    if (!checkNotice(mRequestId, response)) {
                        notifyLogin(getActivity(), mRequestId, returnCode, returnMessage, accountInfo);
                    }
                } else {
                    // Code 10124 shows the e-mail-exists text; other codes show the server
                    // message, or the network text when that message is empty. The screen stays
                    // open for another try.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(returnCode == 10124 ? getString(R.string.register_alert_error_emailexist)
                                    : TextUtils.isEmpty(returnMessage) ? getString(R.string.common_ui_label_networkcontents) : returnMessage)
                            .setPositiveButton(R.string.register_ui_button_confirm, null)
                            .show();
                }
            }
        });
    }
}
