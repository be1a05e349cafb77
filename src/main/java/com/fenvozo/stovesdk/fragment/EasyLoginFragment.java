/*
 * Shows recently used accounts as a tappable list so the user can sign in again with one tap,
 * remove entries, or switch to the full sign-in screen. The account list must be set through
 * setRecentLoginList before the view is created, because onCreateView calls layoutInit, which
 * draws the list straight away. A configuration change redraws the list from the same object.
 * Tapping an item hands the account to a SocialLoginPresenter configured for UI and easy login,
 * and activity results are forwarded to that presenter. Back press reports a cancel with the
 * request id from the host intent and finishes the activity.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.utils.HelpLinkClickableSpan;
import com.fenvozo.stovesdkcore.utils.LinkTouchMovementMethod;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;

/** Easy Login 화면  */
public class EasyLoginFragment extends StoveCoreFragment {

    private final String TAG = "EasyLoginFragment";
    private SocialLoginPresenter mPresenter;
    /**
     * Read from the host intent's "palmple_requestid" extra in onCreateView and passed unchanged
     * to every login call and to the cancel notification. It is null when the extra is missing.
     */
    private String requestId;
    /**
     * Starts empty, so no items are drawn unless the setter runs first. The setter stores the
     * caller's list itself, so deletions made on this screen also change that list.
     */
    private ArrayList<AccountInfo> recentLoginList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoveUtils.sendFixedAction(getActivity(), "view.signin.oneclick");

