/*
 * Lets a signed-in user change their password in two steps inside one fragment whose views are all
 * built in code. The first panel sends the current password through CheckPasswordLoader. Return
 * code 0 swaps to a second panel, where the new password is typed twice and sent as a PUT request.
 * Callbacks from the StoveEditText fields enable or dim each confirm button, and one click
 * listener routes all taps. Return code 90001 in either step refreshes the access token and reruns
 * the same method. The isBack flag is set to true just before the activity is asked to go back,
 * and it can be read through isBack().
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.loader.CheckPasswordLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import org.json.JSONObject;

/**
 * 비밀번호를 변경하는 Fragment
 */
public class ResetPasswordFragment extends StoveCoreFragment {
    /**
     * Log tag, taken from the class name so it still matches if the class is renamed.
     */
    private final String TAG = ResetPasswordFragment.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDestroy; every view, dialog helper and progress bar in this
     * class is built from it, so it is only valid between those two callbacks.
     */
    private Context mContext;

    private ImageButton vBack, vClose;
    private ScalableLayout slBeforePassword, slConfirmPassword;
    private Button btBeforeConfirm, btConfirm;
    private TextView btFindPassword;
    private TextView tvTitle;
    private StoveEditText etAfterPassword, etAfterPasswordConfirm, etBeforePassword;
    private ToggleButton checkBoxAfterConfirm;

