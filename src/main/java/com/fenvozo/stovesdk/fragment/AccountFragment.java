/*
 * Builds an account settings screen in code from the fragment arguments "email", "is_activated"
 * and "valid_date". The screen has a back/close bar, an email block whose form depends on
 * verification state, and a password row. Every view is placed on a 660x660 ScalableLayout in
 * design units. One single-click listener routes taps to finish, back navigation,
 * ResetPasswordFragment or VerifyEmailFragment. mContext is set in onAttach and cleared in
 * onDestroy, and the view building relies on it.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

public class AccountFragment extends StoveCoreFragment {

    private final String TAG = AccountFragment.class.getSimpleName();

    private String email;
    private boolean isActivated;
    /**
     * Used only when isActivated is true: false shows a tappable email button, and true shows the
     * email as disabled orange text.
     */
    private boolean valid_date;

    private ImageButton vBack;
    private ImageButton vClose;

    private Button btnActivate, btnInActivate, btnPassword;

    private Context mContext;

    /**
     * Views are matched by identity against the fields assigned in drawLayout. btnActivate matches
     * no branch, so tapping it does nothing.
     */
    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == vClose) {
                finish();
            } else if (v == vBack) {
                getActivity().onBackPressed();
            } else if (v == btnPassword) {
                // The replacement is added to the back stack, so pressing back returns to this
                // screen.
                getFragmentManager().beginTransaction().replace(R.id.palmple_container, new ResetPasswordFragment(), ResetPasswordFragment.class.getName()).addToBackStack(AccountFragment.class.getName()).commit();
            } else if (v == btnInActivate) {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.account.request.email.select");
                VerifyEmailFragment fragment = new VerifyEmailFragment();
                // The current activation state is passed on so the next screen knows whether the
                // email is already verified.
                fragment.setCertifiedEmail(isActivated);
                replaceFragment(R.id.palmple_container, fragment, AccountFragment.class.getName());
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // drawLayout builds its views with mContext, so views must be created after attach.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment must be created with an
        // arguments bundle. A missing "is_activated" reads as false and sends the request action.
        if(getArguments().getBoolean("is_activated")) {
            StoveUtils.sendFixedAction(getActivity(),"view.settings.account.complete");
        }else {
            StoveUtils.sendFixedAction(getActivity(),"view.settings.account.request");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StoveLogger.d(TAG, "AccountFragment onCreate()");

        // The arguments are re-read on every view creation, so a recreated view shows the same
        // state. A missing email leaves the button text null.
        this.email = getArguments().getString("email");
        this.isActivated = getArguments().getBoolean("is_activated");
        this.valid_date = getArguments().getBoolean("valid_date");

        // The view is returned without using container, and the fragment manager attaches it.
        FrameLayout layout = new FrameLayout(mContext);
        layoutInit(layout);
        return layout;
    }

    private void layoutInit(FrameLayout layout) {
        layout.addView(drawLayout());
    }

    private RelativeLayout drawLayout() {

        RelativeLayout homeLayer = new RelativeLayout(mContext);
        setHomeLayoutSize(homeLayer);
        homeLayer.setBackgroundColor(Color.WHITE);

        // All addView calls use (x, y, width, height) in this 660-unit space. For example, the
        // close button at x 550 with width 110 ends at 660, the right edge.
        ScalableLayout layout = new ScalableLayout(mContext, 660, 660);

        /**
         * 네비게이션 영역
         */
        //뒤로가기
        vBack = new ImageButton(getContext());
        vBack.setClickable(true);
        vBack.setBackgroundColor(Color.TRANSPARENT);
        vBack.setImageResource(R.drawable.selector_btn_navi_back_def);
        layout.addView(vBack, 0, 0, 110, 75);
        vBack.setOnClickListener(onClickListener);

        //닫기
        vClose = new ImageButton(getContext());
        vClose.setClickable(true);
        vClose.setBackgroundColor(Color.TRANSPARENT);
        vClose.setImageResource(R.drawable.selector_btn_navi_close_def);
        layout.addView(vClose, 550, 0, 110, 75);
        vClose.setOnClickListener(onClickListener);

        //Title
        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(R.string.accountsetting_ui_label_pagetitle);
        tvTitle.setMaxLines(1);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextColor(Color.parseColor("#2e2e2e"));
        tvTitle.setGravity(Gravity.CENTER);
        // The title spans x 100 to 560, between the back button (0 to 110) and the close button
        // (550 to 660).
        layout.addView(tvTitle, 100, 0, 460, 75);
        layout.setScale_TextSize(tvTitle, 32f);

        // 상단 line
        View top_line = new View(mContext);
        top_line.setBackgroundColor(Color.parseColor("#ec6e19"));
        layout.addView(top_line, 0, 80, 660, 2);

        // There are three layouts: verified with valid_date false gives a tappable button,
        // verified with valid_date true gives disabled text, and unverified gives two descriptions
        // plus a tappable button.
        if(isActivated) {
            //이메일이 인증된 경우
            // ICON
            ImageView icon = new ImageView(mContext);
            icon.setBackgroundResource(R.drawable.icon_mail_06);
            layout.addView(icon, 290, 120, 80, 80);

            TextView tvDesc = new TextView(mContext);
            tvDesc.setText(R.string.accountsetting_ui_label_auth);
            tvDesc.setTextColor(Color.parseColor("#999999"));
            tvDesc.setGravity(Gravity.CENTER);
            layout.addView(tvDesc, 50, 220, 560, 50);
            layout.setScale_TextSize(tvDesc, 40f);

            if(!valid_date) {
                btnInActivate = new Button(mContext);
                btnInActivate.setBackgroundResource(R.drawable.selector_common_button);
                btnInActivate.setOnClickListener(onClickListener);
                btnInActivate.setText(email);
                // -1 is 0xFFFFFFFF, opaque white.
                btnInActivate.setTextColor(-1);
                btnInActivate.setPadding(30,0,0,0);
                btnInActivate.setSingleLine(true);
                btnInActivate.setEllipsize(TextUtils.TruncateAt.END);
                btnInActivate.setGravity(Gravity.CENTER_VERTICAL);
                layout.addView(btnInActivate, 50, 385, 560, 100);
                layout.setScale_TextSize(btnInActivate, 32f);

                ImageView arrow = new ImageView(getActivity());
                arrow.setImageResource(R.drawable.arrow_icon_white);
                // The arrow sits inside the button (x 50 to 610, y 385 to 485). Its 24-unit height
                // starting at y 420 places it near the button's vertical middle at 435.
                layout.addView(arrow, 570, 420, 12, 24);

            }else {
                btnActivate = new Button(mContext);

                // setBackground exists from Jelly Bean on, and older versions use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnActivate.setBackground(null);
                } else {
                    btnActivate.setBackgroundDrawable(null);
                }

                // Disabled, so its click listener never fires and the email reads as plain text.
                btnActivate.setEnabled(false);
                btnActivate.setText(email);
                btnActivate.setTextColor(Color.parseColor("#ec6e19"));
                btnActivate.setPadding(30, 0, 0, 0);
                btnActivate.setSingleLine(true);
                btnActivate.setEllipsize(TextUtils.TruncateAt.END);
                btnActivate.setGravity(Gravity.CENTER);

                btnActivate.setOnClickListener(onClickListener);
                layout.addView(btnActivate, 50, 385, 560, 100);
                layout.setScale_TextSize(btnActivate, 37f);
            }

        } else {
            //이메일이 인증되지 않은 경우
            // ICON
            ImageView icon = new ImageView(mContext);
            icon.setBackgroundResource(R.drawable.icon_mail_03);
            layout.addView(icon, 290, 100, 80, 80);

            TextView tvDesc = new TextView(mContext);
            tvDesc.setText(R.string.accountsetting_ui_label_desc);
            tvDesc.setTextColor(Color.parseColor("#ec6e19"));
            tvDesc.setGravity(Gravity.CENTER);
            layout.addView(tvDesc, 50, 190, 560, 80);
            layout.setScale_TextSize(tvDesc, 32f);

            TextView tvSubDesc = new TextView(mContext);
            tvSubDesc.setText(R.string.accountsetting_ui_label_subdesc);
            tvSubDesc.setTextColor(Color.parseColor("#2e2e2e"));
            tvSubDesc.setGravity(Gravity.CENTER);
            layout.addView(tvSubDesc,50,270,560,100);
            layout.setScale_TextSize(tvSubDesc, 28f);

            btnInActivate = new Button(mContext);
            btnInActivate.setBackgroundResource(R.drawable.selector_common_button);
            btnInActivate.setOnClickListener(onClickListener);
            btnInActivate.setText(email);
            btnInActivate.setTextColor(-1);
            btnInActivate.setPadding(30,0,0,0);
            btnInActivate.setSingleLine(true);
            btnInActivate.setEllipsize(TextUtils.TruncateAt.END);
            btnInActivate.setGravity(Gravity.CENTER_VERTICAL);
            layout.addView(btnInActivate, 50,385,560,100);
            layout.setScale_TextSize(btnInActivate, 32f);

            ImageView arrow = new ImageView(getActivity());
            arrow.setImageResource(R.drawable.arrow_icon_white);
            layout.addView(arrow, 570, 420, 12, 24);
        }

        //두번째 라인
        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#eaeaea"));
        layout.addView(line, 0, 520, 660, 2);

        btnPassword = new Button(mContext);
        btnPassword.setBackgroundResource(R.drawable.selector_white_btn);
        btnPassword.setText(R.string.accountsetting_ui_button_password);
        btnPassword.setTextColor(Color.parseColor("#2e2e2e"));
        btnPassword.setPadding(75,0,0,0);
        btnPassword.setGravity(Gravity.CENTER_VERTICAL);
        // The row spans y 522 to 612, between the divider at 520 and the one at 612.
        layout.addView(btnPassword, 0,522,660,90);
        layout.setScale_TextSize(btnPassword, 31f);
        btnPassword.setOnClickListener(onClickListener);

        ImageView arrow = new ImageView(getActivity());
        arrow.setImageResource(R.drawable.arrow_icon_gray);
        layout.addView(arrow,610,555,12,24);

        View line1 = new View(mContext);
        line1.setBackgroundColor(Color.parseColor("#eaeaea"));
        layout.addView(line1, 0, 612, 660, 2);




        homeLayer.addView(layout);
        return homeLayer;
    }

    @Override
    public void onDestroy() {
        // After this, any view building or click handling that uses mContext would get null.
        mContext = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
