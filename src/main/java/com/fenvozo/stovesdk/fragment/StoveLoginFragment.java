/*
 * Builds an id/password login form entirely in code, choosing a landscape or portrait layout and
 * rebuilding the whole tree inside the same root FrameLayout when the configuration changes. Each
 * build creates new input, button and link views and reassigns the fields, then layoutInit
 * attaches the shared click listener and refills the inputs from the values given to
 * setIdWithPasswd. The login button stays disabled until both edit texts report checked through
 * editTextCallback. A login click hands the typed id and password, with the request id read from
 * the activity intent, to LoginPresenter; the other two links close the flow or switch to
 * FindPasswordFragment.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.presenter.LoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveEditText;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * Login fragment showing an id/password form, with links to start a new game
 * or to reset the password.
 */
public class StoveLoginFragment extends StoveCoreFragment {

    /**
     * Log tag; in this class it is used only when logging the request id in onCreateView.
     */
    public static final String TAG = "StoveLoginFragment";

    /**
     * Initial input values stored by setIdWithPasswd; layoutInit writes them into the fields on
     * every build, so after a rebuild the fields hold these values rather than text typed before
     * it.
     */
    private String mId;
    private String mPassword;
    /**
     * Taken from the intent extra "palmple_requestid" in onCreateView; stays null if the activity
     * has no intent or the extra is absent, and is passed unchanged as the first argument of
     * requestLogin.
     */
    private String mRequestId;

    /**
     * Layout
     */
    private StoveEditText mEtId;
    /**
     * These view fields are replaced on every layout build, so they always point at the views of
     * the current tree; the listeners compare against them by identity.
     */
    private StoveEditText mEtPassword;
    private TextView mTvFindPw;
    private TextView mTvNewGame;
    private Button mBtLogin;

    /**
     * Presenter
     */
    private LoginPresenter mPresenter;

    /**
     * Init
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance in onCreate, so it survives the layout rebuilds done
        // on configuration changes.
        mPresenter = new LoginPresenter(getActivity());
        mPresenter.setUseUI(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The intent is re-read on every onCreateView, so mRequestId follows the hosting
        // activity's current intent.
        if(getActivity().getIntent() != null) {
            mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            StoveLogger.i(TAG, mRequestId);
        }

        // This FrameLayout is kept for the fragment's lifetime; rotation swaps only its children,
        // and onConfigurationChanged relies on getView() being this FrameLayout.
        FrameLayout rootLayout = new FrameLayout(getActivity());
        layoutInit(rootLayout);

        return rootLayout;
    }

    private void layoutInit(FrameLayout rootLayout) {
        // Making the root clickable lets a tap on empty space reach this listener and hide the
        // soft keyboard.
        rootLayout.setClickable(true);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoveUtils.hideKeyboard(getActivity(), v);
            }
        });

        if (isNowLandscape()) {
            rootLayout.addView(drawLandscapeLayout());
        } else {
            rootLayout.addView(drawPortraitLayout());
        }

        // Must follow the draw call: drawLandscapeLayout and drawPortraitLayout create fresh
        // views, so attaching listeners earlier would hit null fields on the first build or stale
        // views on a rebuild.
        mBtLogin.setOnClickListener(clickListener);
        mTvNewGame.setOnClickListener(clickListener);
        mTvFindPw.setOnClickListener(clickListener);

        // Prefill only when a value was supplied; StoveUtils.isNull decides what counts as absent.
        if (!StoveUtils.isNull(mId)) {
            mEtId.setText(mId);
        }
        if (!StoveUtils.isNull(mPassword)) {
            mEtPassword.setText(mPassword);
        }
    }

    @Override
    public void onDestroy() {
        // mEtId serves as the view whose window the keyboard is hidden from; the progress bar is
        // torn down before the fragment goes away.
        StoveUtils.hideKeyboard(getActivity(), mEtId);
        StoveProgress.destroyProgressBar();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast holds because onCreateView always returns a FrameLayout.
        populateViewForOrientation((FrameLayout) getView());
    }

    private void populateViewForOrientation(FrameLayout rootLayout) {
        // Drops the old orientation's views; layoutInit then adds the new content, which requests
        // a fresh layout pass through addView.
        rootLayout.removeAllViewsInLayout();
        layoutInit(rootLayout);
    }

    /**
     * 아이디/비밀번호 입력란 초기값 설정
     */
    public void setIdWithPasswd(String id, String password) {
        // Only stores the values; they appear at the next layoutInit, so call this before the view
        // is created or before a rebuild.
        this.mId = id;
        this.mPassword = password;
    }