    /**
     * StoveEditText calls this when the current-password field changes its check state. The button
     * gets full opacity and is enabled only while the field reports checked; otherwise it is
     * dimmed to 0.2 and disabled. The null guard covers callbacks that arrive after onDestroy has
     * released the views.
     */
    private StoveEditText.StoveEditTextCallback beforePasswordCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            if (etBeforePassword == null || btBeforeConfirm == null) {
                return;
            }
            if (etBeforePassword.isChecked()) {
                StoveUtils.setAlpha(btBeforeConfirm, 1f);
                btBeforeConfirm.setEnabled(true);
            } else {
                StoveUtils.setAlpha(btBeforeConfirm, 0.2f);
                btBeforeConfirm.setEnabled(false);
            }
        }
    };

    /**
     * Both new-password fields share this callback, so the button is re-evaluated from both states
     * whichever field changed. For example, if the first field is checked and the retype field is
     * not, the result is alpha 0.2 and disabled.
     */
    private StoveEditText.StoveEditTextCallback afterPasswordCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            if (etAfterPassword == null || btConfirm == null) {
                return;
            }
            if (etAfterPassword.isChecked() && etAfterPasswordConfirm.isChecked()) {
                StoveUtils.setAlpha(btConfirm, 1f);
                btConfirm.setEnabled(true);
            } else {
                StoveUtils.setAlpha(btConfirm, 0.2f);
                btConfirm.setEnabled(false);
            }
        }
    };
    /**
     * Set to true just before the activity is asked to go back, and false when the user cancels
     * the leave dialog; setBack lets outside code change it.
     */
    private boolean isBack = false;
    /**
     * Routes every tap by comparing the clicked view with the field references. Each of the five
     * views must register this listener, and the fields must still hold those same instances for a
     * branch to match.
     */
    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == vBack) {
                // On the first panel nothing has changed yet, so the user leaves at once. On the
                // second panel the user is first asked to confirm, because leaving drops the
                // verified step.
                if (slBeforePassword.isShown()) {
                    isBack = true;
                    getActivity().onBackPressed();
                } else {
                    isBack = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.passwordreset_alert_notice_backkey).setCancelable(false)
                            .setPositiveButton(R.string.passwordreset_alert_notice_backkey_button_out, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isBack = true;
                                    getActivity().onBackPressed();
                                }
                            }).setNegativeButton(R.string.passwordreset_alert_notice_backkey_button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isBack = false;
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            } else if (v == vClose) {
                // The close button calls finish() directly and shows no confirmation dialog.
                finish();
            } else if (v == btBeforeConfirm) {
                // Sends a fixed tracking action before the password check starts.
                StoveUtils.sendFixedAction(getActivity(), "click.settings.account.reset.pw");
                // 비밀번호 확인
                checkPassword();
            } else if (v == btConfirm) {
                //비밀번호 변경
                resetPassword();
            } else if (v == btFindPassword) {
                // Opens the find-password screen in preview mode in the shared container and
                // passes this class's name to addFragment.
                FindPasswordFragment fragment = new FindPasswordFragment();
                fragment.setPreview(true);

                addFragment(R.id.palmple_container, fragment, ResetPasswordFragment.class.getName());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the view tracking action once, when the fragment is created.
        StoveUtils.sendFixedAction(getActivity(), "view.settings.account.reset.pw");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stores the host activity as the context that the view building in onCreateView relies
        // on.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StoveLogger.d(TAG, "ResetPasswordFragment onCreate()");

        // The root is a plain FrameLayout filled in code; no XML layout is inflated.
        FrameLayout layout = new FrameLayout(mContext);
        layoutInit(layout);

        return layout;
    }

    private void layoutInit(FrameLayout layout) {
        layout.addView(drawLayout());
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard while etBeforePassword is still set, so this must run before the
        // field references are cleared below.
        StoveUtils.hideKeyboard(getActivity(), etBeforePassword);

        // Removes any progress bar left by a request that is still in flight when the fragment is
        // destroyed.
        StoveProgress.destroyProgressBar();

        // Clears the view references; the null guards in both edit-text callbacks depend on these
        // being cleared.
        mContext = null;
        vBack = null;
        vClose = null;
        slBeforePassword = null;
        slConfirmPassword = null;
        btBeforeConfirm = null;
        btConfirm = null;
        btFindPassword = null;
        tvTitle = null;
        etAfterPassword = null;
        etAfterPasswordConfirm = null;
        etBeforePassword = null;

        super.onDestroy();
    }

    /**
     * Builds three blocks: a title bar, the current-password panel and the new-password panel,
     * which starts hidden. Each block is a ScalableLayout with a 660-unit design width, and each
     * child is placed with x, y, width and height in those units.
     */
    private RelativeLayout drawLayout() {
        RelativeLayout layout = new RelativeLayout(mContext);
        setHomeLayoutSize(layout);
        layout.setBackgroundColor(Color.WHITE);
        // The title bar is 660 by 82 units. Back sits at x 0 and close at x 550, each 110 wide, so
        // close ends at 660; the title fills x 100 to 560 between them.
        ScalableLayout slTitle = new ScalableLayout(mContext, 660, 82);
        //TITLE
        {
            vBack = new ImageButton(getContext());
            vBack.setClickable(true);
            vBack.setBackgroundColor(Color.TRANSPARENT);
            vBack.setImageResource(R.drawable.selector_btn_navi_back_def);
            slTitle.addView(vBack, 0, 0, 110, 75);
            vBack.setOnClickListener(onClickListener);

            vClose = new ImageButton(getContext());
            vClose.setClickable(true);
            vClose.setBackgroundColor(Color.TRANSPARENT);
            vClose.setImageResource(R.drawable.selector_btn_navi_close_def);
            slTitle.addView(vClose, 550, 0, 110, 75);
            vClose.setOnClickListener(onClickListener);

            tvTitle = new TextView(mContext);
            tvTitle.setText(R.string.accountpassword_ui_label_pagetitle);
            tvTitle.setMaxLines(1);
            tvTitle.setSingleLine(true);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTitle.setTextColor(Color.parseColor("#2e2e2e"));
            tvTitle.setGravity(Gravity.CENTER);
            slTitle.addView(tvTitle, 100, 0, 460, 75);
            slTitle.setScale_TextSize(tvTitle, 32);

            View vLine = new View(mContext);
            vLine.setBackgroundColor(Color.parseColor("#ec6e19"));
            // A 2-unit orange rule at y 80 fills the bottom of the 82-unit bar.
            slTitle.addView(vLine, 0, 80, 660, 2);
        }
        //Before Password
        {
            // This first panel is visible from the start; displayConfirmPassword hides it.
            slBeforePassword = new ScalableLayout(mContext, 660, 660);

            ImageView ivLock = new ImageView(mContext);
            ivLock.setBackgroundResource(R.drawable.icon_11);
            slBeforePassword.addView(ivLock, 290, 140, 80, 80);

            TextView tvDesc = new TextView(mContext);
            tvDesc.setText(R.string.accountpassword_ui_label_desc);
            tvDesc.setTextColor(Color.parseColor("#2e2e2e"));
            tvDesc.setGravity(Gravity.CENTER);
            slBeforePassword.addView(tvDesc, 50, 240, 560, 50);
            slBeforePassword.setScale_TextSize(tvDesc, 30);

            etBeforePassword = new StoveEditText(mContext);
            // Links the field to beforePasswordCallback, so btBeforeConfirm follows the field's
            // check state.
            etBeforePassword.setTypeAndCallback(1, beforePasswordCallback);
            etBeforePassword.setBackgroundResource(R.drawable.selector_edittext);
            etBeforePassword.setGravity(Gravity.CENTER_VERTICAL);
            etBeforePassword.setPadding(40, 0, 40, 0);
            etBeforePassword.setImeOptions(268435456);
            etBeforePassword.setHint(R.string.passwordreset_ui_input_password);
            etBeforePassword.setTextColor(Color.parseColor("#2e2e2e"));
            etBeforePassword.setSingleLine(true);
            etBeforePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Masks typed characters; the input type also turns off suggestions.
            etBeforePassword.setTransformationMethod(new PasswordTransformationMethod());
            slBeforePassword.addView(etBeforePassword, 50, 310, 560, 90);
            slBeforePassword.setScale_TextSize(etBeforePassword, 33);

            btBeforeConfirm = new Button(mContext);
            btBeforeConfirm.setBackgroundResource(R.drawable.selector_common_button);
            btBeforeConfirm.setText(R.string.accountpassword_ui_button_confirm);
            btBeforeConfirm.setGravity(Gravity.CENTER);
            btBeforeConfirm.setTextColor(Color.WHITE);
            // Starts dimmed and disabled; only beforePasswordCallback enables it.
            StoveUtils.setAlpha(btBeforeConfirm, 0.2f);
            btBeforeConfirm.setEnabled(false);
            btBeforeConfirm.setOnClickListener(onClickListener);
            slBeforePassword.addView(btBeforeConfirm, 50, 410, 560, 100);
            slBeforePassword.setScale_TextSize(btBeforeConfirm, 35);

            btFindPassword = new TextView(mContext);
            btFindPassword.setClickable(true);
            btFindPassword.setText(R.string.accountpassword_ui_button_passwordreset);
            btFindPassword.setGravity(Gravity.CENTER);
            btFindPassword.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_f0562d_333333));
            btFindPassword.setIncludeFontPadding(false);
            btFindPassword.setOnClickListener(onClickListener);
            slBeforePassword.addView(btFindPassword, 50, 550, 560, 70);
            slBeforePassword.setScale_TextSize(btFindPassword, 35);
        }
        //Confirm Password
        {
            // Stays GONE until checkPassword gets return code 0 and calls displayConfirmPassword.
            slConfirmPassword = new ScalableLayout(mContext, 660, 660);
            slConfirmPassword.setVisibility(View.GONE);
            //TEXT TOP
            {
                TextView tvDesc = new TextView(mContext);
                tvDesc.setText(R.string.passwordreset_ui_label_desc);
                tvDesc.setTextColor(Color.parseColor("#222222"));
                tvDesc.setGravity(Gravity.CENTER);
                slConfirmPassword.addView(tvDesc, 50, 100, 560, 100);
                slConfirmPassword.setScale_TextSize(tvDesc, 28);
            }
            //EDITTEXT
            {
                // Created before etAfterPassword so that it exists when passed as the partner
                // field on the next configuration call.
                etAfterPasswordConfirm = new StoveEditText(mContext);

                etAfterPassword = new StoveEditText(mContext);
                // Each new-password field gets the other as its partner, and both report to
                // afterPasswordCallback.
                etAfterPassword.setCallbackAndPassword(3, afterPasswordCallback, etAfterPasswordConfirm);
                etAfterPassword.setBackgroundResource(R.drawable.selector_edittext);
                etAfterPassword.setGravity(Gravity.CENTER_VERTICAL);
                etAfterPassword.setPadding(40, 0, 40, 0);
                etAfterPassword.setImeOptions(268435456);
                etAfterPassword.setHint(R.string.passwordreset_ui_input_password);
                etAfterPassword.setHintTextColor(Color.parseColor("#c3bfc1"));
                etAfterPassword.setTextColor(Color.parseColor("#2e2e2e"));
                etAfterPassword.setSingleLine(true);
                etAfterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                etAfterPassword.setTransformationMethod(new PasswordTransformationMethod());
                slConfirmPassword.addView(etAfterPassword, 50, 220, 560, 90);
                slConfirmPassword.setScale_TextSize(etAfterPassword, 26);

                // The partner link back to etAfterPassword is made only now, after that field
                // exists.
                etAfterPasswordConfirm.setCallbackAndPassword(2, afterPasswordCallback, etAfterPassword);
                etAfterPasswordConfirm.setBackgroundResource(R.drawable.selector_edittext);
                etAfterPasswordConfirm.setGravity(Gravity.CENTER_VERTICAL);
                etAfterPasswordConfirm.setPadding(40, 0, 40, 0);
                etAfterPasswordConfirm.setImeOptions(268435456);
                etAfterPasswordConfirm.setHint(R.string.passwordreset_ui_input_passwordretype);
                etAfterPasswordConfirm.setHintTextColor(Color.parseColor("#c3bfc1"));
                etAfterPasswordConfirm.setTextColor(Color.parseColor("#2e2e2e"));
                etAfterPasswordConfirm.setSingleLine(true);
                etAfterPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                etAfterPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
                slConfirmPassword.addView(etAfterPasswordConfirm, 50, 320, 560, 90);
                slConfirmPassword.setScale_TextSize(etAfterPasswordConfirm, 26);
            }
            //CHECKBOX
            {
                checkBoxAfterConfirm = new ToggleButton(mContext);
                checkBoxAfterConfirm.setBackgroundResource(R.drawable.selector_checkbox);
                // Checked by default. While checked, resetPassword sends logout_type ALL, and the
                // success path then also requires a usable value object in the response.
                checkBoxAfterConfirm.setChecked(true);
                slConfirmPassword.addView(checkBoxAfterConfirm, 50, 435, 30, 30);

                TextView tvCheckDesc = new TextView(mContext);
                tvCheckDesc.setText(R.string.password_change_check_title);
                tvCheckDesc.setTextColor(Color.parseColor("#888888"));
                tvCheckDesc.setLines(2);
                tvCheckDesc.setGravity(Gravity.LEFT);
                slConfirmPassword.addView(tvCheckDesc, 100, 430, 510, 80);
                slConfirmPassword.setScale_TextSize(tvCheckDesc, 26);
            }
            //BUTTON
            {
                btConfirm = new Button(mContext);
                btConfirm.setBackgroundResource(R.drawable.selector_common_button);
                btConfirm.setText(R.string.passwordreset_ui_button_confirm);
                btConfirm.setGravity(Gravity.CENTER);
                btConfirm.setTextColor(Color.WHITE);
                // Starts disabled; afterPasswordCallback enables it only when both new-password
                // fields are checked.
                StoveUtils.setAlpha(btConfirm, 0.2f);
                btConfirm.setEnabled(false);
                btConfirm.setOnClickListener(onClickListener);
                slConfirmPassword.addView(btConfirm, 50, 510, 560, 100);
                slConfirmPassword.setScale_TextSize(btConfirm, 35);
            }
        }

        // Adds the title bar, then the two panels, to the RelativeLayout in that order.
        layout.addView(slTitle);
        layout.addView(slBeforePassword);
        layout.addView(slConfirmPassword);

        return layout;
    }

    /**
     * True while the second panel is on screen; isShown also needs the view attached with all its
     * ancestors visible.
     */
    public boolean isConfirmView() {
        return slConfirmPassword.isShown();
    }

    /**
     * Shows a progress bar, then runs CheckPasswordLoader with the text in the current-password
     * field. Both callbacks remove the progress bar before acting on the result.
     */
    private void checkPassword() {
        StoveProgress.createProgressBar(mContext, true);

        LoadManager.startLoad(new CheckPasswordLoader(getActivity(), etBeforePassword.getText().toString(), new LoadTask.OnLoadListener<BaseResult>() {
            @Override
            public void onLoadFail(int code, String msg) {
                StoveProgress.destroyProgressBar();
                // A load failure only shows a developer toast with the loader's code and message;
                // the user stays on the first panel.
                StoveToast.showDevToast(getActivity(), "CheckPassword", code, msg);
            }


            @Override
            public void onLoadSuccess(BaseResult returnValue) {
                StoveProgress.destroyProgressBar();

                // A null result is reported as a network error with code 39001 through a developer
                // toast.
                if (null == returnValue) {
                    StoveToast.showDevToast(mContext, "CheckPassword", 39001, "Network Error");
                } else {
                    // Code 0 means the current password was accepted, so the view moves on to the
                    // new-password panel.
                    if (returnValue.getReturn_code() == 0) {
                        displayConfirmPassword();

                    } else if (returnValue.getReturn_code() == 10101) {
                        // 비밀번호 불일치
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // Code 10101 shows a mismatch notice, and the user stays on the first
                        // panel to try again.
                        builder.setMessage(R.string.passwordreset_alert_error_passwordmismatch).setCancelable(false)
                                .setPositiveButton(R.string.passwordreset_alert_error_passwordmismatch_button_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                    } else if (returnValue.getReturn_code() == 90001) {
                        // 토큰 만료 시 갱신 후 재시도
                        StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                            @Override
                            public void onComplete(int code, String message, String stoveAccessToken) {
                                // After a refresh that returns code 0 and a non-null token, the
                                // check runs again and reads the field text anew. Otherwise a
                                // developer toast is shown and the fragment is closed.
                                if (code == 0 && !StoveUtils.isNull(stoveAccessToken)) {
                                    checkPassword();
                                } else {
                                    StoveToast.showDevToast(getActivity(), "CheckPassword", code, message);
                                    finish();
                                }
                            }
                        });
                    } else {
                        // Any other code shows the server's own message in a dialog and also sends
                        // it to a developer toast.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(returnValue.getReturn_message()).setCancelable(false)
                                .setPositiveButton(R.string.passwordreset_alert_error_passwordmismatch_button_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                        StoveToast.showDevToast(getActivity(), "CheckPassword", returnValue.getReturn_code(), returnValue.getReturn_message());
                    }
                }
            }
        }));
    }

    /**
     * Shows the first panel and its title again and hides the second panel.
     */
    public void displayBeforePassword() {
        tvTitle.setText(R.string.accountpassword_ui_label_pagetitle);
        slBeforePassword.setVisibility(View.VISIBLE);
        slConfirmPassword.setVisibility(View.GONE);
    }

    /**
     * Switches the title, hides the first panel and shows the second; isConfirmView reports true
     * after this.
     */
    public void displayConfirmPassword() {
        tvTitle.setText(R.string.passwordreset_ui_label_pagetitle);
        slBeforePassword.setVisibility(View.GONE);
        slConfirmPassword.setVisibility(View.VISIBLE);
    }


    /**
     * Sends the new password as a JSON PUT through newStoveRequest and queues it on
     * RequestManager. The progress bar shown here is removed in both the response listener and the
     * error listener.
     */
    private void resetPassword() {
        StoveProgress.createProgressBar(mContext, true);
        try {
            JSONObject params = new JSONObject();
            params.put("member_no", Stove.getMemberNo());
            // Only the first field's text is sent; the retype field takes part only through its
            // check state, which gates btConfirm.
            params.put("password", etAfterPassword.getText().toString());

            // logout_type is left out of the JSON entirely when the box is unchecked, instead of
            // being sent with another value.
            if (checkBoxAfterConfirm.isChecked()) {
                params.put("logout_type", "ALL");
            }

            JsonObjectRequest request = StoveUtils.newStoveRequest(mContext, Request.Method.PUT, StoveURL.STOVE_SERVER_URL_MEMBER_SET_PASSWORD, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    StoveProgress.destroyProgressBar();

                    // A null response gets a network-error toast with code 39001 and the generic
                    // failure dialog.
                    if (null == response) {
                        StoveToast.showDevToast(mContext, "resetPassword", 39001, "Network Error");

                        showResetPasswordFailDialog();
                    } else {
                        // The result code and message are read from the response body with
                        // StoveUtils helpers; 0 means success.
                        final int returnCode = StoveUtils.getResultCode(response);
                        final String returnMsg = StoveUtils.getResultMessage(response);
                        if (returnCode == 0) {
                            final JSONObject value = response.optJSONObject("value");

                            // The saved recent-login entry for the current account is removed
                            // before any other check, so it is removed even when the logout-all
                            // branch below ends in the failure dialog.
                            StoveLoginInfoManager.removeRecentLoginInfo(getActivity(), Stove.getAccountInfo(), true);

                            if (checkBoxAfterConfirm.isChecked()) {
                                // When logout-all was requested, a missing value object or a true
                                // isExistResponseValue result shows the failure dialog and returns
                                // without the success notice.
                                if (null == value || StoveUtils.isExistResponseValue(getActivity(), value)) {
                                    showResetPasswordFailDialog();
                                    return;
                                }
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(R.string.passwordreset_alert_notice_changepassword)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.passwordreset_alert_notice_changepassword_button_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // With a value object, the host is notified with
                                            // return_code, return_message, event_id 1001 and
                                            // game_access_token (optString gives an empty string
                                            // if it is absent), and the fragment then finishes.
                                            // Without one, the dialog closes and the activity goes
                                            // back with isBack set.
                                            if (null != value) {
                                                String game_access_token = value.optString("game_access_token");
                                                JSONObject jsonData = new JSONObject();
                                                try {
                                                    jsonData.put("return_code", returnCode);
                                                    jsonData.put("return_message", returnMsg);
                                                    jsonData.put("event_id", 1001);
                                                    jsonData.put("game_access_token", game_access_token);
                                                    StoveNotifier.notifyResult(jsonData.toString());

                                                } catch (Exception e) {
                                                    StoveLogger.w(TAG, "", e);
                                                }
                                                if (getActivity() != null) {
                                                    finish();
                                                }
                                            } else {
                                                dialog.dismiss();
                                                isBack = true;
                                                getActivity().onBackPressed();
                                            }
                                        }
                                    });
                            // The success dialog is shown only while the fragment is still
                            // attached to an activity.
                            if (getActivity() != null) {
                                builder.show();
                            }
                        } else if (returnCode == 90001) {
                            // 토큰 만료 시 갱신 후 재시도
                            StoveCore.refreshAccessToken(getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                                @Override
                                public void onComplete(int code, String message, String stoveAccessToken) {
                                    // Same refresh-and-retry as in checkPassword; the retry builds
                                    // a new request from the current field and checkbox values.
                                    if (code == 0 && !StoveUtils.isNull(stoveAccessToken)) {
                                        resetPassword();
                                    } else {
                                        StoveToast.showDevToast(getActivity(), "ResetPassword", code, message);
                                        finish();
                                    }
                                }
                            });
                        } else {
                            // Any other code shows the server message; the new-password fields
                            // keep their text so the user can edit and resend.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(returnMsg).setCancelable(false)
                                    .setPositiveButton(R.string.passwordreset_alert_notice_changepassword_button_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport error only removes the progress bar and logs the HTTP status
                    // when there is one; the user sees no dialog.
                    StoveProgress.destroyProgressBar();

                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        StoveLogger.e("ResetPasswordFragment", "Set Nickname : " + String.valueOf(response.statusCode) + " " + error.toString());
                    }
                }
            });
            RequestManager.getInstance(mContext).addToRequestQueue(request);
        } catch (Exception e) {
        }
    }

    /**
     * 비밀번호 변경 실패 팝업창 출력
     */
    private void showResetPasswordFailDialog() {
        // The message is the network text resource followed by a code line, giving "<text>\n[Code
        // :39200]".
        String err1 = getActivity().getString(R.string.common_ui_label_networkcontents);
        String err2 = String.valueOf(39200);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(err1 + "\n" + "[Code :" + err2 + "]").setCancelable(false)
                .setPositiveButton(R.string.common_ui_button_punishconfirm, null);
        if (null != getActivity()) {
            builder.show();
        }
    }

    /**
     * Shows the same leave dialog as the back button on the second panel, but does not check which
     * panel is visible first.
     */
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.passwordreset_alert_notice_backkey).setCancelable(false)
                .setPositiveButton(R.string.passwordreset_alert_notice_backkey_button_out, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isBack = true;
                        getActivity().onBackPressed();
                    }
                }).setNegativeButton(R.string.passwordreset_alert_notice_backkey_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isBack = false;
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reports whether the latest leave action was confirmed.
     */
    public boolean isBack() {
        return isBack;
    }

    /**
     * Lets outside code reset or set the flag directly.
     */
    public void setBack(boolean back) {
        isBack = back;
    }
}
