/*
 * Shows an email-and-password login screen built entirely in code and sends the login through
 * RegisterPresenter in one of three modes held in mLoadType. The host sets the mode with
 * setLoadType and may prefill the fields with setIdPasswd before the fragment is created. onCreate
 * configures the presenter and the transfer-UI flag from the arguments, while onCreateView and
 * onConfigurationChanged both build the views through layoutInit and drawLayout. The login button
 * is enabled only while both fields report checked input. Its click runs requestLogin, whose
 * response handler stores character lists, saves login or transfer data, and sends each server
 * return code to a follow-up step or an alert. In transfer-UI mode, closing or going back reports
 * a cancel result through StoveNotifier before the fragment finishes.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.fragment.LoadAccountFragment.LoadType;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveTransfer;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.presenter.RegisterPresenter;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends StoveCoreFragment, from which replaceFragment, finish, checkNotice, notifyLogin,
 * setHomeLayoutSize and the listener used below are inherited, since none of them is declared
 * here.
 */
public class LoadAccountLoginByEmailFragment extends StoveCoreFragment
{
    public static final String TAG = "LoadAccountLoginByEmailFragment";

    /**
     * Created in onCreate and destroyed in onDestroy, so it must exist before any click handler
     * runs; every login request and every save step goes through it.
     */
    private RegisterPresenter mPresenter;
    private String mRequestId;// transfer용 request id.

    //load account 진입 타입(최초 실행 : LOAD / transfer 계정 연결 : CONNECT / transfer 캐릭터 연결 : CONNECT_CHARACTER)
    private LoadAccountFragment.LoadType mLoadType = LoadAccountFragment.LoadType.LOAD;

    //View
    private ImageButton mVBack;
    private ImageButton mVClose;
    private StoveEditText mEtEmail;
    private StoveEditText mEtPassword;
    private Button mBtLogin;
    private TextView mTvFindPw;
    private TextView mTvJoin;

    /**
     * Prefill values set by setIdPasswd. layoutInit copies them into the fields each time the
     * views are built, so they must be set before onCreateView to appear on first display.
     */
    private String mId;
    private String mPassword;
    private TextView mTvBack;

    /**
     * True only when the palmple_message argument's JSON has stove_transfer set. It hides the back
     * button and makes close and back report a cancel result before finishing.
     */
    boolean mTransferModuleUseUI         = false;
    //Listener
    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback()
    {
        @Override
        public void onChecked()
        {
            // Runs whenever either field re-checks its input. The button is enabled at full
            // opacity only when both fields report checked; otherwise it is dimmed to 0.2, which
            // matches its initial state in drawLayout.
            if (mEtEmail.isChecked() && mEtPassword.isChecked()) {
                mBtLogin.setEnabled(true);
                StoveUtils.setAlpha(mBtLogin, 1.0f);
            } else {
                mBtLogin.setEnabled(false);
                StoveUtils.setAlpha(mBtLogin, 0.2f);
            }
        }
    };

    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // The first chain handles the login button and the bottom links, and it sends the
            // fixed action before acting on login, join and find-password. A click on the close
            // button passes through this chain with no match.
            if (v == mBtLogin) {
                sendFixedAction(v);
                requestLogin();
            } else if (v == mTvBack) {
                getActivity().onBackPressed();
            } else if (v == mTvJoin) {
                sendFixedAction(v);
                // The join screen gets the terms and join arguments plus the transfer-UI flag, and
                // it receives the current mode through setLoadType so it follows the same connect
                // flow.
                Bundle bundle = new Bundle();
                bundle.putInt("uiID", 22);
                bundle.putInt("stove_term_type", 1);
                bundle.putInt("stove_join_type", 1);
                bundle.putBoolean("stove_transfer", true);
                bundle.putBoolean("stove_module_ui_transfer", mTransferModuleUseUI);
                Fragment fragment = new UserAgreeNewFragment();
                fragment.setArguments(bundle);
                ((UserAgreeNewFragment) fragment).setLoadType(mLoadType);
                replaceFragment(R.id.palmple_container, fragment, LoadAccountLoginByEmailFragment.class.getName());
            } else if (v == mTvFindPw) {
                sendFixedAction(v);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_visible_email", false);
                Fragment fragment = new FindPasswordFragment();
                fragment.setArguments(bundle);
                replaceFragment(R.id.palmple_container, fragment, LoadAccountLoginByEmailFragment.class.getName());
            }