        mPresenter = new SocialLoginPresenter(getActivity());
        // Both flags are fixed for this screen. The presenter is built in onCreate, so it already
        // exists when onCreateView draws the items whose taps use it.
        mPresenter.setUseUI(true);
        mPresenter.setEasyLogin(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity().getIntent() != null) {
            requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            StoveLogger.i(TAG, requestId);
        }
        // layoutInit runs before this method returns, so getView() is still null when it is passed
        // on as the item container and items inflate without a parent. After a configuration
        // change, the existing root view is passed instead.
        View view = inflater.inflate(R.layout.fragment_easy_login, container, false);
        layoutInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /** 이전 로그인 목록 기반 layout 동적 생성 처리  */
    private void drawRecentLoginList(View view, final ViewGroup container) {
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.llRecentList);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Walks the list from its last element to its first, so items appear in reverse list
        // order. With three accounts the loop sees recentList 3, 2, 1 and reads indices 2, 1, 0,
        // so index 2 is added first.
        for (int recentList = recentLoginList.size(); recentList > 0; recentList--) {
            View recentListItem = inflater.inflate(R.layout.item_easy_login, container, false);
            int type = recentLoginList.get(recentList - 1).getAccount_type();
            ImageView iconView = (ImageView) recentListItem.findViewById(R.id.ivLoginType);

            // -1 marks an account type with no icon; the item then keeps whatever background its
            // layout defines.
            int iconId = getResIdByAccountType(type);
            if (iconId != -1) {
                iconView.setBackgroundResource(iconId);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            TextView accountTypeTextView = (TextView) recentListItem.findViewById(R.id.tvAccountType);
            // Types 1 and 10 show the member id, so several such accounts stay distinguishable.
            // Every other type shows a per-type label from getStringResIDAccountType.
            if (type == 1 || type == 10) {
                accountTypeTextView.setText(recentLoginList.get(recentList - 1).getMemberId());
            } else {
                accountTypeTextView.setText(getStringResIDAccountType(type));
            }
            ImageView delAccountTypeImageView = (ImageView) recentListItem.findViewById(R.id.ivDel);
            // The AccountInfo is kept in the tag of both the delete icon and the whole item. The
            // click handlers find the account from the tag, so they never depend on the loop
            // index, which shifts as items are removed.
            delAccountTypeImageView.setTag(recentLoginList.get(recentList - 1));
            delAccountTypeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    StoveUtils.sendFixedAction(getActivity(), "click.signin.oneclick.delete.list");
                    AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());

                    ad.setMessage(R.string.simplelogin_alert_notice_activate); // 메시지
                    ad.setCancelable(false); // 취소 버튼(기기 버튼)을 눌렀을 때 팝업창 종료 하지 않음.

                    // OK 버튼 설정
                    ad.setPositiveButton(R.string.simplelogin_alert_notice_activate_button_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removal happens in three places: persisted recent-login
                                    // storage, the in-memory list (List.remove(Object) matches by
                                    // equals), and the screen. Storage is read back afterwards,
                                    // and when no recent logins remain, the whole screen is
                                    // replaced by StartFragment instead of showing an empty list.
                                    StoveLoginInfoManager.removeRecentLoginInfo(getActivity(), (AccountInfo) v.getTag(), true);
                                    recentLoginList.remove(v.getTag());

                                    if (StoveLoginInfoManager.getRecentLoginInfo(getActivity(), true).size() == 0) {
                                        replaceFragment(R.id.palmple_container, new StartFragment());
                                    } else {
                                        // The delete icon's direct parent is taken as the item's
                                        // row, so this relies on the icon sitting directly inside
                                        // the item layout's RelativeLayout root.
                                        linearLayout.removeView((RelativeLayout) v.getParent());
                                    }
                                }
                            });

                    // Cancel 버튼 설정
                    ad.setNegativeButton(R.string.simplelogin_alert_notice_activate_button_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    ad.show();
                }
            });

            recentListItem.setTag(recentLoginList.get(recentList - 1));
            recentListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountInfo accountInfo = (AccountInfo) v.getTag();
                    requestLogin(accountInfo, v);
                }
            });

            // 두번째 item 부터 마진을 부여한다.
            if (recentList != recentLoginList.size()) {
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                linearLayoutParams.setMargins(0, (int) StoveUtils.convertDpToPixel(getActivity(), 4.0F), 0, 0);
                linearLayout.addView(recentListItem, linearLayoutParams);
            } else {
                linearLayout.addView(recentListItem);
            }
        }
    }

    /**
     * EasyLogin 통한 로그인 요청 처리
     *
     * @param accountInfo EasyLogin 대상 계정 정보
     * @param view view
     */
    private void requestLogin(AccountInfo accountInfo, View view) {
        // The login type is saved before branching, for every type, including types that then
        // trigger no request at all.
        final int type = accountInfo.getAccount_type();
        StoveShare.setLoginType(getActivity(), type);
        // Types 6, 1 and 10 sign in again with the stored refresh token and also register the
        // account through Stove.setEasyLoginAccInfo. Types 2, 9 and 3 restart the matching social
        // login through the presenter, with null as the second argument.
        if (type == 6 || type == 1 || type == 10) {
            StoveUtils.sendFixedAction(getActivity(), "click.signin.oneclick.signin.email");
            Stove.setEasyLoginAccInfo(accountInfo);
            mPresenter.requestRefreshTokenLogin(requestId, accountInfo.getRefresh_token(), false);
        } else if (type == 2) {
            StoveUtils.sendFixedAction(getActivity(), "click.signin.oneclick.signin.facebook");
            mPresenter.loginByFacebook(requestId, null);
        } else if (type == 9) {
            StoveUtils.sendFixedAction(getActivity(), "click.signin.oneclick.signin.google");
            mPresenter.loginByGoogle(requestId, null);
        } else if (type == 3) {
            StoveUtils.sendFixedAction(getActivity(), "click.signin.oneclick.signin.twitter");
            mPresenter.loginByTwitter(requestId, null);
        }
    }

    /**
     * 이미지 리소스 ID 처리
     *
     * @param type 대상 계정 타입
     * @return the int
     */
    private int getResIdByAccountType(int type) {
        // Types 1 and 10 share the email icon and each other listed type has its own icon; any
        // other value returns -1.
        switch (type) {
            case 1:
            case 10:
                return R.drawable.icon_email;
            case 2:
                return R.drawable.icon_facebook;
            case 9:
                return R.drawable.icon_google;
            case 3:
                return R.drawable.icon_twitter;
            case 6:
                return R.drawable.icon_naver;
            default:
                return -1;
        }
    }

    /**
     * 문자열 리소스 ID 처리
     *
     * @param type 대상 계정 타입
     * @return the int
     */
    private int getStringResIDAccountType(int type) {
        // Types 1 and 10 fall to the default label here, but drawRecentLoginList never asks for
        // them because those rows show the member id.
        switch (type) {
            case 2:
                return R.string.signin_with_facebook;
            case 9:
                return R.string.signin_with_google;
            case 3:
                return R.string.signin_with_twitter;
            case 6:
                return R.string.signin_with_naver;
            default:
                return R.string.login_ui_button_login;
        }
    }

    /**
     * layout 초기화 설정 처리
     *
     * @param view layout rootView
     */
    private void layoutInit(View view) {

        //  다른이메일 처리
        TextView anotherEmail = (TextView) view.findViewById(R.id.tvOtherLogin);
        // The whole "another email" text is underlined, and tapping it replaces this screen with
        // StartFragment for a fresh sign-in.
        String strAnotherEmail = getResources().getString(R.string.simplelogin_ui_button_anotheremail);
        SpannableStringBuilder spannableEmail = new SpannableStringBuilder();
        spannableEmail.append(strAnotherEmail);
        // The same flag is used for the help link spans below.
        spannableEmail.setSpan(new UnderlineSpan(), 0, strAnotherEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        anotherEmail.setText(spannableEmail);
        anotherEmail.setClickable(true);
        anotherEmail.setGravity(Gravity.CENTER);
        anotherEmail.setSingleLine();
        anotherEmail.setIncludeFontPadding(false);
        anotherEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoveUtils.sendFixedAction(getActivity(), "click.signin.oneclick.other.id.start");
                replaceFragment(R.id.palmple_container, new StartFragment());
            }
        });

        //  고객센터 이동 처리
        String strLink = getResources().getString(R.string.login_help);
        String strLinkcs = getResources().getString(R.string.login_help_link);

        TextView cs_link = (TextView) view.findViewById(R.id.tvHelp);

        SpannableStringBuilder link = new SpannableStringBuilder();
        link.append(strLink);

        // Only the part of the help sentence equal to the link text becomes clickable. If the
        // sentence were "Need help? Contact support" and the link text "Contact support", the span
        // would run from 11 to 26. If the link text is not found, no span is added and the
        // sentence stays plain.
        int linkTextPosition = link.toString().indexOf(strLinkcs);

        if (linkTextPosition != -1) {
            int linkTextPositionEnd = linkTextPosition + strLinkcs.length();
            link.setSpan(new HelpLinkClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    StoveUtils.sendFixedAction(getActivity(), "click.signin.oneclick.stove.cs");
                    String url = "";

                    // The customer-service address from the online config is preferred. When the
                    // config is absent or StoveUtils.isNull flags the value, a built-in address is
                    // used instead.
                    if (OnlineSetting.getInstance().getConfigInfo() != null) {
                        url = (String) OnlineSetting.getInstance().getConfigInfo().get("CUSTOMER_SERVICE");
                        StoveLogger.d(TAG, "help url (console) : " + url);
                    }

                    if (StoveUtils.isNull(url)) {
                        url = "https://help.example/mobile/faq/serviceMain/page?game=2017080100";
                        StoveLogger.d(TAG, "help url (default) : " + url);
                    }
                    try {
                        Uri page = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, page);
                        // NEW_TASK opens the viewer in its own task. A missing handler is caught,
                        // logged, and shown as a developer toast with the address.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        StoveLogger.e(TAG, e.toString());
                        StoveToast.showDevToast(getActivity(), "Help", -1, "Invalid Url : " + url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint tp) {
                    super.updateDrawState(tp);

                    // The link colour follows the press state: one colour resource while pressed
                    // and another otherwise, drawn over the default link style from the
                    // superclass.
                    if (isPressed()) {
                        tp.setColor(StoveUtils.getColor(getActivity(), R.color.C_f0562d));
                    } else {
                        tp.setColor(StoveUtils.getColor(getActivity(), R.color.C_333333));
                    }
                }
            }, linkTextPosition, linkTextPositionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            link.setSpan(new UnderlineSpan(), linkTextPosition, linkTextPositionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkTouchMovementMethod delivers taps to the clickable span, and the transparent
        // highlight hides the default selection colour on tap.
        cs_link.setMovementMethod(new LinkTouchMovementMethod());
        cs_link.setText(link);
        cs_link.setGravity(Gravity.CENTER);
        cs_link.setHighlightColor(Color.TRANSPARENT);

        // The list is rebuilt from recentLoginList on every call, so accounts removed earlier stay
        // removed after a redraw.
        drawRecentLoginList(view, (ViewGroup) getView());
    }

    public void onBackPressed() {
        // Back always counts as a cancel: the login callback gets the request id with 39003 and
        // "Task canceled", and then the activity finishes.
        StoveNotifier.notifyLogin(new LoginModel(requestId, 39003, "Task canceled"));
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are passed to the presenter; forwarding is skipped only while the
        // presenter is null.
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-inflates into the existing root view so configuration-specific layouts apply.
        // layoutInit then redraws the texts and the recent list from recentLoginList, which
        // already reflects any deletions.
        ViewGroup container = (ViewGroup) getView();
        container.removeAllViewsInLayout();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_easy_login, container, true);
        layoutInit(view);
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and any progress bar before the base class tears down.
        mPresenter.destroy();
        StoveProgress.destroyProgressBar();
        super.onDestroy();
    }

    /**
     * Replaces the list reference without copying it; the new list is drawn only on the next
     * layoutInit.
     */
    public void setRecentLoginList(ArrayList<AccountInfo> recentLoginList) {
        this.recentLoginList = recentLoginList;
    }
}
