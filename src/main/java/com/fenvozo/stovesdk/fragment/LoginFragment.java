/*
 * Builds a login popup for an id and password entirely in code, with no layout inflation.
 * onCreateView reads the request id and age from the host activity's intent. layoutInit then picks
 * the landscape or portrait drawing method, wires every tappable view to one shared click listener
 * and, on a main launch, adds a close button. Both drawing methods assign the same view fields, so
 * the handlers and the checked-state callback always act on the views built last. The confirm
 * button starts disabled and is enabled only while both input fields report checked; tapping it
 * sends the entered text to LoginPresenter, while the other taps open sign-up or password
 * recovery, go back, or cancel.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

public class LoginFragment extends StoveCoreFragment {
    private final String TAG = "LoginFragment";
    private StoveEditText etId;
    private StoveEditText etPassword;
    private TextView tvJoin;
    private TextView tvFindPw;
    private Button btConfirm;
    private Button btBack;
    private ImageButton mBtClose;
    /**
     * Read from the intent extra palmple_requestid and passed unchanged to requestLogin and to
     * both cancel notifications.
     */
    private String requestId;
    /**
     * Created once in onCreate; layout rebuilds after rotation reuse the same instance.
     */
    private LoginPresenter mPresenter;

    /**
     * Read from the intent extras on every layoutInit. When false, a back button is drawn inside
     * the popup; when true, a top-right close button is added instead and onBackPressed cancels
     * the login.
     */
    private boolean isMainLaunch = false;
    /**
     * Prefill values set through setIdPasswd and copied into the fields each time layoutInit runs;
     * values that StoveUtils.isNull rejects leave the fields untouched.
     */
    private String mId;
    private String mPassword;
    /**
     * From the intent extra age; when non-empty it goes to the presenter on confirm and to the
     * sign-up fragment.
     */
    private String mAge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new LoginPresenter(getActivity());
        mPresenter.setUseUI(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestId is overwritten on each view creation, becoming null if the extra is absent,
        // but mAge only changes when the age extra is present.
        if (getActivity().getIntent() != null) {
            requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            StoveLogger.i(TAG, requestId);
            if (getActivity().getIntent().getStringExtra("age") != null) {
                this.mAge = getActivity().getIntent().getStringExtra("age");
            }
        }

        // This frame is the fragment's root view, and onConfigurationChanged casts getView() back
        // to FrameLayout, so the root type must stay FrameLayout.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        layoutInit(frameLayout);

        return frameLayout;
    }

    private void layoutInit(FrameLayout frameLayout) {
        // isMainLaunch must be set before the drawing methods run, because they use it to decide
        // whether to create btBack.
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null) {

            isMainLaunch = args.getBoolean("isMainLaunch", false);

        }

        // Taps on any empty area of the frame hide the soft keyboard; setClickable makes the frame
        // receive those taps.
        frameLayout.setClickable(true);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoveUtils.hideKeyboard(getActivity(), v);
            }
        });
        // Both drawing methods assign etId, etPassword, btConfirm, tvJoin and tvFindPw, so the
        // listener wiring below must come after this call.
        if (isNowLandscape() == true) {
            frameLayout.addView(drawLandscapeLayout());
        } else {
            frameLayout.addView(drawPortraitLayout());
        }

        tvJoin.setOnClickListener(clickListener);
        btConfirm.setOnClickListener(clickListener);

        // btBack is created only when isMainLaunch is false, so it can be null here.
        if (btBack != null) {
            btBack.setOnClickListener(clickListener);
        }

        tvFindPw.setOnClickListener(clickListener);
        // Only values supplied through setIdPasswd are restored. Text typed into the previous
        // fields is dropped when populateViewForOrientation rebuilds the views.
        if (!StoveUtils.isNull(mId)) {
            etId.setText(mId);
        }
        if (!StoveUtils.isNull(mPassword)) {
            etPassword.setText(mPassword);
        }

        // The close button is a sibling of the popup inside the root frame, pinned top-right with
        // the dimen_close_margin right margin, so it sits at the frame's corner rather than inside
        // the scaled popup.
        if (isMainLaunch) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_close_margin);

            mBtClose = new ImageButton(getActivity());
            mBtClose.setImageResource(R.drawable.selector_btn_module_view_close);
            mBtClose.setLayoutParams(params);
            mBtClose.setBackgroundColor(Color.TRANSPARENT);
            mBtClose.setOnClickListener(clickListener);
            frameLayout.addView(mBtClose, params);
        }

        // This runs after the drawing method, so it replaces the 0.2f alpha set there. The
        // checked-state callback changes only the enabled state, not the alpha.
        StoveUtils.setAlpha(btConfirm, 1.0f);
    }

    /**
     * Lays out the landscape popup in an 1100 by 550 space, placed in a box that setLayoutSize
     * makes twice as wide as tall, so both keep a 2:1 ratio. The logo and main label fill the left
     * half (x up to 510); the inputs, confirm button and links fill the right half from x 550.
     */
    private RelativeLayout drawLandscapeLayout() {
        RelativeLayout rlBase = new RelativeLayout(getActivity());
        setLayoutSize(rlBase, true);

        rlBase.setBackgroundResource(R.drawable.popup_box);

        float base_width = 1100;
        float base_height = 550;
        // Each child below is placed with addView(view, x, y, width, height) in the same units as
        // base_width and base_height. setScale_TextSize is given text sizes next to those
        // coordinates.
        ScalableLayout slContainer = new ScalableLayout(getActivity(), base_width, base_height);

        // The back button is built only when this is not a main launch; in that case layoutInit
        // adds the close button instead.
        if (isMainLaunch == false) {
            btBack = new Button(getActivity());
            btBack.setBackgroundResource(R.drawable.btn_back);

            float btBackWidth = 70;
            float btBackHeight = 70;
            float btBackOffsetX = 25;
            float btBackOffsetY = 25;
            slContainer.addView(btBack, btBackOffsetX, btBackOffsetY, btBackWidth, btBackHeight);

        }

        ImageView ivIcon = new ImageView(getActivity());
        ivIcon.setBackgroundResource(R.drawable.stove_login);

        float ivIconWidth = 280;
        float ivIconHeight = 70;
        float ivIconOffsetX = 140;
        float ivIconOffsetY = 150;
        slContainer.addView(ivIcon, ivIconOffsetX, ivIconOffsetY, ivIconWidth, ivIconHeight);

        TextView tvLoginTxt = new TextView(getActivity());
        tvLoginTxt.setText(R.string.login_ui_label_main);

        tvLoginTxt.setTextColor(StoveUtils.getColor(getActivity(), R.color.C_ff5000));
        tvLoginTxt.setGravity(Gravity.CENTER);
        tvLoginTxt.setIncludeFontPadding(false);

        float tvLoginTxtWidth = 480;
        float tvLoginTxtHeight = 130;
        float tvLoginTxtOffsetX = 30;
        float tvLoginTxtOffsetY = 265;
        slContainer.addView(tvLoginTxt, tvLoginTxtOffsetX, tvLoginTxtOffsetY, tvLoginTxtWidth, tvLoginTxtHeight);
        slContainer.setScale_TextSize(tvLoginTxt, 50);

        ImageView showEmail = new ImageView(getActivity());
        showEmail.setBackgroundResource(R.drawable.ic_username);

        float IdIconWidth = 36;
        float IdIconHeight = 36;
        float showEmailOffsetX = 585;
        float showEmailOffsetY = 90;
        slContainer.addView(showEmail, showEmailOffsetX, showEmailOffsetY, IdIconWidth, IdIconHeight);
        etId = new StoveEditText(getActivity());
        etId.setBackgroundResource(0);
        etId.setHint(R.string.login_ui_input_email);
        etId.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etId.setTextColor(Color.BLACK);
        etId.setGravity(Gravity.CENTER_VERTICAL);
        etId.setSingleLine(true);
        etId.setMaxLines(1);
        etId.setIncludeFontPadding(false);
        // StoveEditText gets type code 4 here and code 1 for the password field, and both share
        // editTextCallback.
        etId.setTypeAndCallback(4, editTextCallback);
        float etIdWidth = 410;
        float etIdHeight = 80;
        float etIdOffsetX = 637;
        float etIdOffsetY = 70;
        slContainer.addView(etId, etIdOffsetX, etIdOffsetY, etIdWidth, etIdHeight);
        slContainer.setScale_TextSize(etId, 32);

        View viewId = new View(getActivity());
        viewId.setBackgroundResource(R.drawable.input_line);

        float viewIdWidth = 450;
        float viewIdHeight = 3;
        float viewIdOffsetX = 570;
        float viewIdOffsetY = 150;
        slContainer.addView(viewId, viewIdOffsetX, viewIdOffsetY, viewIdWidth, viewIdHeight);

        ImageView showPw = new ImageView(getActivity());
        showPw.setBackgroundResource(R.drawable.ic_password);

        float PwIconWidth = 36;
        float PwIconHeight = 36;
        float showPwOffsetX = 585;
        float showPwOffsetY = 216;
        slContainer.addView(showPw, showPwOffsetX, showPwOffsetY, PwIconWidth, PwIconHeight);

        etPassword = new StoveEditText(getActivity());
        etPassword.setBackgroundResource(0);
        etPassword.setCompoundDrawablePadding(10);
        etPassword.setHint(R.string.login_ui_input_password);
        etPassword.setTextColor(Color.BLACK);
        etPassword.setTypeAndCallback(1, editTextCallback);

        float etPwWidth = 410;
        float etPwHeight = 80;
        float etPwOffsetX = 637;
        float etPwOffsetY = 196;
        slContainer.addView(etPassword, etPwOffsetX, etPwOffsetY, etPwWidth, etPwHeight);
        slContainer.setScale_TextSize(etPassword, 32);

        View viewPw = new View(getActivity());
        viewPw.setBackgroundResource(R.drawable.input_line);

        float viewPwWidth = 450;
        float viewPwHeight = 3;
        float viewPwOffsetX = 570;
        float viewPwOffsetY = 277;
        slContainer.addView(viewPw, viewPwOffsetX, viewPwOffsetY, viewPwWidth, viewPwHeight);

        btConfirm = new Button(getActivity());
        btConfirm.setText(R.string.login_ui_button_login);
        btConfirm.setTextColor(Color.WHITE);
        btConfirm.setSingleLine(true);
        btConfirm.setMaxLines(1);
        btConfirm.setBackgroundResource(R.drawable.selector_btn_ok);
        // The button starts disabled; only editTextCallback enables it, once both fields report
        // checked.
        btConfirm.setEnabled(false);

        float OKWidth = 450;
        float OKHeight = 100;
        float OKOffsetX = 570;
        float OKOffsetY = 320;
        slContainer.addView(btConfirm, OKOffsetX, OKOffsetY, OKWidth, OKHeight);
        slContainer.setScale_TextSize(btConfirm, 37);
        StoveUtils.setAlpha(btConfirm, 0.2f);

        tvJoin = new TextView(getActivity());
        tvJoin.setText(R.string.login_ui_button_join);
        tvJoin.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tvJoin.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_333333_f0562d));
        tvJoin.setIncludeFontPadding(false);


        // The join link, dot and find-password link share one row with 10-unit gaps: join covers x
        // 550 to 760.5, the 9-unit dot 770.5 to 779.5, and find-password starts at 789.5.
        float joinWidth = 210.5f;
        float joinHeight = 70;
        float joinOffsetX = 550;
        float joinOffsetY = 445;
        slContainer.addView(tvJoin, joinOffsetX, joinOffsetY, joinWidth, joinHeight);
        slContainer.setScale_TextSize(tvJoin, 32);

        View viewDot = new View(getActivity());
        viewDot.setBackgroundResource(R.drawable.btn_dot);

        float doteWidth = 9;
        float doteHeight = 9;
        float doteOffsetX = 770.5f;
        // Dot y 475.5 plus half its 9-unit height gives 480, the vertical middle of the link row
        // from 445 to 515.
        float doteOffsetY = 475.5f;
        slContainer.addView(viewDot, doteOffsetX, doteOffsetY, doteWidth, doteHeight);

        tvFindPw = new TextView(getActivity());
        tvFindPw.setText(R.string.findpassword_ui_label_title);
        tvFindPw.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tvFindPw.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_333333_f0562d));
        tvFindPw.setIncludeFontPadding(false);


        float findPwWidth = 210.5f;
        float findPwHeight = 70;
        float findPwOffsetX = 789.5f;
        float findPwOffsetY = 445;
        slContainer.addView(tvFindPw, findPwOffsetX, findPwOffsetY, findPwWidth, findPwHeight);
        slContainer.setScale_TextSize(tvFindPw, 32);

        rlBase.addView(slContainer);

        return rlBase;
    }

    /**
     * Lays out the portrait popup in a 500 by 650 space, placed in a box that setLayoutSize makes
     * 1.3 times taller than wide, matching 650/500. Items stack top to bottom: logo, main label,
     * id row, password row, confirm button and link row.
     */
    private RelativeLayout drawPortraitLayout() {
        RelativeLayout rlBase = new RelativeLayout(getActivity());
        setLayoutSize(rlBase, false);

        rlBase.setBackgroundResource(R.drawable.popup_box);

        float base_width = 500;
        float base_height = 650;
        ScalableLayout slContainer = new ScalableLayout(getActivity(), base_width, base_height);

        if (isMainLaunch == false) {
            btBack = new Button(getActivity());
            btBack.setBackgroundResource(R.drawable.btn_back);

            float btBackWidth = 50;
            float btBackHeight = 50;
            float btBackOffsetX = 25;
            float btBackOffsetY = 25;
            slContainer.addView(btBack, btBackOffsetX, btBackOffsetY, btBackWidth, btBackHeight);

        }

        ImageView ivIcon = new ImageView(getActivity());
        ivIcon.setBackgroundResource(R.drawable.stove_login);

        float ivIconWidth = 220;
        float ivIconHeight = 55;
        float ivIconOffsetX = 140;
        float ivIconOffsetY = 55;
        slContainer.addView(ivIcon, ivIconOffsetX, ivIconOffsetY, ivIconWidth, ivIconHeight);

        TextView tvLoginTxt = new TextView(getActivity());
        tvLoginTxt.setText(R.string.login_ui_label_main);

        tvLoginTxt.setTextColor(StoveUtils.getColor(getActivity(), R.color.C_ff5000));
        tvLoginTxt.setGravity(Gravity.CENTER);
        tvLoginTxt.setIncludeFontPadding(false);

        float tvLoginTxtWidth = 500;
        float tvLoginTxtHeight = 100;
        float tvLoginTxtOffsetX = 0;
        float tvLoginTxtOffsetY = 140;
        slContainer.addView(tvLoginTxt, tvLoginTxtOffsetX, tvLoginTxtOffsetY, tvLoginTxtWidth, tvLoginTxtHeight);
        slContainer.setScale_TextSize(tvLoginTxt, 39);

        ImageView showEmail = new ImageView(getActivity());
        showEmail.setBackgroundResource(R.drawable.ic_username);

        float IdIconWidth = 36;
        float IdIconHeight = 36;
        float showEmailOffsetX = 60;
        float showEmailOffsetY = 277;
        slContainer.addView(showEmail, showEmailOffsetX, showEmailOffsetY, IdIconWidth, IdIconHeight);
        etId = new StoveEditText(getActivity());
        etId.setBackgroundResource(0);
        etId.setCompoundDrawablePadding(10);
        etId.setHint(R.string.login_ui_input_email);
        etId.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Unlike the landscape layout, portrait sets the input types, left padding and password
        // transformation directly on the fields.
        etId.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        etId.setTextColor(Color.BLACK);
        etId.setPadding(30, 0, 0, 0);
        etId.setTypeAndCallback(4, editTextCallback);

        float etIdWidth = 325;
        float etIdHeight = 75;
        float etIdOffsetX = 100;
        float etIdOffsetY = 255;
        slContainer.addView(etId, etIdOffsetX, etIdOffsetY, etIdWidth, etIdHeight);
        slContainer.setScale_TextSize(etId, 25);
        View viewId = new View(getActivity());
        viewId.setBackgroundResource(R.drawable.input_line);

        float viewIdWidth = 375;
        float viewIdHeight = 2;
        float viewIdOffsetX = 60;
        float viewIdOffsetY = 330;
        slContainer.addView(viewId, viewIdOffsetX, viewIdOffsetY, viewIdWidth, viewIdHeight);

        ImageView showPw = new ImageView(getActivity());
        showPw.setBackgroundResource(R.drawable.ic_password);

        float PwIconWidth = 36;
        float PwIconHeight = 36;
        float showPwOffsetX = 60;
        float showPwOffsetY = 370;
        slContainer.addView(showPw, showPwOffsetX, showPwOffsetY, PwIconWidth, PwIconHeight);

        etPassword = new StoveEditText(getActivity());
        etPassword.setBackgroundResource(0);
        etPassword.setCompoundDrawablePadding(10);
        etPassword.setHint(R.string.login_ui_input_password);
        etPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setTextColor(Color.BLACK);
        etPassword.setPadding(30, 0, 0, 0);
        etPassword.setTypeAndCallback(1, editTextCallback);
        // Private IME options are a hint string that only keyboards recognizing it act on.
        etPassword.setPrivateImeOptions("defaultInputmode=english;");
        float etPwWidth = 325;
        float etPwHeight = 75;
        float etPwOffsetX = 100;
        float etPwOffsetY = 348;
        slContainer.addView(etPassword, etPwOffsetX, etPwOffsetY, etPwWidth, etPwHeight);
        slContainer.setScale_TextSize(etPassword, 25);
        View viewPw = new View(getActivity());
        viewPw.setBackgroundResource(R.drawable.input_line);

        float viewPwWidth = 375;
        float viewPwHeight = 2;
        float viewPwOffsetX = 60;
        float viewPwOffsetY = 420;
        slContainer.addView(viewPw, viewPwOffsetX, viewPwOffsetY, viewPwWidth, viewPwHeight);

        btConfirm = new Button(getActivity());
        btConfirm.setText(R.string.login_ui_button_login);
        btConfirm.setTextColor(Color.WHITE);
        btConfirm.setBackgroundResource(R.drawable.selector_btn_ok);
        btConfirm.setEnabled(false);

        float OKWidth = 375;
        float OKHeight = 80;
        float OKOffsetX = 60;
        float OKOffsetY = 460;
        slContainer.addView(btConfirm, OKOffsetX, OKOffsetY, OKWidth, OKHeight);
        slContainer.setScale_TextSize(btConfirm, 29);
        StoveUtils.setAlpha(btConfirm, 0.2f);
        tvJoin = new TextView(getActivity());
        tvJoin.setText(R.string.login_ui_button_join);
        tvJoin.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tvJoin.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_333333_f0562d));
        tvJoin.setIncludeFontPadding(false);

        // The link row spans the 500-unit width: join from 0 to 215.5, dot from 225.5 to 234.5,
        // find-password from 244.5 to 480. The dot's y of 590 plus 4.5 centers it at 595 on the
        // row from 560 to 630.
        float joinWidth = 215.5f;
        float joinHeight = 70;
        float joinOffsetX = 0;
        float joinOffsetY = 560;
        slContainer.addView(tvJoin, joinOffsetX, joinOffsetY, joinWidth, joinHeight);
        slContainer.setScale_TextSize(tvJoin, 25);

        View viewDot = new View(getActivity());
        viewDot.setBackgroundResource(R.drawable.btn_dot);

        float doteWidth = 9;
        float doteHeight = 9;
        float doteOffsetX = 225.5f;
        float doteOffsetY = 590;
        slContainer.addView(viewDot, doteOffsetX, doteOffsetY, doteWidth, doteHeight);

        tvFindPw = new TextView(getActivity());
        tvFindPw.setText(R.string.findpassword_ui_label_title);
        tvFindPw.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tvFindPw.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_333333_f0562d));
        tvFindPw.setIncludeFontPadding(false);


        float findPwWidth = 235.5f;
        float findPwHeight = 70;
        float findPwOffsetX = 244.5f;
        float findPwOffsetY = 560;
        slContainer.addView(tvFindPw, findPwOffsetX, findPwOffsetY, findPwWidth, findPwHeight);
        slContainer.setScale_TextSize(tvFindPw, 25);

        rlBase.addView(slContainer);

        return rlBase;
    }

    /**
     * Rebuilds the whole view tree inside the existing root frame. layoutInit creates new views
     * and reassigns every view field, so the listeners and the callback then act on the new views.
     */
    private void populateViewForOrientation(FrameLayout frameLayout) {
        // removeAllViewsInLayout does not request a layout itself; the addView calls made by
        // layoutInit request one.
        frameLayout.removeAllViewsInLayout();

        layoutInit(frameLayout);
    }

    /**
     * Sizes the popup box from the current display metrics and centers it in the root frame.
     */
    private void setLayoutSize(RelativeLayout layout, boolean isLandScape) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height;
        int width;

        if (isLandScape) {
            // Landscape: the height is 70% of the screen height and the width is double that. A
            // 1080-pixel-high screen gives 1080 - 324 = 756 high and 1512 wide. The width is not
            // limited to the screen width.
            height = (int) (dm.heightPixels - (dm.heightPixels * 0.3));
            width = height * 2;

        } else {
            // Portrait: the width is 90% of the screen width and the height is 1.3 times that,
            // truncated. A 1080-pixel-wide screen gives 972 wide and 1263 high.
            width = (int) (dm.widthPixels - (dm.widthPixels * 0.1));
            height = (int) (width * 1.3);
        }

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);

        layout.setLayoutParams(frameLayoutParams);

    }

    /**
     * Shared by both input fields. The confirm button is enabled only while both report
     * isChecked(), so either field turning unchecked disables it again.
     */
    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
        @Override
        public void onChecked() {
            if (etId.isChecked() == true && etPassword.isChecked() == true) {
                btConfirm.setEnabled(true);
            } else {
                btConfirm.setEnabled(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Hides the keyboard with etId as the view argument and closes the shared StoveProgress
        // bar before the base class tears down.
        StoveUtils.hideKeyboard(getActivity(), etId);
        StoveProgress.destroyProgressBar();
        super.onDestroy();
    }

    /**
     * Called when the host activity handles the configuration change itself instead of being
     * recreated. Rebuilding lets isNowLandscape pick the matching layout inside the same root
     * FrameLayout.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        populateViewForOrientation((FrameLayout) getView());
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * One listener serves every tappable view and dispatches by identity. Views not built in the
     * current layout (btBack on a main launch, mBtClose otherwise) are null and never match.
     */
    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == btConfirm) {
                // The age is set on the presenter only when non-empty; then the raw text of both
                // fields is sent with the request id and the constant 1.
                if (!TextUtils.isEmpty(LoginFragment.this.mAge)) {
                    LoginFragment.this.mPresenter.setmAge(LoginFragment.this.mAge);
                }
                mPresenter.requestLogin(requestId, etId.getText().toString(), etPassword.getText().toString(), 1);
            } else if (v == tvJoin) {
                // Sign-up opens UserAgreeNewFragment with uiID 25 and term and join types both 1,
                // replacing this fragment in palmple_container under this class name.
                Bundle bundle = new Bundle();
                bundle.putInt("uiID", 25);
                bundle.putInt("stove_term_type", 1);
                bundle.putInt("stove_join_type", 1);

                UserAgreeNewFragment newFragment = new UserAgreeNewFragment();
                newFragment.setArguments(bundle);

                if (!TextUtils.isEmpty(mAge)) {
                    newFragment.setAge(mAge);
                }
                replaceFragment(R.id.palmple_container, newFragment, LoginFragment.class.getName());
            } else if (v == btBack) {
                getActivity().onBackPressed();
            } else if (v == tvFindPw) {
                replaceFragment(R.id.palmple_container, new FindPasswordFragment(), LoginFragment.class.getName());
            } else if (v == mBtClose) {
                // Reports cancellation with code 39003 and the current requestId, then finishes
                // the host activity.
                StoveNotifier.notifyLogin(new LoginModel(requestId, 39003, "Task canceled"));
                getActivity().finish();
            }
        }
    };

    /**
     * Only a main-launch popup reacts: it sends the same 39003 cancel result as the close button
     * and finishes the activity. Otherwise this method does nothing.
     */
    public void onBackPressed() {
        if (isMainLaunch) {
            StoveNotifier.notifyLogin(new LoginModel(requestId, 39003, "Task canceled"));
            getActivity().finish();
        }
    }

    /**
     * Must be called before the view is created to prefill the fields; a later call shows only
     * after the next layoutInit, such as a rotation rebuild.
     */
    public void setIdPasswd(String id, String pw) {
        mId = id;
        mPassword = pw;
    }
}