    /**
     * 로그인 에디트 텍스트 콜백
     */
    private StoveEditText.StoveEditTextCallback editTextCallback = new StoveEditText.StoveEditTextCallback() {
        // Runs whenever either edit text reports a change of state, and re-evaluates both fields,
        // so the button is enabled only while both are checked.
        @Override
        public void onChecked() {
            if (mEtId.isChecked() && mEtPassword.isChecked()) {
                mBtLogin.setEnabled(true);
                // Alpha 1 shows the button fully; 0.2 matches the dimmed state set when the button
                // is first built.
                StoveUtils.setAlpha(mBtLogin, 1);
            } else {
                mBtLogin.setEnabled(false);
                StoveUtils.setAlpha(mBtLogin, 0.2f);
            }
        }
    };

    /**
     * 화면 에 대한 클릭 리스너
     */
    private StoveSingleClickListener clickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Identity comparison works across rebuilds because the fields are reassigned to the
            // views that carry this listener.
            if (v == mBtLogin) {
                String id = mEtId.getText().toString();
                String password = mEtPassword.getText().toString();
                // Nothing is sent if either field is empty, even when the button happens to be
                // enabled.
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(password)) {
                    mPresenter.requestLogin(mRequestId, id, password, 1);
                }
            } else if (v == mTvNewGame) {
                    // The close notification is sent first, then the hosting activity is finished,
                    // ending the login screen without a login request.
                    StoveNotifier.notifyClose();
                    getActivity().finish();
            } else if (v == mTvFindPw) {
                // Swaps the container's content for a new FindPasswordFragment, passing this
                // class's name as the third argument.
                replaceFragment(R.id.palmple_container, new FindPasswordFragment(),
                        StoveLoginFragment.class.getName());
            }
        }
    };


    /**
     * Sizes the centred content box from the display: landscape uses 70% of the height and twice
     * that as width, portrait uses 90% of the width and 1.3 times that as height. For a 1080-pixel
     * height in landscape: 1080 - 324 = 756 high and 1512 wide; for a 1080-pixel width in
     * portrait: 972 wide and (int)(972 * 1.3) = 1263 high.
     */
    private void setLayoutSize(RelativeLayout relativeLayout, boolean isNowLandscape) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int baseHeight;
        int baseWidth;

        // 가로모드일때, 세로 사이즈 기준으로 케이스 사이즈 조절
        if (isNowLandscape) {
            baseHeight = (int) (dm.heightPixels - (dm.heightPixels * 0.3));
            baseWidth = baseHeight * 2;
        } else { // 세로 모드일때
            baseWidth = (int) (dm.widthPixels - (dm.widthPixels * 0.1));
            baseHeight = (int) (baseWidth * 1.3);
        }

        // Gravity.CENTER centres the box inside the root FrameLayout whatever room is left around
        // it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(baseWidth, baseHeight, Gravity.CENTER);
        relativeLayout.setLayoutParams(layoutParams);
    }

    /******************************************************
     *                         landscape
     ******************************************************/
    /**
     * 로그인 레이아웃 가로 모드일 경우
     */
    private RelativeLayout drawLandscapeLayout() {
        RelativeLayout contentLayout = new RelativeLayout(getActivity());
        setLayoutSize(contentLayout, true);
        contentLayout.setBackgroundResource(R.drawable.popup_box);

        // The 1100 x 550 design size has the same 2:1 ratio setLayoutSize gives the landscape box,
        // so the content fills it without distortion.
        ScalableLayout content = new ScalableLayout(getActivity(), 1100, 550);
        // 타이틀
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(R.string.devicelogin_ui_label_pagetitle);
        tvTitle.setMaxLines(1);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextColor(Color.parseColor("#2e2e2e"));
        tvTitle.setGravity(Gravity.CENTER);
        content.addView(tvTitle, 0f, 05f, 1100f, 60f);
        content.setScale_TextSize(tvTitle, 32);
        // 타이틀 하단 라인
        View vwHr = new View(getContext());
        vwHr.setBackgroundColor(Color.parseColor("#ec6e19"));
        content.addView(vwHr, 0f, 70f, 1100f, 2f);

        // 신규 계정 메인 텍스트
        TextView tvNoticeMain = new TextView(getActivity());
        tvNoticeMain.setText(R.string.devicelogin_ui_label_noticemain);
        tvNoticeMain.setGravity(Gravity.CENTER_HORIZONTAL);
        // (1100 * 0.5f) - 250f is 300, so the 500-unit wide text is centred on 550, the middle of
        // the 1100-unit design width.
        content.addView(tvNoticeMain, (1100 * 0.5f) - 250f, 82f, 500f, 80f);
        content.setScale_TextSize(tvNoticeMain, 25);

        // 신규 계정 아이콘
        ImageView ivLoginIcon = new ImageView(getActivity());
        ivLoginIcon.setBackgroundResource(R.drawable.t_login_icon);
        content.addView(ivLoginIcon, 168.5f, 232f, 233f, 91f);

        // 신규 계정 서브 텍스트
        TextView tvNoticeSub = new TextView(getActivity());
        tvNoticeSub.setText(R.string.devicelogin_ui_label_noticesub);
        tvNoticeSub.setTextColor(StoveUtils.getColor(getActivity(), R.color.C_ec6e19));
        tvNoticeSub.setGravity(Gravity.CENTER);
        tvNoticeSub.setIncludeFontPadding(false);
        content.addView(tvNoticeSub, 50f, 328.5f, 450f, 140f);
        content.setScale_TextSize(tvNoticeSub, 55);

        // 아이디 아이콘
        ImageView ivIdPassword = new ImageView(getActivity());
        ivIdPassword.setBackgroundResource(R.drawable.id_icon);
        content.addView(ivIdPassword, 585f, 165f, 38f, 38f);

        // 아이디 입력
        mEtId = new StoveEditText(getActivity());
        // Resource 0 removes the default edit-text background; the separate input_line view below
        // draws the underline instead.
        mEtId.setBackgroundResource(0);
        mEtId.setHint(R.string.login_ui_input_email);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen extract editor,
        // which otherwise tends to appear in landscape.
        mEtId.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtId.setTextColor(Color.BLACK);
        mEtId.setGravity(Gravity.CENTER_VERTICAL);
        mEtId.setSingleLine(true);
        mEtId.setMaxLines(1);
        mEtId.setIncludeFontPadding(false);
        // Registers editTextCallback so changes in this field run onChecked; the password field
        // uses type 1 with the same callback.
        mEtId.setTypeAndCallback(4, editTextCallback);
        content.addView(mEtId, 627f, 150f, 410f, 80f);
        content.setScale_TextSize(mEtId, 30);

        // 로그인 입력 하단 라인
        View vwHrLogin = new View(getActivity());
        vwHrLogin.setBackgroundResource(R.drawable.input_line);
        content.addView(vwHrLogin, 570f, 225f, 450f, 3f);

        // 비밀번호 아이콘
        ImageView ivUserIcon = new ImageView(getActivity());
        ivUserIcon.setBackgroundResource(R.drawable.pw_icon);
        content.addView(ivUserIcon, 590f, 265f, 27f, 38f);

        // 비밀번호
        mEtPassword = new StoveEditText(getActivity());
        mEtPassword.setBackgroundResource(0);
        mEtPassword.setCompoundDrawablePadding(10);
        mEtPassword.setHint(R.string.login_ui_input_password);
        mEtPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The input type has the password variation, and masking is also set explicitly with this
        // transformation method.
        mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
        mEtPassword.setTextColor(Color.BLACK);
        mEtPassword.setTypeAndCallback(1, editTextCallback);
        content.addView(mEtPassword, 627f, 251f, 410f, 80f);
        content.setScale_TextSize(mEtPassword, 30);

        // 비밀번호 입력 하단 라인
        View vwHrPassword = new View(getActivity());
        vwHrPassword.setBackgroundResource(R.drawable.input_line);
        content.addView(vwHrPassword, 570f, 322f, 450f, 3f);

        // 로그인 버튼
        mBtLogin = new Button(getActivity());
        mBtLogin.setText(android.R.string.ok);
        mBtLogin.setTextColor(Color.WHITE);
        mBtLogin.setSingleLine(true);
        mBtLogin.setMaxLines(1);
        mBtLogin.setBackgroundResource(R.drawable.selector_common_button);
        content.addView(mBtLogin, 550f, 350f, 490f, 100f);
        content.setScale_TextSize(mBtLogin, 37);
        // Every build starts the button disabled and dimmed; it is enabled only once
        // editTextCallback sees both fields checked.
        mBtLogin.setEnabled(false);
        StoveUtils.setAlpha(mBtLogin, 0.2f);

        // 신규 게임 시작
        String newGame = getString(R.string.devicelogin_ui_button_newgame);
        // The label is wrapped in underline tags unless it already contains them, so it renders
        // underlined without doubled tags.
        if (!newGame.contains("<u>")) {
            newGame = "<u>" + newGame + "</u>";
        }

        mTvNewGame = new TextView(getActivity());
        // From Android N the flagged fromHtml overload is used, since the single-argument form is
        // deprecated there; FROM_HTML_MODE_LEGACY keeps the older parsing behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvNewGame.setText(Html.fromHtml(newGame, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvNewGame.setText(Html.fromHtml(newGame));
        }
        mTvNewGame.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // A color state list is used so the link's text colour follows the view's state.
        mTvNewGame.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_f0562d_333333));
        mTvNewGame.setIncludeFontPadding(false);
        content.addView(mTvNewGame, 530f, 455f, 250f, 70f);
        content.setScale_TextSize(mTvNewGame, 30);

        // 신규 게임 시작 / 비밀번호 재설정 구분선
        View vwHrNewGame = new View(getActivity());
        vwHrNewGame.setBackgroundResource(R.drawable.gray_line);
        content.addView(vwHrNewGame, 803f, 475.5f, 3f, 32f);

        // 비밀번호 재설정
        mTvFindPw = new TextView(getActivity());
        mTvFindPw.setText(R.string.login_ui_button_resetpassword);
        mTvFindPw.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTvFindPw.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_f0562d_333333));
        mTvFindPw.setIncludeFontPadding(false);
        content.addView(mTvFindPw, 830f, 455f, 250f, 70f);
        content.setScale_TextSize(mTvFindPw, 30);

        contentLayout.addView(content);
        return contentLayout;
    }
    /******************************************************
     *                         end
     ******************************************************/


    /******************************************************
     *                         portrait
     ******************************************************/
    private RelativeLayout drawPortraitLayout() {
        // 콘텐츠 레이아웃 리사이징
        RelativeLayout contentLayout = new RelativeLayout(getActivity());
        setLayoutSize(contentLayout, false);
        contentLayout.setBackgroundResource(R.drawable.popup_box);

        // The 500 x 650 design size has the same 1.3 ratio that setLayoutSize gives the portrait
        // box.
        ScalableLayout content = new ScalableLayout(getActivity(), 500, 650);
        // 타이틀
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(R.string.devicelogin_ui_label_pagetitle);
        tvTitle.setMaxLines(1);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setTextColor(Color.parseColor("#2e2e2e"));
        tvTitle.setGravity(Gravity.CENTER);
        content.addView(tvTitle, 100f, 0f, 300f, 50f);
        content.setScale_TextSize(tvTitle, 23);
        // 타이틀 하단 라인
        View vwHr = new View(getContext());
        vwHr.setBackgroundColor(Color.parseColor("#ec6e19"));
        content.addView(vwHr, 0f, 55f, 660f, 2f);

        // 신규 계정 메인 텍스트
        TextView tvNoticeMain = new TextView(getActivity());
        tvNoticeMain.setText(R.string.devicelogin_ui_label_noticemain);
        tvNoticeMain.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(tvNoticeMain, 50f, 65f, 400f, 70f);
        content.setScale_TextSize(tvNoticeMain, 22);

        // 신규 계정 아이콘
        ImageView ivLoginIcon = new ImageView(getActivity());
        ivLoginIcon.setBackgroundResource(R.drawable.t_login_icon);
        content.addView(ivLoginIcon, 150f, 150f, 203f, 61f);

        // 신규 계정 서브 텍스트
        TextView tvNoticeSub = new TextView(getActivity());
        tvNoticeSub.setText(R.string.devicelogin_ui_label_noticesub);
        tvNoticeSub.setTextColor(StoveUtils.getColor(getActivity(), R.color.C_ec6e19));
        tvNoticeSub.setGravity(Gravity.CENTER);
        tvNoticeSub.setIncludeFontPadding(false);
        content.addView(tvNoticeSub, 50f, 230f, 400f, 100f);
        content.setScale_TextSize(tvNoticeSub, 39);

        // 아이디 아이콘
        ImageView ivIdPassword = new ImageView(getActivity());
        ivIdPassword.setBackgroundResource(R.drawable.id_icon);
        content.addView(ivIdPassword, 70f, 360f, 25f, 25f);

        // 아이디 입력
        mEtId = new StoveEditText(getActivity());
        mEtId.setBackgroundResource(0);
        mEtId.setCompoundDrawablePadding(10);
        mEtId.setHint(R.string.login_ui_input_email);
        mEtId.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEtId.setTextColor(Color.BLACK);
        // The 20-pixel left padding moves the text off the icon placed at the left of the field.
        mEtId.setPadding(20,0,0,0);
        mEtId.setTypeAndCallback(4,editTextCallback);
        content.addView(mEtId, 100f, 335f, 325f, 75f);
        content.setScale_TextSize(mEtId, 25);

        // 로그인 입력 하단 라인
        View vwHrLogin = new View(getActivity());
        vwHrLogin.setBackgroundResource(R.drawable.input_line);
        content.addView(vwHrLogin, 60f, 400f, 375f, 2f);

        // 비밀번호 아이콘
        ImageView ivUserIcon = new ImageView(getActivity());
        ivUserIcon.setBackgroundResource(R.drawable.pw_icon);
        content.addView(ivUserIcon, 73f, 430f, 18f, 28f);

        // 비밀번호
        mEtPassword = new StoveEditText(getActivity());
        mEtPassword.setBackgroundResource(0);
        mEtPassword.setCompoundDrawablePadding(10);
        mEtPassword.setHint(R.string.login_ui_input_password);
        mEtPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
        mEtPassword.setTextColor(Color.BLACK);
        mEtPassword.setPadding(20,0,0,0);
        mEtPassword.setTypeAndCallback(1, editTextCallback);
        content.addView(mEtPassword, 100f, 408f, 325f, 75f);
        content.setScale_TextSize(mEtPassword, 25);

        // 비밀번호 입력 하단 라인
        View vwHrPassword = new View(getActivity());
        vwHrPassword.setBackgroundResource(R.drawable.input_line);
        content.addView(vwHrPassword, 60f, 470f, 375f, 1.5f);

        // 로그인 버튼
        mBtLogin = new Button(getActivity());
        mBtLogin.setText(android.R.string.ok);
        mBtLogin.setTextColor(Color.WHITE);
        mBtLogin.setBackgroundResource(R.drawable.selector_common_button);
        content.addView(mBtLogin, 40f, 495f, 410f, 80f);
        content.setScale_TextSize(mBtLogin, 29);
        mBtLogin.setEnabled(false);
        StoveUtils.setAlpha(mBtLogin, 0.2f);

        // 신규 게임 시작
        String newGame = getString(R.string.devicelogin_ui_button_newgame);
        // Same underline wrapping as in the landscape build, applied again because each
        // orientation builds its own view.
        if (!newGame.contains("<u>")) {
            newGame = "<u>" + newGame + "</u>";
        }
        mTvNewGame = new TextView(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvNewGame.setText(Html.fromHtml(newGame, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvNewGame.setText(Html.fromHtml(newGame));
        }
        mTvNewGame.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        mTvNewGame.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_f0562d_333333));
        mTvNewGame.setIncludeFontPadding(false);
        content.addView(mTvNewGame, 0f, 575f, 230f, 70f);
        content.setScale_TextSize(mTvNewGame, 25);
        // 신규 게임 시작 / 비밀번호 재설정 구분선
        View vwHrNewGame = new View(getActivity());
        vwHrNewGame.setBackgroundResource(R.drawable.gray_line);
        content.addView(vwHrNewGame, 250f, 597f, 2f, 28f);

        // 비밀번호 재설정
        mTvFindPw = new TextView(getActivity());
        mTvFindPw.setText(R.string.login_ui_button_resetpassword);
        mTvFindPw.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTvFindPw.setTextColor(StoveUtils.getColorStateList(getActivity(), R.color.selector_text_color_f0562d_333333));
        mTvFindPw.setIncludeFontPadding(false);
        content.addView(mTvFindPw, 270f, 575f, 200f, 70f);
        content.setScale_TextSize(mTvFindPw, 25);

        contentLayout.addView(content);
        return contentLayout;
    }

}
