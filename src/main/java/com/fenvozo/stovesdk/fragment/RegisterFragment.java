/*
 * Builds a sign-up screen in code, with fields for e-mail, password and password confirmation, and
 * sends the entered values through RegisterPresenter when the confirm button is pressed. A shared
 * edit-text callback enables the button only while all three fields report isChecked, and a
 * floating guide label shows hints on focus. On a successful response the code clears guest
 * tokens, stores the parsed character list and login info in fields, and reports the result
 * through StoveNotifier in one of two formats chosen by mTransferModuleUseUI before closing.
 * setLoadType must run before onCreateView, because drawLayout reads mLoadType to decide the back
 * button and the title.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.FeedBridge;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.RegisterModel;
import com.fenvozo.stovesdkcore.presenter.RegisterPresenter;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends StoveCoreFragment {
    public static final String TAG = RegisterFragment.class.getSimpleName();

    private Context mContext;

    private StoveEditText mEtEmail;
    private StoveEditText mEtPassword;
    private StoveEditText mEtPasswordConfirm;

    private Button btConfirm;

    private RegisterPresenter mPresenter;

    /**
     * Taken from the activity intent extra in onCreate or from setRequestId, and echoed in every
     * notification this fragment sends; a non-null intent extra overwrites any value set earlier
     * by setRequestId, so setRequestId only wins when it is called after onCreate.
     */
    private String requestId = null;

    /**
     * Filled by the register response only when it carries account_info, then passed to
     * notifyRegister; without account_info it keeps its earlier value, which is null on first use.
     */
    private LoginInfo mLoginInfo = null;
    /**
     * Reset to null for each successful response, then taken from the response or from
     * Stove.getCharacterInfoList().
     */
    private ArrayList<CharacterInfoList> mCharacterInfoList = null;

    /**
     * Passed unchanged to requestRegister, so setTermsList has to be called before the confirm
     * button is pressed.
     */
    private ArrayList<Bundle> mTermsList;

    /**
     * Read both when the layout is built (back button, title) and when the request is sent (LOAD
     * sends 0, anything else 1; CONNECT adds an extra dialog).
     */
    private LoadAccountFragment.LoadType mLoadType = LoadAccountFragment.LoadType.LOAD;

    private ImageButton vBack;
    private ImageButton vClose;

    /**
     * Selects the JSON-string notification path in notifyRegister and the cancel notification on
     * close.
     */
    private boolean mTransferModuleUseUI = false;

    private ScrollView svOtherGame;

    private TextView tvGuide;
    /**
     * Set once the e-mail field first gains focus, so the e-mail hint appears only once per
     * fragment instance.
     */
    private boolean flagEmail;

    /**
     * Posted with a 2000 ms delay after the e-mail hint is shown; the password focus handlers
     * remove it so it cannot hide the password hint that replaced it.
     */
    private Runnable mDismissGuide = new Runnable() {
        @Override
        public void run() {
            tvGuide.setVisibility(View.GONE);
        }
    };

    /**
     * Passed to all three fields; the null checks cover calls made while drawLayout is still
     * assigning the fields one by one. For example, with e-mail and password checked but the
     * confirmation not checked, the button is set to 0.2 alpha and disabled.
     */
    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback(){
        @Override
        public void onChecked() {
            // Hides the password hint as soon as both password fields report checked, even if the
            // field holding focus does not change.
            if ( mEtPassword != null && mEtPasswordConfirm != null ) {
                if ( mEtPassword.isChecked() && mEtPasswordConfirm.isChecked() ) {
                    tvGuide.setVisibility(View.GONE);
                }
            }
            if ( btConfirm != null ) {
                if(mEtEmail != null && mEtPassword != null && mEtPasswordConfirm != null) {
                    if(mEtEmail.isChecked() && mEtPassword.isChecked() && mEtPasswordConfirm.isChecked() ) {
                        StoveUtils.setAlpha(btConfirm, 1.0f);
                        btConfirm.setEnabled(true);
                    } else {
                        StoveUtils.setAlpha(btConfirm, 0.2f);
                        btConfirm.setEnabled(false);
                    }
                }

            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Used as the context for every view built in drawLayout; cleared in onDestroy.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoveUtils.sendFixedAction(getActivity(), "view.settings.connect.signup");

        // The presenter lives for the fragment's lifetime and is released in onDestroy.
        mPresenter = new RegisterPresenter(getActivity());
        mPresenter.setUseUI(true);

        // The intent extra is read twice; the null check prevents a null from the intent from
        // overwriting a requestId that was already set.
        if (getActivity().getIntent() != null && getActivity().getIntent().getStringExtra("palmple_requestid") != null) {
            requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            StoveLogger.i(TAG, requestId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view hierarchy is created in code; no layout resource is inflated.
        FrameLayout rootLayout = new FrameLayout(mContext);
        layoutInit(rootLayout);
        return rootLayout;
    }

    private void layoutInit(FrameLayout rootLayout) {
        RelativeLayout mainLayout = drawLayout();
        rootLayout.addView(mainLayout);
    }

    private RelativeLayout drawLayout() {
        RelativeLayout mainLayout = new RelativeLayout(mContext);
        // Making the background clickable lets taps on empty space reach the listener that hides
        // the keyboard.
        mainLayout.setClickable(true);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoveUtils.hideKeyboard(mContext, v);
            }
        });
        setHomeLayoutSize(mainLayout);
        mainLayout.setBackgroundColor(Color.WHITE);

        // All child positions below are in this 660 by 660 design space; for example the close
        // button starts at x 550 with width 110, so its right edge lands at 660.
        ScalableLayout contentLayout = new ScalableLayout(mContext, 660.0f, 660.0f);

        // The back button exists only in the two connect modes; in LOAD mode vBack stays null and
        // only the close button is shown.
        if ( mLoadType == LoadAccountFragment.LoadType.CONNECT || mLoadType == LoadAccountFragment.LoadType.CONNECT_CHARACTER ) {
            vBack = new ImageButton(getContext());
            vBack.setClickable(true);
            vBack.setBackgroundColor(0);
            vBack.setImageResource(R.drawable.selector_btn_navi_back_def);
            contentLayout.addView( vBack, 0.0f, 0.0f, 110.0f, 75.0f);
            vBack.setOnClickListener(onClickListener);
        }

        vClose = new ImageButton(getContext());
        vClose.setClickable(true);
        vClose.setBackgroundColor(0);
        vClose.setImageResource(R.drawable.selector_btn_navi_close_def);
        contentLayout.addView( vClose, 550.0f, 0.0f, 110.0f, 75.0f);
        vClose.setOnClickListener(onClickListener);

        TextView tvTitle = new TextView(mContext);
        // LOAD uses the regular settings page title; every other load type uses the join label.
        if ( mLoadType == LoadAccountFragment.LoadType.LOAD )
            tvTitle.setText(R.string.settingswitchregular_ui_label_pagetitle);
        else
            tvTitle.setText(R.string.stovelink_ui_button_join);
        tvTitle.setMaxLines(1);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextColor(Color.parseColor("#2e2e2e"));
        tvTitle.setGravity(Gravity.CENTER);
        contentLayout.addView(tvTitle, 100.0f, 0.0f, 460.0f, 75.0f);
        contentLayout.setScale_TextSize(tvTitle, 32.0f);


        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#ec6e19"));
        contentLayout.addView(line, 0.0f, 80.0f, 660.0f, 2.0f);

        mEtEmail = new StoveEditText(mContext);
        mEtEmail.setTypeAndCallback(0, editTextCallback);
        mEtEmail.setBackgroundResource(R.drawable.selector_edittext);
        mEtEmail.setGravity(Gravity.CENTER_VERTICAL);
        mEtEmail.setPadding(40,0,40,0);
        mEtEmail.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtEmail.setHint(R.string.settingswitchregular_ui_input_email);
        mEtEmail.setTextColor(Color.parseColor("#2e2e2e"));
        mEtEmail.setSingleLine(true);
        mEtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The e-mail guide is shown only on the first focus
                if ( !flagEmail && hasFocus ) {
                    flagEmail = true;
                    tvGuide.setText(R.string.settingswitchregular_ui_layer_email);
                    tvGuide.setVisibility(View.VISIBLE);
                    tvGuide.postDelayed(mDismissGuide, 2000);
                }
            }
        });
        contentLayout.addView(mEtEmail, 50.0f, 120.0f, 560.0f, 100.0f);
        contentLayout.setScale_TextSize(mEtEmail, 31.0f);

        mEtPassword = new StoveEditText(mContext);
        mEtPasswordConfirm = new StoveEditText(mContext);

        // Each password field is given the other one, so both objects are constructed first at 223
        // and 224 before either is configured.
        mEtPassword.setCallbackAndPassword(3, editTextCallback, mEtPasswordConfirm);

        mEtPassword.setBackgroundResource(R.drawable.selector_edittext);
        mEtPassword.setGravity(Gravity.CENTER_VERTICAL);
        mEtPassword.setPadding(40,0,40,0);

        mEtPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtPassword.setHint(R.string.settingswitchregular_ui_input_password);
        mEtPassword.setTextColor(Color.parseColor("#2e2e2e"));
        mEtPassword.setSingleLine(true);
        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus; unless both passwords are already
                // checked, it shows the password hint and cancels the pending auto-dismiss, so the
                // hint stays until the callback at 97 hides it.
                if ( mEtPassword.isChecked() && mEtPasswordConfirm.isChecked() )
                    tvGuide.setVisibility(View.GONE);
                else {
                    tvGuide.setText(R.string.settingswitchregular_ui_layer_password);
                    tvGuide.setVisibility(View.VISIBLE);
                    tvGuide.removeCallbacks(mDismissGuide);
                }
            }
        });
        contentLayout.addView(mEtPassword, 50.0f, 230.0f, 560.0f, 100.0f);
        contentLayout.setScale_TextSize(mEtPassword, 31.0f);

        // Mirror of the link at 226, pointing the confirmation field back at the password field.
        mEtPasswordConfirm.setCallbackAndPassword(2, editTextCallback, mEtPassword);

        mEtPasswordConfirm.setBackgroundResource(R.drawable.selector_edittext);
        mEtPasswordConfirm.setGravity(Gravity.CENTER_VERTICAL);
        mEtPasswordConfirm.setPadding(40,0,40,0);

        mEtPasswordConfirm.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtPasswordConfirm.setHint(R.string.settingswitchregular_ui_input_passwordretype);
        mEtPasswordConfirm.setTextColor(Color.parseColor("#2e2e2e"));
        mEtPasswordConfirm.setSingleLine(true);
        mEtPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEtPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
        mEtPasswordConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( mEtPassword.isChecked() && mEtPasswordConfirm.isChecked() )
                    tvGuide.setVisibility(View.GONE);
                else {
                    tvGuide.setText(R.string.settingswitchregular_ui_layer_password);
                    tvGuide.setVisibility(View.VISIBLE);
                    tvGuide.removeCallbacks(mDismissGuide);
                }
            }
        });
        contentLayout.addView(mEtPasswordConfirm, 50.0f, 340.0f, 560.0f, 100.0f);
        contentLayout.setScale_TextSize(mEtPasswordConfirm, 31.0f);

        btConfirm = new Button(mContext);
        btConfirm.setBackgroundResource(R.drawable.selector_common_button);
        btConfirm.setText(R.string.settingswitchregular_ui_button_confirm);
        btConfirm.setGravity(Gravity.CENTER);
        btConfirm.setTextColor(Color.WHITE);
        // The button starts disabled and faded; only editTextCallback turns it on.
        StoveUtils.setAlpha(btConfirm, 0.2f);
        btConfirm.setEnabled(false);
        btConfirm.setOnClickListener(onClickListener);
        contentLayout.addView(btConfirm, 50.0f, 450.0f, 560.0f, 100.0f);
        contentLayout.setScale_TextSize(btConfirm, 34.0f);

        // Added last, so it is drawn over the title and close button it overlaps in the top 100
        // units of the design space.
        tvGuide = new TextView(getActivity());
        // These paddings are raw pixels, for example 45 px left and right, and do not scale with
        // the layout.
        tvGuide.setPadding((int)(45.0f), (int)(15.0f), (int)(45.0f), (int)(15.0f));
        tvGuide.setBackgroundResource(R.drawable.layer_popup_bg_b90);
        tvGuide.setTextColor(Color.WHITE);
        tvGuide.setGravity(Gravity.CENTER);
        tvGuide.setVisibility(View.GONE);
        contentLayout.addView(tvGuide, 0.0f, 0.0f, 660.0f, 100.0f);
        contentLayout.setScale_TextSize(tvGuide, 25.0f);

        mainLayout.addView(contentLayout);

        return mainLayout;
    }

    /**
     * One listener serves back, close and confirm, told apart by comparing the clicked view
     * against the stored fields.
     */
    private StoveSingleClickListener onClickListener =  new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if ( v == vBack ) {
                ((Activity)mContext).onBackPressed();
            } else if ( v == vClose ) {
                // In transfer-module mode, closing reports a cancellation BaseResult before the
                // fragment finishes; otherwise it just finishes.
                if ( mTransferModuleUseUI ) {
                    BaseResult result = new BaseResult(36, requestId, 39003, "Task canceled");
                    StoveNotifier.notifyBaseModel(result);
                }

                finish();
            } else if ( v == btConfirm ) {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.connect.signup.confirm");

                // Sends the raw field text, the fixed values 1, 1 and 0, a flag derived from
                // mLoadType, and the terms list; the anonymous listener handles the JSON reply.
                mPresenter.requestRegister(mEtEmail.getText().toString(), mEtPassword.getText().toString(), 1, 1, 0, mLoadType == LoadAccountFragment.LoadType.LOAD ? 0 : 1, mTermsList, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The progress bar is dismissed first, whatever the outcome.
                        StoveProgress.destroyProgressBar();

                        // optInt returns 0 when return_code is absent, so such a response is
                        // treated as success.
                        int returnCode = jsonObject.optInt("return_code");
                        String returnMessage = jsonObject.optString("return_message");

                        if ( returnCode == 0 ) {
                            String refreshToken = Stove.getRefreshToken();
                            // The stored guest refresh token is removed only when the current
                            // refresh token equals it, ignoring case.
                            if (refreshToken.equalsIgnoreCase(StoveFile.getGuestRefreshToken())) {
                                StoveFile.removeGuestRefreshToken();
                            }

                            JSONObject jsonObjectAccountInfo = jsonObject.optJSONObject("account_info");
                            // If the response has a character_info_list key, it is parsed with
                            // Gson, and a JSONException leaves the list null; without the key, the
                            // list already held by Stove is reused.
                            mCharacterInfoList = null;
                            if (jsonObject.has("character_info_list")) {
                                try {
                                    JSONArray jsonArrayCharacterInfoList = jsonObject.getJSONArray("character_info_list");
                                    mCharacterInfoList = StoveGson.gson.fromJson(jsonArrayCharacterInfoList.toString(), new TypeToken<ArrayList<CharacterInfoList>>() {
                                    }.getType());
                                } catch (JSONException e) {
                                    StoveLogger.w(TAG, e.getMessage(), e);
                                }
                            } else {
                                mCharacterInfoList = Stove.getCharacterInfoList();
                            }

                            // Login info is rebuilt and saved through the presenter only when
                            // account_info is present, using expires_in, access_token and
                            // refresh_token from the same response.
                            if ( jsonObjectAccountInfo != null ) {
                                AccountInfo accountInfo = StoveGson.gson.fromJson(jsonObjectAccountInfo.toString(), AccountInfo.class);
                                mLoginInfo = mPresenter.saveLoginInfo(
                                        accountInfo,
                                        Long.parseLong(jsonObject.optString("expires_in")),
                                        jsonObject.optString("access_token"),
                                        jsonObject.optString("refresh_token")
                                );
                            }

                            // These removals run on every successful response, whether or not the
                            // guest-token comparison above matched.
                            StoveShare.removeGuestRefreshToken(getContext());
                            FeedBridge.getInstance().removeOnlineToken(getContext());

                            // When checkNotice returns true, notifyRegister is not called from
                            // this handler and the fragment stays open.
                            if ( !checkNotice(requestId, jsonObject) ) {
                                // In CONNECT mode the result is held behind a non-cancelable OK
                                // dialog; other modes report it immediately.
                                if ( mLoadType == LoadAccountFragment.LoadType.CONNECT ) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(R.string.stovelink_alert_notice_all_game_link);
                                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            notifyRegister(returnCode, returnMessage);
                                        }
                                    });
                                    builder.setCancelable(false);
                                    builder.show();
                                } else {
                                    notifyRegister(returnCode, returnMessage);
                                }
                            }
                        } else {
                            // Failure routing: 10124 shows the e-mail-exists dialog, 10122 hands
                            // update_info to the inherited listener with a ban action, and any
                            // other code shows the server's return_message.
                            if ( returnCode == 10124 ) {
                                responseAleadyExistMember();
                            } else if ( returnCode == 10122 ) {
                                JSONObject jsonObjectBan = jsonObject.optJSONObject("update_info");
                                listener.onReceive(requestId, "com.palmple.action.BAN", jsonObjectBan);
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage(returnMessage);
                                builder.setCancelable(false);
                                builder.setPositiveButton(R.string.settingswitchregular_ui_button_confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Shows a non-cancelable dialog whose button only dismisses it, leaving the form open so the
     * user can enter another e-mail.
     */
    private void responseAleadyExistMember() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.register_alert_error_emailexist);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.settingswitchregular_ui_button_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reports a successful registration and closes the screen. In transfer-module mode, a
     * RegisterModel carrying 36 is turned into JSON with Gson and sent as a string, with a
     * BaseResult of -1 sent instead if the JSON cannot be built; otherwise the model is passed to
     * StoveNotifier.notifyRegister directly.
     */
    private void notifyRegister(int returnCode, String returnMessage) {
        if ( mTransferModuleUseUI ) {
            RegisterModel model = new RegisterModel(
                    36,
                    requestId, returnCode, returnMessage, mLoginInfo, mCharacterInfoList);
            try {
                JSONObject notifyJson = new JSONObject(StoveGson.gson.toJson(model));
                // optString falls back to "", so ui_num is removed only when Gson wrote a
                // non-empty value for it.
                if ( !notifyJson.optString("ui_num", "").equalsIgnoreCase("") ) {
                    notifyJson.remove("ui_num");
                }

                StoveNotifier.notifyResult(notifyJson.toString());
            } catch ( JSONException e ) {
                StoveLogger.w(TAG, e.getMessage(), e);

                BaseResult result = new BaseResult(36, requestId, -1, "Fail");
                StoveNotifier.notifyBaseModel(result);
            }
        } else {
            RegisterModel registerModel = new RegisterModel(requestId, returnCode, returnMessage, mLoginInfo, mCharacterInfoList);
            StoveNotifier.notifyRegister(registerModel);
        }

        // The toast text is a fixed literal, not a string resource.
        StoveToast.showToast(getActivity(), "Success!");

        // This may run from the CONNECT dialog callback, so the activity is checked for null or
        // finishing before finish is called.
        if ( getActivity() != null && !getActivity().isFinishing() )
            finish();
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden while mContext is still set, because it is nulled below.
        StoveUtils.hideKeyboard(mContext, mEtEmail);
        mPresenter.destroy();

        mContext = null;
        super.onDestroy();
    }

    /**
     * Must be called before onCreateView for the back button and title to reflect it.
     */
    public void setLoadType(LoadAccountFragment.LoadType loadType) {
        mLoadType = loadType;
    }

    public void setTermsList(ArrayList<Bundle> termsList) {
        mTermsList = termsList;
    }

    public void setTransferModuleUseUI(boolean transferModuleUseUI) {
        mTransferModuleUseUI = transferModuleUseUI;
    }

    public boolean isTransferModuleUseUI() {
        return mTransferModuleUseUI;
    }

    /**
     * Overrides the intent-derived id only when called after onCreate.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isShownOtherGameView() {
        return svOtherGame != null && svOtherGame.isShown();
    }
}
