/*
 * Builds a password-reset screen entirely in code, sends the typed email address to the server,
 * and reacts to the result. drawLayout creates every view, and layoutInit adds that tree to the
 * frame from onCreateView and may prefill the email. The email field's check callback turns the
 * send button on or off, and the button calls requestFindPassword with onSendEmailLoadListener.
 * That listener removes the progress bar, then shows a dialog for the return code, or refreshes
 * the access token and sends the same request again. The preview flag changes the back control,
 * the field's editability and whether actions are recorded.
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

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveCore;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;

public class FindPasswordFragment extends StoveCoreFragment {
    private final String TAG = FindPasswordFragment.class.getSimpleName();
    private ImageButton vBack;
    private TextView btnBack;
    private Button btnConfirm;
    private Context mContext;
    private StoveEditText etEmail;
    /**
     * Set only through setPreview. It must be set before onCreate and onCreateView run, because
     * both read it once and the layout is not rebuilt afterwards.
     */
    private boolean isSettingCall;

    public void setPreview(boolean bool) {
        this.isSettingCall = bool;
    }

    /**
     * Builds a fresh view tree on each call and stores the back control, email field and button in
     * fields that the callbacks and onDestroy use later.
     */
    private RelativeLayout drawLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(this.mContext);
        setHomeLayoutSize(relativeLayout);
        relativeLayout.setBackgroundColor(-1);
        // All child positions below are given as x, y, width and height in this 660 by 660 unit
        // space. The ScalableLayout scales them together with the text sizes.
        ScalableLayout scalableLayout = new ScalableLayout(this.mContext, 660.0f, 660.0f);
        // In preview mode an image back button sits in the top-left corner. Otherwise a text back
        // link sits at the bottom (y 573). Both call the activity's onBackPressed.
        if (this.isSettingCall) {
            this.vBack = new ImageButton(getContext());
            this.vBack.setClickable(true);
            this.vBack.setBackgroundColor(0);
            this.vBack.setImageResource(R.drawable.selector_btn_navi_back_def);
            scalableLayout.addView(this.vBack, 0.0f, 0.0f, 110.0f, 75.0f);
            this.vBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FindPasswordFragment.this.getActivity().onBackPressed();
                }
            });
        } else {
            this.btnBack = new TextView(this.mContext);
            this.btnBack.setClickable(true);
            this.btnBack.setText(R.string.findpassword_ui_button_backpage);
            this.btnBack.setGravity(Gravity.CENTER);
            this.btnBack.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_f0562d_333333));
            this.btnBack.setIncludeFontPadding(false);
            this.btnBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FindPasswordFragment.this.getActivity().onBackPressed();
                }
            });
            scalableLayout.addView(this.btnBack, 50.0f, 573.0f, 560.0f, 70.0f);
            scalableLayout.setScale_TextSize(this.btnBack, 32.0f);
        }
        TextView textView = new TextView(this.mContext);
        textView.setText(R.string.findpassword_ui_label_title);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#2e2e2e"));
        textView.setGravity(Gravity.CENTER);
        // The title spans x 100 to 560, so its center is 100 + 460 / 2 = 330, the middle of the
        // 660-unit width.
        scalableLayout.addView(textView, 100.0f, 0.0f, 460.0f, 75.0f);
        scalableLayout.setScale_TextSize(textView, 32.0f);
        View view = new View(this.mContext);
        view.setBackgroundColor(Color.parseColor("#ec6e19"));
        // A full-width divider 2 units high at y 80, just below the 75-unit header row.
        scalableLayout.addView(view, 0.0f, 80.0f, 660.0f, 2.0f);
        ImageView imageView = new ImageView(this.mContext);
        imageView.setBackgroundResource(R.drawable.img_email);
        scalableLayout.addView(imageView, 270.0f, 115.0f, 120.0f, 75.0f);
        TextView textView2 = new TextView(this.mContext);
        textView2.setText(R.string.findpassword_ui_label_info);
        textView2.setTextColor(Color.parseColor("#2e2e2e"));
        textView2.setGravity(Gravity.CENTER);
        scalableLayout.addView(textView2, 50.0f, 205.0f, 560.0f, 50.0f);
        scalableLayout.setScale_TextSize(textView2, 40.0f);
        TextView textView3 = new TextView(this.mContext);
        textView3.setText(R.string.findpassword_ui_label_info_sub);
        textView3.setTextColor(Color.parseColor("#ec6e19"));
        textView3.setGravity(Gravity.CENTER);
        scalableLayout.addView(textView3, 50.0f, 250.0f, 560.0f, 100.0f);
        scalableLayout.setScale_TextSize(textView3, 27.0f);
        // The field's check result drives editTextCallback, which is the only place the send
        // button gets enabled.
        this.etEmail = new StoveEditText(this.mContext, true);
        this.etEmail.setTypeAndCallback(4, this.editTextCallback);
        this.etEmail.setBackgroundResource(R.drawable.selector_edittext);
        this.etEmail.setGravity(Gravity.CENTER_VERTICAL);
        this.etEmail.setPadding(40, 0, 40, 0);
        this.etEmail.setImeOptions(268435456);
        this.etEmail.setHint(R.string.findpassword_ui_input_email);
        this.etEmail.setTextColor(Color.parseColor("#2e2e2e"));
        this.etEmail.setSingleLine(true);
        // In preview mode the field cannot be edited, so it keeps whatever layoutInit prefilled.
        if (this.isSettingCall) {
            this.etEmail.setEnabled(false);
        } else {
            this.etEmail.setEnabled(true);
        }
        this.etEmail.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        scalableLayout.addView(this.etEmail, 50.0f, 360.0f, 560.0f, 90.0f);
        scalableLayout.setScale_TextSize(this.etEmail, 33.0f);
        this.btnConfirm = new Button(this.mContext);
        this.btnConfirm.setBackgroundResource(R.drawable.selector_common_button);
        this.btnConfirm.setText(R.string.findpassword_ui_button_emailsend);
        this.btnConfirm.setGravity(Gravity.CENTER);
        this.btnConfirm.setTextColor(-1);
        // The button starts dimmed to 0.2 alpha and disabled, and stays that way until the email
        // field reports a passing check.
        StoveUtils.setAlpha(this.btnConfirm, 0.2f);
        this.btnConfirm.setEnabled(false);
        this.btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click is recorded as an action only in preview mode, matching the view
                // action sent from onCreate.
                if (FindPasswordFragment.this.isSettingCall) {
                    StoveUtils.sendFixedAction(FindPasswordFragment.this.getActivity(), "click.settings.account.find.pw");
                }
                // Reads the field text at click time, so the request uses what is shown now, not
                // what was prefilled.
                FindPasswordFragment.this.requestFindPassword(FindPasswordFragment.this.getActivity(), FindPasswordFragment.this.etEmail.getText().toString(), FindPasswordFragment.this.onSendEmailLoadListener);
            }
        });
        scalableLayout.addView(this.btnConfirm, 50.0f, 460.0f, 560.0f, 100.0f);
        scalableLayout.setScale_TextSize(this.btnConfirm, 35.0f);
        relativeLayout.addView(scalableLayout);
        return relativeLayout;
    }

    /**
     * Must run after drawLayout because it writes into etEmail, which drawLayout creates.
     */
    private void layoutInit(FrameLayout frameLayout) {
        frameLayout.addView(drawLayout());
        boolean bool = true;
        // The flag turns false only when the arguments exist, contain the key, and hold false. No
        // arguments gives true, key absent gives true, key true gives true, key false gives false.
        if (!(getArguments() == null || !getArguments().containsKey("is_visible_email") || getArguments().getBoolean("is_visible_email"))) {
            bool = false;
        }
        // The signed-in member id is prefilled only when a user is logged in and the arguments do
        // not hide it.
        if (Stove.isLogin() && bool) {
            this.etEmail.setText(Stove.getMemberId());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity context stored here builds every view later in onCreateView and is cleared
        // in onDestroy.
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.isSettingCall) {
            StoveUtils.sendFixedAction(getActivity(), "view.settings.account.find.pw");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A new FrameLayout wraps the tree so each view creation builds the controls again from
        // scratch.
        FrameLayout frameLayout = new FrameLayout(this.mContext);
        layoutInit(frameLayout);
        return frameLayout;
    }

    @Override
    public void onDestroy() {
        StoveProgress.destroyProgressBar();
        // The keyboard is hidden before etEmail is cleared because the call is given that field.
        // The fields are set to null afterwards, which is why the callbacks check for null.
        StoveUtils.hideKeyboard(getActivity(), this.etEmail);
        this.mContext = null;
        this.btnBack = null;
        this.btnConfirm = null;
        this.etEmail = null;
        super.onDestroy();
    }

    /**
     * Runs when the email field finishes a check. It sets full alpha and enables the button on a
     * pass, and 0.2 alpha and disabled on a fail.
     */
    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            // Does nothing once onDestroy has cleared the fields.
            if (FindPasswordFragment.this.etEmail != null && FindPasswordFragment.this.btnConfirm != null) {
                if (FindPasswordFragment.this.etEmail.isChecked()) {
                    StoveUtils.setAlpha(FindPasswordFragment.this.btnConfirm, 1.0f);
                    FindPasswordFragment.this.btnConfirm.setEnabled(true);
                    return;
                }
                StoveUtils.setAlpha(FindPasswordFragment.this.btnConfirm, 0.2f);
                FindPasswordFragment.this.btnConfirm.setEnabled(false);
            }
        }
    };
    /**
     * Shared by the first request and by the retry after a token refresh, so each response goes
     * through the same branches.
     */
    private LoadTask.OnLoadListener<BaseResult> onSendEmailLoadListener = new LoadTask.OnLoadListener<BaseResult>() {
        @Override
        public void onLoadSuccess(BaseResult obj) {
            // The progress bar is removed before any branch, so it goes away for every outcome,
            // including a null result.
            StoveProgress.destroyProgressBar();
            // A null result counts as a network error and shows only a developer toast with code
            // 39001. No dialog appears, and the screen stays open for another try.
            if (obj == null) {
                StoveToast.showDevToast(FindPasswordFragment.this.mContext, "resetPassword", 39001, "Network Error");
                return;
            }
            int return_code = obj.getReturn_code();
            // Code 0 means the email was sent. The dialog cannot be cancelled, so its button is
            // the only way out, and it also leaves the screen through onBackPressed.
            if (return_code == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FindPasswordFragment.this.getActivity());
                builder.setCancelable(false);
                builder.setTitle(R.string.common_ui_label_pagetitle);
                builder.setMessage(R.string.findpassword_alert_notice_emailsend);
                builder.setPositiveButton(R.string.findpassword_alert_notice_emailsend_button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FindPasswordFragment.this.getActivity().onBackPressed();
                    }
                });
                builder.show();
            } else if (return_code == 10102) {
                // Code 10102 shows the findpassword_alert_error_emailnotexist message. Pressing
                // the button puts focus back on the email field so the user can correct it.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(FindPasswordFragment.this.getActivity());
                builder2.setCancelable(false);
                builder2.setTitle(R.string.common_ui_label_pagetitle);
                builder2.setMessage(R.string.findpassword_alert_error_emailnotexist);
                builder2.setPositiveButton(R.string.findpassword_alert_notice_emailsend_button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FindPasswordFragment.this.etEmail.requestFocus();
                        dialog.dismiss();
                    }
                });
                builder2.show();
            } else if (return_code == 90001) {
                // Access token expired: refresh it and retry the request
                StoveCore.refreshAccessToken(FindPasswordFragment.this.getActivity(), new StoveCoreInterface.OnRefreshAccessTokenCallback() {
                    @Override
                    public void onComplete(int resultCode, String message, String accessToken) {
                        // A non-zero code or an empty token ends the flow with a developer toast
                        // and finish, and no retry happens.
                        if (resultCode != 0 || StoveUtils.isNull(accessToken)) {
                            StoveToast.showDevToast(FindPasswordFragment.this.getActivity(), "ResetPassword", resultCode, message);
                            FindPasswordFragment.this.finish();
                            return;
                        }
                        // The fragment may have been destroyed during the refresh, and then
                        // etEmail is null. In that case the retry is skipped.
                        if (FindPasswordFragment.this.etEmail == null) {
                            return;
                        }
                        // The retry reuses the same listener. If the retry also returns 90001,
                        // another refresh and retry begins.
                        FindPasswordFragment.this.requestFindPassword(FindPasswordFragment.this.getActivity(), FindPasswordFragment.this.etEmail.getText().toString(), FindPasswordFragment.this.onSendEmailLoadListener);
                    }
                });
            } else {
                // Any other code shows the server's own return message in a plain dialog, and the
                // screen stays open.
                AlertDialog.Builder builder3 = new AlertDialog.Builder(FindPasswordFragment.this.getActivity());
                builder3.setCancelable(false);
                builder3.setTitle(R.string.common_ui_label_pagetitle);
                builder3.setMessage(obj.getReturn_message());
                builder3.setPositiveButton(R.string.findpassword_alert_notice_emailsend_button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder3.show();
            }
        }

        @Override
        public void onLoadFail(int failCode, String errorMessage) {
            // The progress bar is cleared here too, then failCode is ignored and only the error
            // message is shown in a dialog.
            StoveProgress.destroyProgressBar();
            AlertDialog.Builder builder = new AlertDialog.Builder(FindPasswordFragment.this.getActivity());
            builder.setCancelable(false);
            builder.setTitle(R.string.common_ui_label_pagetitle);
            builder.setMessage(errorMessage);
            builder.setPositiveButton(R.string.findpassword_alert_notice_emailsend_button_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };
}