            // This second chain matches the navigation buttons independently of the first. In
            // transfer-UI mode mVBack is never created and stays null, so only close can match
            // here.
            if(v == mVBack){
                getActivity().onBackPressed();
            } else if(v == mVClose){
                // Transfer callers are told the task was cancelled before the screen closes; in
                // other modes the screen just finishes.
                if(mTransferModuleUseUI){
                	StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, 39003, "Task canceled"));
                }
                finish();
            }
        }
    };

    private boolean flagEmail;

    /**
     * Acts only in transfer-UI mode, where it reports the same cancel result as the close button
     * and then finishes; in any other mode it does nothing.
     */
    public void onBackPressed() {
        if(mTransferModuleUseUI){
        	StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, 39003, "Task canceled"));
            finish();
        }
    }

    /**
     * Builds the whole view tree: a white parent, sized by setHomeLayoutSize, whose taps hide the
     * keyboard, holding a ScalableLayout. Each child is placed by left, top, width and height
     * within the 660-by-660 size given to that layout. The view fields are reassigned on every
     * call, so after a rebuild they point only at the new views.
     */
    private RelativeLayout drawLayout(){
        RelativeLayout parent = new RelativeLayout(getContext());
        parent.setClickable(true);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoveUtils.hideKeyboard(getContext(), v);
            }
        });
        setHomeLayoutSize(parent);

        parent.setBackgroundColor(Color.parseColor("#ffffffff"));

        ScalableLayout contentLayout = new ScalableLayout(getContext(), 660, 660);

        //transfer 모듈 UI 사용 시 뒤로 가기 버튼 없음
        if(!mTransferModuleUseUI){
            mVBack = new ImageButton(getContext());
            mVBack.setClickable(true);
            mVBack.setBackgroundColor(Color.TRANSPARENT);
            mVBack.setImageResource(R.drawable.selector_btn_navi_back_def);
            contentLayout.addView(mVBack, 0, 0, 110, 75);
            mVBack.setOnClickListener(clickListener);
        }

        mVClose = new ImageButton(getContext());
        mVClose.setClickable(true);
        mVClose.setBackgroundColor(Color.TRANSPARENT);
        mVClose.setImageResource(R.drawable.selector_btn_navi_close_def);
        contentLayout.addView(mVClose, 550, 0, 110, 75);
        mVClose.setOnClickListener(clickListener);

        TextView tvTitle = new TextView(getContext());
        // The title follows mLoadType, with one string for each of the three modes.
        switch (mLoadType) {
            case LOAD:
                tvTitle.setText(R.string.setting_ui_button_stoveload);
                break;
            case CONNECT:
                tvTitle.setText(R.string.setting_ui_button_stovelink);
                break;
            case CONNECT_CHARACTER:
                tvTitle.setText(R.string.setting_ui_button_character_link);
                break;
        }
        tvTitle.setMaxLines(1);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextColor(Color.parseColor("#2e2e2e"));
        tvTitle.setGravity(Gravity.CENTER);
        contentLayout.addView(tvTitle, 100, 0, 460, 75);
        contentLayout.setScale_TextSize(tvTitle, 32);

        View bgLine = new View(getContext());
        bgLine.setBackgroundColor(Color.parseColor("#ec6e19"));
        contentLayout.addView(bgLine, 0, 80, 660, 2);


        TextView tvDesc = new TextView(getContext());
        // Only LOAD uses the load description; both connect modes share the link text.
        if(mLoadType == LoadType.LOAD){
            tvDesc.setText(R.string.stoveload_ui_label_input_info);
        } else {
            tvDesc.setText(R.string.stovelink_ui_label_input_info);
        }
        tvDesc.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text));
        tvDesc.setGravity(Gravity.CENTER);
        contentLayout.addView(tvDesc, 50, 120, 560, 100);
        contentLayout.setScale_TextSize(tvDesc, 27);

        // Registered with the shared callback so that its checked state feeds the enable check for
        // the login button.
        mEtEmail = new StoveEditText(getContext());
        mEtEmail.setTypeAndCallback(4, editTextCallback);
        mEtEmail.setBackgroundResource(R.drawable.selector_edittext);
        mEtEmail.setGravity(Gravity.CENTER_VERTICAL);
        mEtEmail.setPadding(40, 0, 40, 0);
        mEtEmail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtEmail.setHint(R.string.settingswitchregular_ui_input_email);
        mEtEmail.setTextColor(Color.parseColor("#2e2e2e"));
        mEtEmail.setSingleLine(true);
        mEtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The first time the email field gains focus, flagEmail becomes true, and later focus
        // changes leave it unchanged.
        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!LoadAccountLoginByEmailFragment.this.flagEmail && hasFocus) {
                    LoadAccountLoginByEmailFragment.this.flagEmail = true;
                }
            }
        });
        contentLayout.addView(mEtEmail, 50, 230, 560, 100);
        contentLayout.setScale_TextSize(mEtEmail, 31);

        mEtPassword = new StoveEditText(getContext());
        // Uses the same shared callback as the email field, so both fields must be checked before
        // login is allowed.
        mEtPassword.setTypeAndCallback(1, editTextCallback);
        mEtPassword.setBackgroundResource(R.drawable.selector_edittext);
        mEtPassword.setGravity(Gravity.CENTER_VERTICAL);
        mEtPassword.setPadding(40, 0, 40, 0);
        mEtPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtPassword.setHint(R.string.settingswitchregular_ui_input_password);
        mEtPassword.setTextColor(Color.parseColor("#2e2e2e"));
        mEtPassword.setSingleLine(true);
        // Password input with suggestions turned off; the transformation method masks the typed
        // characters.
        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        contentLayout.addView(mEtPassword, 50, 340, 560, 100);
        contentLayout.setScale_TextSize(mEtPassword, 31);

        mBtLogin = new Button(getContext());
        mBtLogin.setBackgroundResource(R.drawable.selector_common_button);
        mBtLogin.setText(R.string.settingswitchregular_ui_button_confirm);
        mBtLogin.setGravity(Gravity.CENTER);
        mBtLogin.setTextColor(Color.WHITE);
        // Starts disabled and dimmed until the callback reports both fields checked.
        StoveUtils.setAlpha(mBtLogin, 0.2f);
        mBtLogin.setEnabled(false);
        mBtLogin.setOnClickListener(clickListener);
        contentLayout.addView(mBtLogin, 50, 450, 560, 100);
        contentLayout.setScale_TextSize(mBtLogin, 34);

        contentLayout.setClickable(true);

        // Only one bottom link is created: find-password in LOAD, or join in either connect mode.
        // The other field stays null, and layoutInit checks for that.
        if (mLoadType == LoadType.LOAD) {
            mTvFindPw = new TextView(getActivity());
            mTvFindPw.setText(R.string.login_ui_button_resetpassword);
            mTvFindPw.setGravity(Gravity.CENTER);
            mTvFindPw.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_f0562d_333333));
            mTvFindPw.setIncludeFontPadding(false);
            contentLayout.addView(mTvFindPw, 240, 570, 200, 70);
            contentLayout.setScale_TextSize(mTvFindPw, 32);
        } else if (mLoadType == LoadType.CONNECT || mLoadType == LoadType.CONNECT_CHARACTER) {
            mTvJoin = new TextView(getActivity());
            mTvJoin.setText(R.string.stovelink_ui_button_join);
            mTvJoin.setGravity(Gravity.CENTER);
            mTvJoin.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_f0562d_333333));
            mTvJoin.setIncludeFontPadding(false);
            mTvJoin.setClickable(true);
            mTvJoin.setPaintFlags(mTvJoin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            contentLayout.addView(mTvJoin, 250, 570, 150, 70);
            contentLayout.setScale_TextSize(mTvJoin, 32);
        }
        parent.addView(contentLayout);
        return parent;
    }


    /**
     * Attaches the built layout to the root and wires the bottom link listeners. It runs from
     * onCreateView and again after each configuration change, so the prefill from mId and
     * mPassword is applied on every rebuild, and text that was typed only into the old fields is
     * not carried over.
     */
    private void layoutInit(FrameLayout llParent) {
        llParent.setClickable(true);
        llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoveUtils.hideKeyboard(getActivity(), v);
            }
        });
        llParent.addView(drawLayout());

        //버튼 클릭
        mBtLogin.setOnClickListener(clickListener);

        if (mTvFindPw != null) {//load 일때만 사용
            mTvFindPw.setOnClickListener(clickListener);
        }

        if (mTvJoin != null) {//connect 일때만 사용
            mTvJoin.setOnClickListener(clickListener);
        }
        //값 넣어 주는 부분
        if (StoveUtils.isNull(this.mId) == false) {
            mEtEmail.setText(this.mId);
        }

        if (StoveUtils.isNull(this.mPassword) == false) {
            mEtPassword.setText(this.mPassword);
        }
    }

    /**
     * Maps the clicked view and the mode to one fixed action name. Login sends a confirm action
     * for its mode and falls back to the account action for LOAD. Join sends an action only in the
     * two connect modes. Any other view, which here means the find-password link, sends the
     * find-password action.
     */
    private void sendFixedAction(View view) {
        if (view == mBtLogin) {
            if (mLoadType == LoadType.CONNECT) {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.connect.email.confirm");
            } else if (mLoadType == LoadType.CONNECT_CHARACTER) {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.character.connect.email.confirm");
            } else {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.account.email.confirm");
            }
        } else if (view == mTvJoin) {
            if (mLoadType == LoadType.CONNECT) {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.connect.email.signup");
            } else if (mLoadType == LoadType.CONNECT_CHARACTER) {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.character.connect.email.signup");
            }
        } else {
            StoveUtils.sendFixedAction(getActivity(), "click.settings.account.email.find.pw");
        }
    }

    /**
     * Reads the current field text each time it runs, so the retries from the withdrawal and
     * sleep-account dialogs send whatever the fields hold at that moment. Nothing is sent if
     * either field is empty.
     */
    private void requestLogin() {
        // 변수 초기화
        String email = mEtEmail.getText().toString();
        String password = mEtPassword.getText().toString();

        if(TextUtils.isEmpty(email) == false && TextUtils.isEmpty(password) == false) {
            // Connect flag passed to the presenter: 1 for CONNECT or CONNECT_CHARACTER and 0 for
            // LOAD. For example, a character-link login sends 1.
            int connect = mLoadType == LoadType.CONNECT || mLoadType == LoadType.CONNECT_CHARACTER ? 1 : 0;
            // 요청
            mPresenter.requestLogin(
                    email,
                    password,
                    1, connect, null,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            // The progress bar is removed before any parsing, so it is gone
                            // whichever branch runs below.
                            StoveProgress.destroyProgressBar();

                            // optInt yields 0 when return_code is absent, and this handler treats
                            // 0 as success.
                            final int returnCode = response.optInt("return_code");
                            final String returnMessage = response.optString("return_message");
                            // account stays null when account_info is missing. Later branches test
                            // it before use, but notifyLogin receives it even when it is null.
                            final JSONObject accountInfo = response.optJSONObject("account_info");
                            AccountInfo account = null;
                            if(accountInfo != null){
                                account = StoveGson.gson.fromJson(accountInfo.toString(), AccountInfo.class);
                            }
                            String accessToken = response.optString("access_token");
                            ArrayList<CharacterInfoList> character_info_list = null;

                            // The character list is stored for transfer in both connect modes and
                            // in the Stove store for LOAD. If the value is not a JSON array, the
                            // exception is logged and the list passed on below stays null.
                            if(response.has("character_info_list") == true){
                                JSONArray characterInfoListArray = null;
                                try
                                {
                                    characterInfoListArray = response.getJSONArray("character_info_list");
                                    character_info_list = StoveGson.gson.fromJson(characterInfoListArray.toString(), new TypeToken<ArrayList<CharacterInfoList>>(){}.getType());
                                    if(mLoadType == LoadType.CONNECT || mLoadType == LoadType.CONNECT_CHARACTER){
                                        StoveTransfer.getInstance().setCharacterInfoList(character_info_list);
                                    }else {
                                        Stove.setCharacterInfoList(character_info_list);
                                    }


                                }
                                catch (JSONException e)
                                {
                                    StoveLogger.w(TAG,e.getMessage(),e);
                                }
                            }
                            // Success branches by mode. LOAD saves the session and picks a next
                            // step, while both connect modes save transfer data and start a
                            // server-side check.
                            if(returnCode == 0){
                                if(mLoadType == LoadType.LOAD){
                                    if(account != null){
                                        // expires_in must parse as a decimal long. Long.parseLong
                                        // throws NumberFormatException on an empty or non-numeric
                                        // value, and optString returns an empty string when the
                                        // key is missing.
                                        mPresenter.saveLoginInfo(
                                                account,
                                                character_info_list, Long.parseLong(response.optString("expires_in")),
                                                response.optString("access_token"),
                                                response.optString("refresh_token"));
                                    }

                                    // When checkNotice returns true, the heartbeat update and the
                                    // next-step routing below are skipped.
                                    if(!checkNotice(mRequestId, response))
                                    {
                                        if(!StoveConfig.STOVE_FLAG_FIX_HEARTBEAT_TIME)
                                        {
                                            // The heartbeat interval becomes half of expires_in,
                                            // rounded. For example, 3600 gives 1800, and 3601
                                            // gives 3601 / 2f = 1800.5, which rounds to 1801. This
                                            // step is skipped when STOVE_FLAG_FIX_HEARTBEAT_TIME
                                            // is set.
                                            HeartbeatService.HEART_BEAT_TIME = Math.round(Long.parseLong(response.optString("expires_in")) / 2f);
                                            StoveLogger.i(TAG, "HEART_BEAT_TIME is changed -> " + HeartbeatService.HEART_BEAT_TIME);
                                        }

                                        // 패스워드 변경 비지니스 플로우
                                        if(account != null && "N".equals(account.getPwd_policy_yn()))
                                        {
                                            // The password-policy check comes first, so an account
                                            // needing a password change is sent to that action
                                            // even if it is also a first play. A null account
                                            // skips both checks and goes straight to notifyLogin.
                                            listener.onReceive(mRequestId, "com.palmple.action.CHANGE_PASSWD", null);
                                        }
                                        // 약관 동의 비지니스 플로우
                                        else if(account != null && "Y".equals(account.getGame_first_play_yn()))
                                        {
                                            Bundle bundle = new Bundle();
                                            // The terms step receives the mode by its enum name,
                                            // always LOAD in this branch.
                                            bundle.putString("load_type", LoadType.LOAD.name());
                                            listener.onReceive(mRequestId, "com.palmple.action.TERMS", bundle);
                                        }
                                        // 회원의 경우
                                        else
                                        {
                                            notifyLogin(getContext(), true, "", returnCode, returnMessage, account);
                                        }
                                    }

                                }else if(mLoadType == LoadType.CONNECT){
                                    // The presenter gets this screen's request id before it saves
                                    // transfer data and starts the transfer check.
                                    mPresenter.setRequestId(mRequestId);
                                    // Long.valueOf follows the same parse rule as above, so a
                                    // missing or non-numeric expires_in throws here too.
                                    mPresenter.saveTransferInfo(account, character_info_list, accessToken, Long.valueOf(response.optString("expires_in")));

                                    //최초 stove 연결시 transfer 정보 서버 전송
                                    mPresenter.requestTransferCheck();
                                }else if(mLoadType == LoadType.CONNECT_CHARACTER){
                                    mPresenter.setRequestId(mRequestId);
                                    mPresenter.saveTransferInfo(account, character_info_list, accessToken, Long.valueOf(response.optString("expires_in")));
                                    // Character link saves the same transfer data but starts the
                                    // character overwrite check instead of the transfer check.
                                    mPresenter.requestCharacterOverwriteCheck();

                                }
                            } else if(returnCode == 10172) {	// 탈퇴 계정 - 팝업
                                // The member number is -1 when no account_info came back.
                                long member_no = account != null ? account.getMember_no() : -1;
                                String withdrawal_dt = response.optString("withdrawal_dt");
                                // optLong gives 0 for any missing time, and these values are
                                // handed to the alert unchanged.
                                long withdraw_request_dt = response.optLong("withdraw_request_dt");
                                long withdraw_predict_dt = response.optLong("withdraw_predict_dt");

                                StoveUtils.showUnregisterAccountAlert(getActivity(), member_no, accessToken, mRequestId,
                                        withdrawal_dt, withdraw_request_dt, withdraw_predict_dt,
                                        new StoveUtils.OnUnregistAccountListener() {
                                            @Override
                                            public void onUnregistCancel(int returnCode, String returnMsg)
                                            {
                                                // A successful cancel of the withdrawal retries the
                                                // login with the current field text; any other
                                                // result shows the returned message.
                                                if (returnCode == 0) {
                                                    requestLogin();
                                                }
                                                else
                                                {
                                                    StoveUtils.showAlert(getActivity(), "", returnMsg);
                                                }
                                            }

                                            @Override
                                            public void onUnregistPopupClose()
                                            {
                                                // 페이스북 로그아웃
                                                if(!FacebookSdk.isInitialized())
                                                {
                                                    FacebookSdk.sdkInitialize(getActivity());
                                                }
                                                LoginManager loginManager = LoginManager.getInstance();
                                                if(loginManager != null) loginManager.logOut();
                                            }
                                        });
                            } else if(returnCode == 10102){
                                // For this code the dialog shows a fixed check-account-or-password
                                // string rather than the server's message.
                                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
                                mAlertDialog.setMessage(R.string.check_account_or_password);
                                mAlertDialog.setCancelable(false);
                                mAlertDialog.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                mAlertDialog.show();
                            } else if(returnCode == 10122) {
                                // Same code, different text: LOAD uses the load punishment string,
                                // and both connect modes use the link string.
                                if(mLoadType == LoadType.LOAD){ //stoveload
                                    StoveUtils.showAlert(getActivity(), "", R.string.stoveload_alert_error_punish, null);
                                }else{ //stovelink
                                    StoveUtils.showAlert(getActivity(), "", R.string.stovelink_alert_error_punish, null);
                                }
                            } else if (StoveUtils.isStoveAuthRestriction(returnCode)) {
                                showNoticeDialog(response, account, accessToken);
                            } else if (returnCode == 10178) {
                                // Shows a fixed notice string with the punishment confirm button.
                                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
                                mAlertDialog.setMessage(R.string.login_alert_notice_unregister_confirm_description);
                                mAlertDialog.setCancelable(false);
                                mAlertDialog.setPositiveButton(R.string.common_ui_button_punishconfirm,new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                mAlertDialog.show();
                            } else {
                                // Any remaining code shows the server's return_message unchanged.
                                // The dialog is not cancelable, so only its button closes it.
                                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
                                mAlertDialog.setMessage(returnMessage);
                                mAlertDialog.setCancelable(false);
                                mAlertDialog.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                mAlertDialog.show();
                            }
                        }
                    },
                    null);
        }
    }

    /**
     * The request id comes from the host activity's palmple_requestid intent extra and is null
     * when that extra is absent. It is read here, after onCreate, and is used in every later
     * notify and presenter call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getActivity().getIntent() != null)
        {
            mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            StoveLogger.i(TAG, mRequestId);
        }

        // The root is a FrameLayout, which onConfigurationChanged relies on when it casts getView
        // back.
        FrameLayout llParent = new FrameLayout(getActivity());

        layoutInit(llParent);

        return llParent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sends the view action for the mode set by setLoadType, so setLoadType must be called
        // before the fragment is created. LOAD, and any other value, uses the account action.
        if (mLoadType == LoadAccountFragment.LoadType.CONNECT)
        {
            StoveUtils.sendFixedAction(getActivity(), "view.settings.connect.email");
        }
        else
            if (mLoadType == LoadType.CONNECT_CHARACTER)
            {
                StoveUtils.sendFixedAction(getActivity(), "view.settings.character.connect.email");
        }
        else
        {
            StoveUtils.sendFixedAction(getActivity(), "view.settings.account.email");
        }
        //*** 사용될 data 초기화
        mPresenter = new RegisterPresenter(getActivity());
        // The presenter is built before the arguments are read, because both argument branches
        // below configure it.
        mPresenter.setUseUI(true);
        if (getArguments() != null)
        {
            boolean isTransfer = false;
            // Two argument forms are accepted. A palmple_message JSON sets the transfer-UI flag on
            // this fragment and on the presenter, while a plain stove_transfer boolean sets only
            // the presenter's transfer flag.
            if (getArguments().containsKey("palmple_message"))
            {
                String message = getArguments().getString("palmple_message");

                try
                {
                    JSONObject jBody = new JSONObject(message);
                    mTransferModuleUseUI = jBody.optBoolean("stove_transfer", false);
                    mPresenter.setTransfer(mTransferModuleUseUI);
                    mPresenter.setLoginModule(mTransferModuleUseUI);
                    mPresenter.setTransferModuleUseUI(mTransferModuleUseUI);

                    String loadType = jBody.optString("load_type");
                    // Only CONNECT_CHARACTER in load_type changes the presenter's load type;
                    // mLoadType on this fragment is left as it was.
                    if (LoadType.CONNECT_CHARACTER.name().equals(loadType))
                    {
                        mPresenter.setLoadType(LoadType.CONNECT_CHARACTER);
                    }
                }
                catch (JSONException e)
                {
                    // If the message is not valid JSON, the error is logged and
                    // mTransferModuleUseUI stays false.
                    StoveLogger.w(TAG, e.getMessage(), e);
                }

            } else {
                isTransfer = getArguments().getBoolean("stove_transfer", false);
                mPresenter.setTransfer(isTransfer);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // The presenter, the keyboard and the progress bar are released before super.onDestroy
        // runs.
        mPresenter.destroy();

        StoveUtils.hideKeyboard(getActivity(), mEtEmail);
        StoveProgress.destroyProgressBar();

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the view for the new configuration in place. The cast holds because
        // onCreateView returns a FrameLayout.
        populateViewForOrientation((FrameLayout) getView());
    }

    private void populateViewForOrientation(FrameLayout rootView) {
        // The old tree is cleared before layoutInit adds a new one, so only one layout is attached
        // at a time.
        rootView.removeAllViewsInLayout();
        layoutInit(rootView);
    }

    /**
     * Only stores the values; they appear in the fields the next time layoutInit runs.
     */
    public void setIdPasswd(String id, String passwd) {
        this.mId = id;
        this.mPassword = passwd;
    }

    /**
     * Must be called before onCreate, because the fixed action, the titles, the bottom link and
     * the connect flag all read mLoadType.
     */
    public void setLoadType(LoadType loadType){
        mLoadType = loadType;
    }

	/**
	 * Handles the auth-restriction codes. It shows a sleep-account alert for return code 11239
	 * when there is no notice_info, a restriction dialog when notice_info is present, and
	 * otherwise a plain message.
	 */
	private void showNoticeDialog(JSONObject response, AccountInfo account, String accessToken)
	{
		final JSONObject noticeInfo = response.optJSONObject("notice_info");
		final int returnCode = response.optInt("return_code");
		final String returnMessage = response.optString("return_message");

		StoveLogger.d(TAG, "showNoticeDialog returnCode : " + returnCode + "  returnMessage : " + returnMessage);
		if (returnCode == 11239 && noticeInfo == null) {

            // The member number is -1 when no account_info came back, as in the withdrawal branch.
            long member_no = account != null ? account.getMember_no() : -1;

            StoveUtils.showSleepAccountAlert(getActivity(), member_no, accessToken, false, mRequestId,
                    new StoveUtils.OnSleepAccountListener()
                    {
                        @Override
                        public void onAwake(int returnCode, String returnMsg)
                        {
                            // A successful wake retries the login. Code 39003 or an empty message
                            // shows nothing, and other failures show the returned message.
                            if(returnCode == 0)
                            {
                                requestLogin();
                            }
                            else if(returnCode != 39003 && !TextUtils.isEmpty(returnMsg))
                            {
                                StoveUtils.showAlert(getActivity(), "", returnMsg);
                            }
                        }
                    });
		} else if (noticeInfo != null) {
            // notice_info is parsed into NoticeInfo so that the dialog and its link button can
            // read the notice URL.
            final NoticeInfo noticeInfoObj = StoveGson.gson.fromJson(noticeInfo.toString(), NoticeInfo.class);
            final String noticeUrl = noticeInfoObj.getNotice_url();
            // Both buttons dismiss the dialog and, in transfer-UI mode, report the server code and
            // message through StoveNotifier. The second button also opens the notice URL in a web
            // page.
            StoveUtils.showStoveAuthRestrictionDialog(getActivity(), noticeInfoObj, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mTransferModuleUseUI)
                    {
                    	StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, returnCode, returnMessage));
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    StoveUtils.openNewWebPage(getActivity(), noticeUrl);
                    if (mTransferModuleUseUI)
                    {
                    	StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, returnCode, returnMessage));
                    }
                }
            });

		} else {
            // Restriction codes that arrive without notice_info, other than 11239, fall back to
            // showing the server message.
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
            mAlertDialog.setMessage(returnMessage);
            mAlertDialog.setCancelable(false);
            mAlertDialog.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mAlertDialog.show();
		}
	}
}
