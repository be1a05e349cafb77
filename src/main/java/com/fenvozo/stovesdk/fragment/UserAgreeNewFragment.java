/*
 * Shows the terms a user must accept, records which ones are checked, and turns that into a server
 * update, a sign-up request or a hand-off to the join or register screen, reporting each outcome
 * through StoveNotifier. onCreate reads the flow flags from the arguments, then onViewCreated runs
 * init, which fetches terms with callApiGetTerms. setData then opens a guest push dialog, jumps to
 * JoinFragment, or fills TermsAdapter. The start button works only while every required term is
 * checked, and it calls goNext, which branches on the uiID argument. mValue keeps the terms as
 * fetched, the adapter holds the grouped and coupled copy, and getDataForSetTerms reads both.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.adapter.TermsAdapter;
import com.fenvozo.stovesdk.adapter.TermsAdapterListener;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.StoveDefine;
import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveLoginInfoManager;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.LoginInfo;
import com.fenvozo.stovesdkcore.models.RegisterModel;
import com.fenvozo.stovesdkcore.models.UserInfo;
import com.fenvozo.stovesdkcore.models.new_terms.GetTerms;
import com.fenvozo.stovesdkcore.models.new_terms.SetTerms;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For most flows it must be created with an arguments Bundle. Without one, getUiId falls back to
 * 20 and getTermType to 1, so terms are fetched as for a new, non-guest user and the start button
 * does nothing.
 */
public class UserAgreeNewFragment extends StoveCoreFragment {

    private final String TAG = UserAgreeNewFragment.class.getSimpleName();

    /**
     * Looked up again by every init call, so after onConfigurationChanged re-inflates the layout
     * these point at the current views.
     */
    private LinearLayout mContainer = null;
    private Button mBtnStart = null;
    private TextView mTxtAnimationMessage = null;

    /**
     * Created once in setData and kept when the layout is rebuilt. While it is non-null, init
     * redraws from mValue instead of fetching again, and finishIfEmptyDisplay and the set-terms
     * error listener use its emptiness to tell whether a list is on screen.
     */
    private TermsAdapter mAdapter = null;

    // 약관 (개별약관, 공통 약관 통합)
    private GetTerms.Value mValue = null;

    /**
     * Comes from the stove_transfer argument. With mIsModule, or with a CONNECT-type mLoadType, it
     * sends set-terms results to notifyRegisterModel. After a social join it saves transfer info
     * and calls requestTransfer instead of reporting a login.
     */
    private boolean mIsTransfer = false;
    /**
     * Defaults to CONNECT. onCreate replaces it from the load_type argument's enum name, and
     * setLoadType sets it directly. requestTransfer sends a request only for CONNECT and
     * CONNECT_CHARACTER.
     */
    private LoadAccountFragment.LoadType mLoadType = LoadAccountFragment.LoadType.CONNECT;

    /**
     * Comes from stove_is_module_menu. Together with mIsTransfer it selects the module result
     * shape in notifyRegisterModel and in goNext's empty-list success.
     */
    private boolean mIsModule = false;
    /**
     * Set in setData to true only when guest_push_popup_use_yn is exactly "Y"; any other value,
     * null included, gives false.
     */
    private boolean mUseGuestPushPopup = false;
    /**
     * Comes from stove_module_ui_transfer. It is passed on to RegisterFragment in goNext, and on
     * back press in uiID 22 it decides whether a cancel result is reported.
     */
    private boolean mTransferModuleUseUI = false;
    /**
     * Set through setAge. It reaches JoinFragment only when non-empty, either from goNext or from
     * setData's direct jump.
     */
    private String mAge;
    /**
     * Created in onCreate and destroyed in onDestroy. Every join request and transfer check goes
     * through it, so those paths rely on onCreate having run.
     */
    private SocialLoginPresenter mPresenter;

    /**
     * The four type keys are matched by hasTermsType as a bar followed by the key inside
     * terms_type_id, ignoring case.
     */
    private final String TERMS_TYPE_SERVICE = "SERVICE";
    private final String TERMS_TYPE_USEAGREE = "USEAGREE";
    private final String TERMS_TYPE_PUSH = "PUSH";
    private final String TERMS_TYPE_NIGHTPUSH = "NIGHTPUSH";

    /**
     * Set with mAuthCode from the stove_is_play_game_guest and stove_play_game_auth_code
     * arguments. In a guest join (join type 0), a true value sends requestJoin with mAuthCode
     * instead of requestGuestJoin.
     */
    private boolean mIsPlayGameGuest = false;
    private String mAuthCode;


    /**
     * Fetches the terms for the current service and view area with a GET and hands a successful
     * value to setData. A parsed failure reports a login failure and closes the screen. A network
     * error opens a retry dialog instead.
     */
    private void callApiGetTerms() {
        // Cleared first so that a failed or still pending fetch never leaves old terms for
        // getDataForSetTerms or getTermsInfoTitle to read.
        mValue = null;
        // Decided once from the stove_term_type argument, where the default 1 means a new user. It
        // picks both the headers and the view area prefix below.
        final boolean isNewUser = isNewUser();

        final HashMap<String, String> headers = new HashMap<>();
        // Only existing users send a token; new users fetch sign-up terms without one. An empty
        // stored token is left out rather than sent blank.
        if (!isNewUser) {
            String accessToken = Stove.getAccessToken(getContext());

            if (!TextUtils.isEmpty(accessToken)) {
                headers.put("authorization", accessToken);
            }
        }

        // With the test flag on, a fixed x-forwarded-for value is added; with it off the header is
        // not sent.
        if (StoveConfig.STOVE_TEST_FLAG_TERMS_GLOBAL_IP_ADDRESS) {
            headers.put("x-forwarded-for", "204.79.194.0");
        }

        final Locale locale = Locale.getDefault();
        if (locale != null) {
            // Built from the default locale: en_US gives "en-US", while a locale with no country
            // gives a trailing dash, such as "en-".
            headers.put("Accept-Language", String.format("%s-%s", locale.getLanguage().toLowerCase(), locale.getCountry()));
        }
        StoveLogger.d(TAG, "callApiGetTerms(), headers : " + headers);

        // Stays empty, since nothing is put into it for this GET.
        final JSONObject body = new JSONObject();
        StoveLogger.d(TAG, "callApiGetTerms(), body : " + body);

        final String gameId = OnlineSetting.getInstance().getGameId();
        // Uses the SIGNIN prefix for new users and AGREE for re-agreement, while callApiSetTerms
        // always posts with the AGREE view area.
        final String viewAreaCd = StoveUtils.getViewAreaCd(isNewUser ? StoveDefine.TermsTypePrefix.SIGNIN : StoveDefine.TermsTypePrefix.AGREE);
        // The path language comes from StoveUtils.getCurrentLocale rather than from the default
        // locale used for the Accept-Language header.
        final String languageCode = StoveUtils.getCurrentLocale(getContext()).getLanguage().toLowerCase();
        // New users count as guests when stove_join_type is 0; existing users count as guests when
        // the stored login type is 0. For example, a returning user stored with login type 3 sends
        // N.
        final String guestYn = isNewUser ? (isGuest() ? "Y" : "N") : (StoveShare.getLoginType(getContext()) == 0 ? "Y" : "N");

        // Example with game id G1, view area V and language en: the base URL followed by
        // "/service_id/G1/view_area_cd/V/lang_cd/en?platform=MOBILE&guest_yn=N".
        final String url = StoveURL.STOVE_SERVER_URL_MEMBER_GET_TERMS_NEW + "/service_id/" + gameId + "/view_area_cd/" + viewAreaCd +
                "/lang_cd/" + languageCode + "?platform=MOBILE&guest_yn=" + guestYn;
        StoveLogger.d(TAG, "callApiGetTerms(), url : " + url);

        // Both listeners close this progress bar as their first step, so every outcome dismisses
        // it.
        StoveProgress.createProgressBar(getContext(), false);
        final JsonObjectRequest request = StoveUtils.newStoveRequest(
                getContext(),
                "",
                Request.Method.GET,
                url,
                headers,
                body,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.d(TAG, "callApiGetTerms(), response : " + (response == null ? "null" : response.toString()));

                        // A null response is parsed from an empty string, which Gson turns into
                        // null, so it falls through to the failure report below.
                        final GetTerms getTerms = StoveGson.gson.fromJson(response == null ? "" : response.toString(), GetTerms.class);
                        if (getTerms != null) {
                            final int responseCode = getTerms.getResponse_code();
                            StoveLogger.d(TAG, "callApiGetTerms(), getTerms.getResponse_code() : " + responseCode);
                            // Success needs both a zero response code and a non-null value; a zero
                            // code with no value is still treated as a failure.
                            if (responseCode == 0 && getTerms.getValue() != null) {
                                final GetTerms.Value value = getTerms.getValue();

                                mValue = value;

                                setData(mValue);
                                return;
                            }
                        }

                        // Any parse or server failure ends the flow with code -1, sent for the
                        // activity's request id.
                        StoveNotifier.notifyLogin(getContext(), getRequestId(), -1, "Fail");
                        finish();
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.w(TAG, error.getMessage(), error);

                        // Once the fragment is detached no dialog can be built, so the error is
                        // only logged and no result is reported.
                        if (getActivity() == null) return;

                        // 네트워크 에러 시 띄워주는 팝업 메시지 처리
                        final AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                        ab.setTitle(R.string.common_ui_label_pagetitle);
                        ab.setMessage(R.string.profilesetting_ui_alert_error_networkerror);
                        // The dialog cannot be cancelled and has only an OK button, so the only
                        // way out is a retry. Each retry shows a new progress bar and can end in
                        // this dialog again.
                        ab.setCancelable(false);
                        ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callApiGetTerms();
                            }
                        });
                        ab.show();
                    }

                }
        );
        final RequestManager rm = RequestManager.getInstance(getContext());
        rm.addToRequestQueue(request);
    }


    /**
     * Posts the checked state from getDataForSetTerms under the AGREE view area, then reports the
     * outcome as a register result or a login result and closes the screen, or keeps it open on a
     * network error while a list is shown.
     */
    private void callApiSetTerms() {
        final HashMap<String, String> headers = new HashMap<>();

        // The token is sent whenever one is stored, for new and existing users alike, unlike the
        // fetch, which sends it only for existing users.
        String accessToken = Stove.getAccessToken(getContext());

        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("authorization", accessToken);
        }
        headers.put("Content-Type", "application/json");

        final Locale locale = Locale.getDefault();
        if (locale != null) {
            headers.put("Accept-Language", String.format("%s-%s", locale.getLanguage().toLowerCase(), locale.getCountry()));
        }
        StoveLogger.d(TAG, "callApiSetTerms(), headers : " + headers);

        final JSONObject body = new JSONObject();
        try {
            final String gameId = OnlineSetting.getInstance().getGameId();
            final String viewAreaCd = StoveUtils.getViewAreaCd(StoveDefine.TermsTypePrefix.AGREE);
            final AccountInfo accountInfo = Stove.getAccountInfo();
            // member_no is sent as -1 when no account info is available.
            long memberNo = -1;
            if (accountInfo != null) {
                memberNo = accountInfo.getMember_no();
            }

            // A player_id argument is written onto the AccountInfo object returned by
            // Stove.getAccountInfo; a key present with a null value writes null.
            if (accountInfo != null && getArguments() != null && getArguments().containsKey("player_id"))
                accountInfo.setPlayer_id(getArguments().getString("player_id", null));

            final ArrayList<Bundle> bundles = getDataForSetTerms();

            // One JSON object per bundle, in getDataForSetTerms order, so each coupled USEAGREE
            // entry comes right after its SERVICE entry.
            final JSONArray termsAgreementJsonArray = new JSONArray();
            for (Bundle bundle : bundles) {
                final JSONObject termsAgreementJson = new JSONObject();
                termsAgreementJson.put("terms_type_id", bundle.getString("terms_type_id"));
                termsAgreementJson.put("view_country_cd", bundle.getString("view_country_cd"));
                termsAgreementJson.put("version", bundle.getInt("version"));
                termsAgreementJson.put("terms_contents_seq_no", bundle.getInt("terms_contents_seq_no"));
                termsAgreementJson.put("agree_yn", bundle.getString("agree_yn"));

                termsAgreementJsonArray.put(termsAgreementJson);
            }

            body.put("service_id", gameId);
            body.put("view_area_cd", viewAreaCd);
            body.put("platform", "MOBILE");
            body.put("member_no", memberNo);
            body.put("terms_agreement_list", termsAgreementJsonArray);
        } catch (Exception e) {
            StoveLogger.w(TAG, "callApiSetTerms(), Can't create params body.", e);
        }
        StoveLogger.d(TAG, "callApiSetTerms(), body : " + body);

        final String url = StoveURL.STOVE_SERVER_URL_MEMBER_SET_TERMS_NEW;
        StoveLogger.d(TAG, "callApiSetTerms(), url : " + url);

        StoveProgress.createProgressBar(getContext(), false);
        final JsonObjectRequest request = StoveUtils.newStoveRequest(
                getContext(),
                "",
                Request.Method.POST,
                url,
                headers,
                body,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.d(TAG, "callApiSetTerms(), response : " + (response == null ? "null" : response.toString()));

                        final SetTerms setTerms = StoveGson.gson.fromJson(response == null ? "" : response.toString(), SetTerms.class);
                        // These defaults mean that a null or unparsable response, or any non-zero
                        // response code, is reported as -1 "Fail".
                        int code = -1;
                        String message = "Fail";
                        if (setTerms != null) {
                            if (setTerms.getResponse_code() == 0) {
                                code = 0;
                                message = "Success";
                            }
                        }

                        // Transfer results go to notifyRegisterModel when the flow runs from a
                        // module, or when the load type is CONNECT or CONNECT_CHARACTER. For
                        // example, mIsTransfer true, mIsModule false and mLoadType LOAD falls
                        // through to notifyLogin.
                        if (mIsModule && mIsTransfer) {
                            notifyRegisterModel(code, message);
                        } else if (mIsTransfer && (mLoadType == LoadAccountFragment.LoadType.CONNECT_CHARACTER || mLoadType == LoadAccountFragment.LoadType.CONNECT))
                            notifyRegisterModel(code, message);
                        else {
                            // Only the LOAD flow records login API id 18 before the login report.
                            if (mLoadType == LoadAccountFragment.LoadType.LOAD)
                                Stove.setLoginAPIID(18);

                            StoveNotifier.notifyLogin(getContext(), getRequestId(), code, message);
                        }

                        // Every parsed response, success or failure, closes the screen.
                        finish();
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StoveProgress.destroyProgressBar();
                        StoveLogger.w(TAG, error.getMessage(), error);

                        // While a terms list is shown, nothing is reported so the start button can
                        // send again and the caller gets a single result.
                        if (mAdapter != null && !mAdapter.isEmpty()) return;

                        if (mIsModule && mIsTransfer) {
                            notifyRegisterModel(-1, "Fail");
                        } else {
                            StoveNotifier.notifyLogin(getContext(), getRequestId(), -1, "Fail");
                        }

                        // The check above has already returned whenever a list is shown, so here
                        // the adapter is null or empty and this call always finishes.
                        finishIfEmptyDisplay();
                    }

                }
        );
        final RequestManager rm = RequestManager.getInstance(getContext());
        rm.addToRequestQueue(request);
    }


    /**
     * Tells whether an entry's terms_type_id starts with its own service_id and contains a bar
     * followed by the given type, ignoring case. For example, service_id "g1" with "G1|PUSH"
     * matches PUSH, but "G1|NIGHTPUSH" does not, because the bar must come right before the key. A
     * null entry or any null or empty input gives false.
     */
    private boolean hasTermsType(final GetTerms.Value.TermsInfo termsInfo, final String sTermsType) {
        if (termsInfo == null) return false;
        if (TextUtils.isEmpty(sTermsType)) return false;

        final String terms_type_id = termsInfo.getTerms_type_id();
        final String service_id = termsInfo.getService_id();

        if (TextUtils.isEmpty(terms_type_id)) return false;
        if (TextUtils.isEmpty(service_id)) return false;

        // service_id 로 시작하고 "|" + 약관 타입을 포함하는지 확인
        if (!terms_type_id.toUpperCase().startsWith(service_id.toUpperCase())) return false;
        return terms_type_id.toUpperCase().contains("|" + sTermsType.toUpperCase());
    }


    /**
     * True only when each requested type is found in at least one entry. A null or empty list, or
     * no types, gives false. For example, entries [PUSH, SERVICE] checked for PUSH and NIGHTPUSH
     * return false at NIGHTPUSH.
     */
    private boolean hasTermsTypesAll(final ArrayList<GetTerms.Value.TermsInfo> termsInfo, final String... strTermsTypes) {
        if (termsInfo == null || termsInfo.size() == 0)
            return false;

        if (strTermsTypes == null || strTermsTypes.length == 0) return false;

        for (final String termsType : strTermsTypes) {
            boolean has = false;
            for (final GetTerms.Value.TermsInfo termsInfoFromList : termsInfo) {
                has = hasTermsType(termsInfoFromList, termsType);
                if (has) {
                    break;
                }
            }

            if (!has) {
                return false;
            }
        }
        return true;
    }


    // 필수 약관 동의 상태에 맞춰 시작 버튼 활성화
    private void checkStartButtonEnable() {
        // Before setData has built the adapter nothing changes, so the button stays disabled as
        // init left it.
        if (mAdapter == null) return;

        final boolean isAllRequiredTermsAgreed = mAdapter.isAllRequiredTermsAgreed();

        mBtnStart.setEnabled(isAllRequiredTermsAgreed);
        // When a required term is unchecked, the listener is removed as well as the button
        // disabled. Each check change calls this method again to re-attach or remove it.
        mBtnStart.setOnClickListener(isAllRequiredTermsAgreed ? new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StoveUtils.sendFixedAction(getActivity(), "click.signup.terms");
                goNext();
            }
        } : null);
    }


    /**
     * Stops any running slide animation and hides the message. onConfigurationChanged calls it
     * before rebuilding the layout.
     */
    private void clearAnimationMessage() {
        if (mTxtAnimationMessage != null) {
            mTxtAnimationMessage.clearAnimation();
            mTxtAnimationMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the agreement list sent to the set-terms API, or handed to the join and register
     * screens. USEAGREE entries from mValue that are coupled to a SERVICE entry are skipped in
     * place. Each one is re-added right after the SERVICE entry it is coupled to, carrying that
     * SERVICE entry's agree_yn. Example: [STOVE|SERVICE seq 1 checked, STOVE|USEAGREE seq 2,
     * STOVE|PUSH seq 3 unchecked] gives SERVICE Y, USEAGREE Y, PUSH N. The result is empty when
     * there is no adapter, no terms or an empty list.
     */
    private ArrayList<Bundle> getDataForSetTerms() {
        final ArrayList<Bundle> bundles = new ArrayList<>();
        if (mAdapter == null) return bundles;

        if (mValue == null) return bundles;

        final ArrayList<GetTerms.Value.TermsInfo> termsInfoList = mValue.getTerms_info_list();
        if (termsInfoList == null || termsInfoList.size() == 0) return bundles;

        // A USEAGREE entry is skipped only when the adapter reports a coupled item and
        // isCoupledUseAgree finds a SERVICE entry coupled to it. Otherwise the USEAGREE entry is
        // sent on its own, with its own check state.
        final boolean isServiceTermsHasCoupledUseAgree = mAdapter.hasCoupledItem();
        for (final GetTerms.Value.TermsInfo termsInfo : termsInfoList) {
            if (hasTermsType(termsInfo, TERMS_TYPE_USEAGREE) && isServiceTermsHasCoupledUseAgree
                    && isCoupledUseAgree(termsInfoList, termsInfo))
                continue;

            final Bundle bundle = new Bundle();
            bundle.putString("terms_type_id", termsInfo.getTerms_type_id());
            bundle.putString("view_country_cd", termsInfo.getView_country_cd());
            bundle.putInt("version", termsInfo.getVersion());
            bundle.putInt("terms_contents_seq_no", termsInfo.getTerms_contents_seq_no());
            // 1) 적재한 아이템의 동의 여부 확인 => Y or N
            final boolean isServiceTermsAgreed = mAdapter.isAgreed(termsInfo);
            bundle.putString("agree_yn", isServiceTermsAgreed ? "Y" : "N");
            bundles.add(bundle);

            // 2) [서비스동의]이면서 [사용자동의]를 포함하고 있으면
            if (hasTermsType(termsInfo, TERMS_TYPE_SERVICE) && mAdapter.getCoupledItem(termsInfo) != null) {
                final GetTerms.Value.TermsInfo newTermsInfo = mAdapter.getCoupledItem(termsInfo);
                final Bundle newBundle = new Bundle();
                newBundle.putString("terms_type_id", newTermsInfo.getTerms_type_id());
                newBundle.putString("view_country_cd", newTermsInfo.getView_country_cd());
                newBundle.putInt("version", newTermsInfo.getVersion());
                newBundle.putInt("terms_contents_seq_no", newTermsInfo.getTerms_contents_seq_no());
                newBundle.putString("agree_yn", isServiceTermsAgreed ? "Y" : "N");
                bundles.add(newBundle);
            }
        }
        return bundles;
    }

    /**
     * Compares terms_contents_seq_no with the coupled item of every SERVICE entry in the list. It
     * needs a non-null mAdapter, which its only caller, getDataForSetTerms, has already checked.
     */
    private boolean isCoupledUseAgree(final ArrayList<GetTerms.Value.TermsInfo> termsInfoList, final GetTerms.Value.TermsInfo useAgree) {
        for (final GetTerms.Value.TermsInfo termsInfo : termsInfoList) {
            if (!hasTermsType(termsInfo, TERMS_TYPE_SERVICE)) continue;
            final GetTerms.Value.TermsInfo coupled = mAdapter.getCoupledItem(termsInfo);
            if (coupled != null && coupled.getTerms_contents_seq_no() == useAgree.getTerms_contents_seq_no()) return true;
        }
        return false;
    }

    /**
     * Both lines use one timestamp, formatted now with the useragree_date_format pattern, so the
     * day part and the night part show the same time.
     */
    private String getDayAndNightPushAgreedMessage(final boolean isAgree) {
        final SimpleDateFormat format = new SimpleDateFormat(getString(R.string.useragree_date_format));
        final String strDate = format.format(new Date());

        return isAgree ?
                getString(R.string.useragree_alert_push_pushagree_on, strDate) + "\n\n" + getString(R.string.useragree_alert_push_nightpushagree_on, strDate) :
                getString(R.string.useragree_alert_push_pushagree_off, strDate) + "\n\n" + getString(R.string.useragree_alert_push_nightpushagree_off, strDate);
    }

    /**
     * Night-push-only variant, stamped the same way as getDayAndNightPushAgreedMessage.
     */
    private String getNightPushAgreedMessage(final boolean isAgree) {
        final SimpleDateFormat format = new SimpleDateFormat(getString(R.string.useragree_date_format));
        final String strDate = format.format(new Date());
        return isAgree ?
                getString(R.string.useragree_alert_push_nightpushagree_on, strDate) :
                getString(R.string.useragree_alert_push_nightpushagree_off, strDate);
    }

    /**
     * Day-push-only variant, stamped the same way as getDayAndNightPushAgreedMessage.
     */
    private String getPushAgreedMessage(final boolean isAgree) {
        final SimpleDateFormat format = new SimpleDateFormat(getString(R.string.useragree_date_format));
        final String strDate = format.format(new Date());
        return isAgree ?
                getString(R.string.useragree_alert_push_pushagree_on, strDate) :
                getString(R.string.useragree_alert_push_pushagree_off, strDate);
    }


    /**
     * Reads the request id extra from the host activity's intent. It returns null when the extra
     * is absent, and that null is then passed to every notifier call.
     */
    private String getRequestId() {
        final Intent intent = getActivity().getIntent();
        return intent != null && intent.hasExtra("palmple_requestid") ? intent.getStringExtra("palmple_requestid") : null;
    }


    /**
     * Defaults to 1 when the argument is missing, and isNewUser treats 1 as a new user.
     */
    private int getTermType() {
        return getArguments() != null && getArguments().containsKey("stove_term_type") ? getArguments().getInt("stove_term_type") : 1;
    }


    /**
     * Finds the title that mValue holds for the given seq number. mValue keeps the server's
     * titles, because setData retitles a parsed copy. When nothing matches it returns an empty
     * string, and showTermsDetail then opens nothing.
     */
    private String getTermsInfoTitle(int seqNo) {
        if (mValue == null) return "";

        if (mValue.getTerms_info_list() == null) return "";

        for (final GetTerms.Value.TermsInfo termsInfo : mValue.getTerms_info_list()) {
            if (termsInfo.getTerms_contents_seq_no() == seqNo)
                return termsInfo.getTerms_title();
        }
        return "";
    }


    /**
     * Defaults to 20 when the argument is missing. Only 1, 25 and 22 lead to any action in goNext
     * and onBackPressed.
     */
    private int getUiId() {
        return getArguments() != null && getArguments().containsKey("uiID") ? getArguments().getInt("uiID") : 20;
    }


    /**
     * Runs from the start button, or directly from setData when no terms are listed. uiID 1 posts
     * the agreements, 25 continues sign-up by join type, and 22 opens the register screen; any
     * other value does nothing.
     */
    private void goNext() {
        final int uiId = getUiId();
        switch (uiId) {
            case 1: {
                // 약관 최초 노출 프로세스.
                // (게임 첫 실행 or 약관 재동의)
                StoveLogger.d(TAG, "goNext(), 게임 첫 실행 or 약관 재동의");

                // Without an adapter there are no choices to send, so the flow fails.
                if (mAdapter == null) {
                    StoveLogger.d(TAG, "goNext(), StoveUI.SUI_TERMS -> mAdapter is null.)");

                    StoveNotifier.notifyLogin(getContext(), getRequestId(), -1, "Fail");
                    finish();
                    return;
                }

                // With nothing listed there is nothing to post, so success is reported at once: as
                // a register result for a module transfer, and as a login result otherwise.
                if (mAdapter.getCount() == 0) {
                    if (mIsModule && mIsTransfer) {
                        notifyRegisterModel(0, "Success");
                    } else {
                        StoveNotifier.notifyLogin(getContext(), getRequestId(), 0, "Success");
                    }
                    finish();
                } else {
                    callApiSetTerms();
                }
                break;
            }
            case 25: {
                // 약관 회원가입 시 노출 프로세스.
                StoveLogger.d(TAG, "goNext(), 가입");

                // The join data lives in the arguments, so without them the flow fails.
                if (getArguments() == null) {
                    StoveLogger.d(TAG, "goNext(), StoveUI.SUI_TERMS_JOIN -> 'getArguments()' is null.");

                    StoveNotifier.notifyLogin(getContext(), getRequestId(), -1, "Fail");
                    finish();
                    return;
                }

                final String sRequestId = getArguments().getString("stove_request_id");
                final String sMemberId = getArguments().getString("stove_member_id");
                final String sPassword = getArguments().getString("stove_password");
                final int joinType = getArguments().getInt("stove_join_type");
                // The email verification flag defaults to N when absent.
                final String emailVerifyYn = getArguments().getString("stove_email_verify", "N");

                // Built once here and shared by every join branch below.
                ArrayList<Bundle> dataForSetTerms = getDataForSetTerms();
                String sEmail = "";
                String serverAuthCode = "";
                String ageLimit = "";

                // User info may arrive as a Bundle or as a UserInfo. Only the Bundle form carries
                // an age, so ageLimit stays empty for a UserInfo.
                if (getArguments().containsKey("stove_user_info")) {
                    final Object objUserInfo = getArguments().get("stove_user_info");
                    if (objUserInfo instanceof Bundle) {
                        final Bundle userInfo = (Bundle) objUserInfo;
                        sEmail = userInfo.getString("email");
                        serverAuthCode = userInfo.getString("account_id");
                        ageLimit = userInfo.getString("age");
                    } else if (objUserInfo instanceof UserInfo) {
                        final UserInfo userInfo = (UserInfo) objUserInfo;
                        sEmail = userInfo.getEmail();
                        serverAuthCode = userInfo.getAccount_id();
                    }
                }

                // Join type 1 opens JoinFragment, 0 sends a guest join, and any other value goes
                // through the presenter's social join request.
                switch (joinType) {
                    case 1: {
                        // 회원가입 화면으로 이동
                        final Bundle bundle = new Bundle();
                        bundle.putBoolean("enable_auth_credentials", true);
                        JoinFragment fragment = new JoinFragment();
                        fragment.setArguments(bundle);

                        fragment.setBundleList(dataForSetTerms);
                        // The join screen gets the agreement bundles and the launch flag. In the
                        // launch UI it replaces this screen with replaceFragment; otherwise
                        // replaceFragmentWithPopBackStack is used, with this class name.
                        fragment.setIsMainLaunch(getArguments().getBoolean("is_launch_ui", false));
                        if (!TextUtils.isEmpty(mAge)) fragment.setAge(mAge);
                        if (getArguments().getBoolean("is_launch_ui", false)) {
                            replaceFragment(R.id.palmple_container, fragment);
                        } else {
                            replaceFragmentWithPopBackStack(R.id.palmple_container, fragment, UserAgreeNewFragment.class.getName());
                        }
                        break;
                    }
                    case 0: // 게스트 회원가입
                    {
                        // A play-game guest joins with mAuthCode and the request id; any other
                        // guest sends a plain guest join. Both send the same terms list.
                        if (mIsPlayGameGuest) {
                            mPresenter.setUseUI(true);
                            mPresenter.setRequestId(sRequestId);
                            mPresenter.requestJoin(mAuthCode, dataForSetTerms);
                        } else {
                            mPresenter.setUseUI(true);
                            mPresenter.requestGuestJoin(dataForSetTerms);
                        }
                        break;
                    }
                    default: {
                        // Facebook 로그인의 경우 계정 정보 목록을 전달
                        final ArrayList facebookAccountInfos = getArguments().getParcelableArrayList("stove_fb_account_info");

                        // 그 외 소셜 회원가입
                        mPresenter.requestJoin(sMemberId, sPassword, joinType, sEmail, serverAuthCode, ageLimit, mIsTransfer ? 1 : 0, emailVerifyYn, dataForSetTerms, facebookAccountInfos, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                StoveProgress.destroyProgressBar();

                                // Missing keys read as an empty message and code 0, so a body
                                // without return_code is handled as success.
                                final String returnMessage = response.optString("return_message");
                                final int returnCode = response.optInt("return_code");
                                if (returnCode == 0) {
                                    AccountInfo accountInfo = null;
                                    final JSONObject jsonObjectAccountInfo = response.optJSONObject("account_info");
                                    // Login or transfer info is saved only when account_info is
                                    // present. Without it the flow still continues, with a null
                                    // accountInfo.
                                    if (jsonObjectAccountInfo != null) {
                                        accountInfo = StoveGson.gson.fromJson(jsonObjectAccountInfo.toString(), AccountInfo.class);
                                        // A transfer join passes the whole response to
                                        // saveTransferInfo, while a normal join saves the tokens
                                        // and expiry for login.
                                        if (mIsTransfer)
                                            mPresenter.saveTransferInfo(response);
                                        else
                                            mPresenter.saveLoginInfo(accountInfo, Long.parseLong(response.optString("expires_in")), response.optString("access_token"), response.optString("refresh_token"));
                                    }

                                    // 공지체크
                                    final boolean hasNotice = checkNotice(returnMessage, response);

                                    // When checkNotice finds a notice, neither the transfer nor
                                    // the login report runs here.
                                    if (!hasNotice) {
                                        if (mIsTransfer)
                                            requestTransfer();
                                        else
                                            notifyLogin(getActivity(), sRequestId, returnCode, returnMessage, accountInfo);
                                    }
                                } else if (returnCode == 10124) {

                                    // For return code 10124, the server message is shown with a
                                    // login button and cannot be cancelled.
                                    final AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                                    ab.setMessage(returnMessage);
                                    ab.setCancelable(false);

                                    // 로그인 버튼
                                    ab.setPositiveButton(R.string.register_alert_error_emailexist_button_login, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            // If StartFragment is in the stack, popping returns to
                                            // it. Otherwise the caller gets a base result of type
                                            // 1 with the server's code and message, and the screen
                                            // closes.
                                            final FragmentManager fragmentManager = getFragmentManager();
                                            if (StoveUtils.hasFragment(fragmentManager, StartFragment.class.getName())) {
                                                fragmentManager.popBackStack();
                                            } else {
                                                StoveNotifier.notifyBaseModel(new BaseResult(1, sRequestId, returnCode, returnMessage));
                                                finish();
                                            }
                                        }
                                    });
                                    ab.show();
                                } else {
                                    // 정상 응답이 아닌 경우 팝업 처리
                                    final AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                                    // Any other code shows the server message. Confirming closes
                                    // the screen only when no terms list is shown.
                                    ab.setMessage(returnMessage);
                                    ab.setCancelable(false);
                                    ab.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            finishIfEmptyDisplay();
                                        }
                                    });
                                    ab.show();
                                }
                            }
                        });
                        break;
                    }
                }
                break;
            }
            case 22: {
                StoveLogger.d(TAG, "goNext(), 정회원 전환 (계정 연결하기, 캐릭터 연결하기 등)");
                // Without arguments there is no request id or transfer flag, so the screen closes,
                // but only if no list is shown.
                if (getArguments() == null) {
                    StoveLogger.d(TAG, "goNext(), StoveUI.SUI_AGREE_REGISTER -> 'getArguments()' is null.");
                    finishIfEmptyDisplay();
                    return;
                }

                final String sRequestId = getArguments().getString("stove_request_id");
                // The transfer flag is read from the arguments here rather than from mIsTransfer.
                // A transfer opens RegisterFragment as CONNECT; anything else opens it as LOAD.
                final boolean isTransfer = getArguments().getBoolean("stove_transfer", false);
                final ArrayList<Bundle> terms = getDataForSetTerms();

                final RegisterFragment registerFragment = new RegisterFragment();
                registerFragment.setRequestId(sRequestId);
                registerFragment.setTermsList(terms);
                registerFragment.setTransferModuleUseUI(mTransferModuleUseUI);
                if (isTransfer) {
                    registerFragment.setLoadType(LoadAccountFragment.LoadType.CONNECT);
                } else {
                    registerFragment.setLoadType(LoadAccountFragment.LoadType.LOAD);
                }

                replaceFragmentWithPopBackStack(R.id.palmple_container, registerFragment, UserAgreeNewFragment.class.getName());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Binds the current layout's views, resets the start button to disabled with no listener, and
     * then loads or redraws the terms. It runs from onViewCreated and again after each
     * configuration change.
     */
    private void init(final View view) {
        mContainer = (LinearLayout) view.findViewById(R.id.containerTerms);
        mContainer.removeAllViews();

        mBtnStart = (Button) view.findViewById(R.id.btnStart);
        mBtnStart.setEnabled(false);
        mBtnStart.setOnClickListener(null);

        mTxtAnimationMessage = (TextView) view.findViewById(R.id.txtAnimationMessage);

        // The guest push prompt already holds the loaded terms, so nothing is reloaded.
        if (mUseGuestPushPopup) return;

        // The first run fetches from the server. Later runs redraw from mValue, which setData
        // copies again before editing.
        if (mAdapter == null) {
            callApiGetTerms();
        } else {
            setData(mValue);
        }
    }


    /**
     * True only when arguments exist and stove_join_type is 0. getInt returns 0 for a missing key,
     * so arguments with no join type also count as guest.
     */
    private boolean isGuest() {
        return getArguments() != null && getArguments().getInt("stove_join_type") == 0;
    }


    private boolean isNewUser() {
        return getTermType() == 1;
    }


    /**
     * Turns the stored account info into a register result. A missing account or a non-zero code
     * sends a base result of type 36 with -1 "Fail" and stops there. On success it stores login
     * data and sends a module-shaped or a plain register result.
     */
    private void notifyRegisterModel(final int returnCode, final String returnMessage) {
        final AccountInfo accountInfo = Stove.getAccountInfo();
        if (accountInfo == null || returnCode != 0) {
            // Fail
            StoveToast.showDevToast(getActivity(), "notifyRegisterModel", returnCode, returnMessage);
            StoveNotifier.notifyBaseModel(new BaseResult(36, getRequestId(), -1, "Fail"));
            return;
        }

        // Stores the refresh token and login type. callApiGetTerms later reads that login type to
        // set guest_yn for existing users.
        StoveShare.setLoginRefreshToken(getActivity(), accountInfo.getRefresh_token());
        StoveShare.setLoginType(getActivity(), accountInfo.getAccount_type());

        final LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccountType(accountInfo.getAccount_type());

        // The listed account types are added to recent logins, type 0 stores a guest refresh token
        // instead, and any other type stores neither.
        switch(accountInfo.getAccount_type()) {
            case 1:
            case 10:
            case 2:
            case 9:
            case 6:
            case 3: {
                StoveLoginInfoManager.addRecentLoginInfo(getActivity(), accountInfo, true);
                break;
            }
            case 0: { // 게스트
                StoveShare.setGuestRefreshToken(getActivity(), accountInfo.getRefresh_token());
                break;
            }
            default:
                break;
        }

        loginInfo.setMemberId(accountInfo.getMemberId());
        loginInfo.setMemberNo(accountInfo.getMember_no());
        loginInfo.setNickname(accountInfo.getAccount_nickname());
        loginInfo.setProfileImgUrl(accountInfo.getProfile_img_url());
        loginInfo.setGame_access_token(accountInfo.getGame_access_token());
        loginInfo.setEmail(accountInfo.getEmail());
        loginInfo.setEmail_verify_yn(accountInfo.getEmail_verify_yn());
        loginInfo.setPerson_verify_yn(accountInfo.getPerson_verify_yn());
        loginInfo.setCountry_cd(accountInfo.getCountry_cd());

        // A module transfer reports type 36 and includes the character list only for
        // CONNECT_CHARACTER. If the serialized model cannot be re-parsed, a type 36 failure is
        // sent instead.
        if (mIsModule && mIsTransfer) {
            //Module 통한 Transfer Result 처리
            final RegisterModel registerModel;
            if (mLoadType == LoadAccountFragment.LoadType.CONNECT_CHARACTER) {
                final ArrayList<CharacterInfoList> characterInfoList = Stove.getCharacterInfoList();
                registerModel = new RegisterModel(36, getRequestId(), 0, "Success", loginInfo, characterInfoList);
            } else {
                registerModel = new RegisterModel(36, getRequestId(), 0, "Success", loginInfo);
            }

            try {
                final JSONObject json = new JSONObject(StoveGson.gson.toJson(registerModel));
                // ui_num is dropped only when it is present with a non-empty value; a missing or
                // empty one is left as it is.
                if (!json.optString("ui_num", "").equalsIgnoreCase("")) {
                    json.remove("ui_num");
                }
                
                StoveNotifier.notifyResult(json.toString());
            } catch (JSONException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
                StoveNotifier.notifyBaseModel(new BaseResult(36, getRequestId(), -1, "Fail"));
            }
        } else {
            // A non-module result always includes the character list.
            final ArrayList<CharacterInfoList> characterInfoList = Stove.getCharacterInfoList();
            final RegisterModel registerModel = new RegisterModel(4, getRequestId(), 11,
                    0, "Success", loginInfo, characterInfoList);
            StoveNotifier.notifyResult(StoveGson.gson.toJson(registerModel));
        }
    }


    /**
     * Shows a progress bar and starts the presenter check that matches the load type; LOAD sends
     * no request.
     */
    private void requestTransfer() {
        StoveProgress.createProgressBar(getActivity(), false);
        if (mLoadType == LoadAccountFragment.LoadType.CONNECT) {
            mPresenter.requestTransferCheck();
        } else if (mLoadType == LoadAccountFragment.LoadType.CONNECT_CHARACTER) {
            mPresenter.requestCharacterOverwriteCheck();
        }
    }


    /**
     * Rebuilds the screen from fetched terms. It copies the value, sorts the entries and groups
     * them by service, and couples each non-KR service's USEAGREE entry into its SERVICE entry.
     * Then it jumps to JoinFragment, calls goNext when nothing would be listed, or fills the
     * adapter and the list.
     */
    private void setData(final GetTerms.Value value) {
        StoveLogger.d(TAG, "setData()");

        // The old rows are dropped first, so even the failure paths below leave no stale terms in
        // the adapter.
        if (mAdapter != null) {
            mAdapter.clear();
        }

        if (value == null) {
            StoveLogger.d(TAG, "setData(), value is null.");

            StoveNotifier.notifyLogin(getContext(), getRequestId(), -1, "Fail");
            finish();
            return;
        }

        GetTerms.Value copiedValue;
        try {
            // A Gson round trip gives a separate object, so retitling and removing coupled entries
            // below leave mValue as the server sent it.
            copiedValue = StoveGson.gson.fromJson(StoveGson.gson.toJson(value), GetTerms.Value.class);
        } catch (Exception e) {
            copiedValue = null;
            StoveLogger.w(TAG, "Value copy error.", e);
        }

        if (copiedValue == null) {
            StoveLogger.d(TAG, "setData(), copied value is null.");
            StoveNotifier.notifyLogin(getContext(), getRequestId(), -1, "Fail");
            finish();
            return;
        }

        mUseGuestPushPopup = "Y".equals(copiedValue.getGuest_push_popup_use_yn());
        if (mUseGuestPushPopup) {
            // The guest dialog gets the full copied list before any coupling, so every entry
            // receives the dialog's answer.
            showGuestPushAlert(copiedValue.getTerms_info_list());
        } else {
            ArrayList<GetTerms.Value.TermsInfo> termsInfoList = copiedValue.getTerms_info_list();
            if (termsInfoList == null) termsInfoList = new ArrayList<>();

            // Sorting before grouping keeps each group in sort order and orders serviceKeys by
            // each service's lowest-sort entry. For example, [A sort 1, B sort 2, A sort 3] gives
            // keys [A, B], with groups A=[1,3] and B=[2].
            sortAsc(termsInfoList);
            final HashMap<String, ArrayList<GetTerms.Value.TermsInfo>> mapTerms = new HashMap<>();
            final ArrayList<String> serviceKeys = new ArrayList<>();
            for (final GetTerms.Value.TermsInfo termsInfo : termsInfoList) {
                // Grouping ignores case, and here getService_id must not be null, unlike in
                // hasTermsType, which checks for it.
                final String service_id = termsInfo.getService_id().toUpperCase();
                if (!mapTerms.containsKey(service_id)) {
                    mapTerms.put(service_id, new ArrayList<GetTerms.Value.TermsInfo>());
                    serviceKeys.add(service_id.toUpperCase());
                }

                final ArrayList<GetTerms.Value.TermsInfo> listTerms = mapTerms.get(service_id);
                listTerms.add(termsInfo);
            }
            StoveLogger.d(TAG, "setData(), serviceKeys : " + serviceKeys.toString());

            // Only a view country of exactly "KR" counts as local; null or any other code takes
            // the global layout and coupling.
            final boolean isLocal = "KR".equals(copiedValue.getView_country_cd());
            // True when every entry belongs to one service; an empty list gives false.
            final boolean isStoveOnly = serviceKeys.size() == 1;
            StoveLogger.d(TAG, "setData(), isLocal : " + isLocal);
            StoveLogger.d(TAG, "setData(), isStoveOnly : " + isStoveOnly);

            // 약관 서비스동의와 사용자동의 간 동의 결합맵 (국내:X, 해외:사용자동의->약관서비스동의 결합)
            final HashMap<Integer, GetTerms.Value.TermsInfo> mapCoupledUseAgree = new HashMap<>();

            // 각 서비스(ID) 별 하위약관들중 사용자동의와 서비스동의에 대해 연관 정보 적재 (결합처리 하여 보여지는 부분임)
            if (!isLocal) {
                for (final String serviceId : serviceKeys) {
                    final ArrayList<GetTerms.Value.TermsInfo> serviceTermsInfoList = mapTerms.get(serviceId);
                    GetTerms.Value.TermsInfo serviceTermsInfo = null;
                    GetTerms.Value.TermsInfo useAgreeTermsInfo = null;
                    // If a group has several SERVICE or USEAGREE entries, the last of each wins.
                    // An entry that matches both types counts as SERVICE.
                    for (final GetTerms.Value.TermsInfo termsInfo : serviceTermsInfoList) {
                        if (hasTermsType(termsInfo, TERMS_TYPE_SERVICE)) {
                            serviceTermsInfo = termsInfo;
                        } else if (hasTermsType(termsInfo, TERMS_TYPE_USEAGREE)) {
                            useAgreeTermsInfo = termsInfo;
                        }
                    }

                    final boolean isStoveService = serviceId.equals("STOVE");
                    // Coupling needs both entries and an attached activity for the title string;
                    // otherwise the group is left as it is.
                    if (getActivity() != null && serviceTermsInfo != null && useAgreeTermsInfo != null) {
                        serviceTermsInfo.setTerms_title(
                                getActivity().getResources().getString(
                                        isStoveService ? R.string.agree_terms_of_use_and_privacy_policy
                                                : R.string.agree_terms_of_service_and_privacy_policy
                                )
                        );

                        // Removed from the group so no USEAGREE row is drawn, and keyed by the
                        // SERVICE seq number so the adapter and getDataForSetTerms can find it.
                        serviceTermsInfoList.remove(useAgreeTermsInfo); // coupled..
                        mapCoupledUseAgree.put(serviceTermsInfo.getTerms_contents_seq_no(), useAgreeTermsInfo);
                    }
                }
            }

            // Stove만 있고, 회원가입 Flow 인 동시에,, 해외인 경우
            final boolean isProcessingSignStep =
                    (getUiId() == 25 && !isLocal && isStoveOnly && serviceKeys.get(0).equals("STOVE")) &&
                            getArguments() != null && getArguments().getInt("stove_join_type") == 1;
            // serviceKeys.get(0) is reached only once isStoveOnly holds, so an empty list is never
            // indexed. JoinFragment gets termsInfoList, which still holds the USEAGREE entries,
            // because coupling only removed them from the per-service groups. The adapter is never
            // filled on this path.
            if (isProcessingSignStep) {
                StoveLogger.d(TAG, "setData(), 회원가입 화면으로 바로 이동.");
                final Bundle bundle = new Bundle();
                bundle.putBoolean("enable_auth_credentials", true);
                JoinFragment fragment = new JoinFragment();
                fragment.setArguments(bundle);

                fragment.setTermsInfoList(termsInfoList);
                fragment.setIsMainLaunch(getArguments().getBoolean("is_launch_ui", false));
                if (!TextUtils.isEmpty(mAge)) fragment.setAge(mAge);
                if (getArguments().getBoolean("is_launch_ui", false)) {
                    replaceFragment(R.id.palmple_container, fragment);
                } else {
                    replaceFragmentWithPopBackStack(R.id.palmple_container, fragment, UserAgreeNewFragment.class.getName());
                }
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(getContext());

            // Cleared again so a redraw after a configuration change or retry shows only one list.
            mContainer.removeAllViews();

            View containerTerms;
            ArrayList<GetTerms.Value.TermsInfo> scrList;
            // The KR and global branches build scrList the same way and differ only in the layout
            // they inflate.
            if (isLocal) {
                containerTerms = inflater.inflate(R.layout.item_new_terms_local, null, false);
                scrList = new ArrayList<>();

                if (isStoveOnly) {
                    // 서비스가 하나인 경우이므로 해당 ID 를 가져온다.
                    final String serviceId = serviceKeys.get(0);
                    // With one service, scrList is that group's list itself, the same list held in
                    // mapTerms.
                    scrList = mapTerms.get(serviceId);
                } else {
                    for (final String serviceId : serviceKeys) {
                        ArrayList<GetTerms.Value.TermsInfo> targetList = mapTerms.get(serviceId);
                        // Groups are joined in serviceKeys order, each in ascending sort.
                        sortAsc(targetList);
                        scrList.addAll(targetList);
                    }
                }
            } else {
                containerTerms = inflater.inflate(R.layout.item_new_terms_global, null, false);
                scrList = new ArrayList<>();

                if (isStoveOnly) {
                    // 서비스가 하나인 경우이므로 해당 ID 를 가져온다.
                    final String serviceId = serviceKeys.get(0);
                    scrList = mapTerms.get(serviceId);
                } else {
                    for (final String serviceId : serviceKeys) {
                        ArrayList<GetTerms.Value.TermsInfo> targetList = mapTerms.get(serviceId);
                        sortAsc(targetList);
                        scrList.addAll(targetList);
                    }
                }
            }

            // Created before the empty check so that goNext, for uiID 1, finds an adapter and
            // checks its count instead of failing.
            if (mAdapter == null) {
                mAdapter = new TermsAdapter(getActivity());
            }

            // With nothing to show, goNext runs at once and the method returns before any list or
            // container view is added.
            if (scrList.size() == 0) {
                goNext();
                return;
            } else {
                mAdapter.setTermsInfoList(R.layout.row_new_agreement, scrList, isLocal);
                // The coupled map pairs each SERVICE seq number with its hidden USEAGREE entry,
                // and it is empty for KR terms.
                mAdapter.setCoupledMap(mapCoupledUseAgree);
                mAdapter.setListener(new TermsAdapterListener() {

                    @Override
                    public void onFooterItemChecked(boolean isChecked) {
                        StoveLogger.d(TAG, "onFooterItemChecked(), isChecked : " + isChecked);

                        // Push와 Nightpush 약관이 모두 존재하는 경우,
                        // 주간/야간 푸시 메시지를 토스트 하나로 보여줌.
                        if (hasTermsTypesAll(mAdapter.getItems(), TERMS_TYPE_PUSH, TERMS_TYPE_NIGHTPUSH)) {
                            Toast.makeText(getContext(), getDayAndNightPushAgreedMessage(isChecked), Toast.LENGTH_SHORT).show();
                        } else {
                            // 먼저 찾은 Push 또는 Nightpush 약관의 애니메이션 메시지 보여줌
                            for (final GetTerms.Value.TermsInfo termsInfo : mAdapter.getItems()) {
                                if (hasTermsType(termsInfo, TERMS_TYPE_PUSH)) {
                                    showMessageWithAnimation(mTxtAnimationMessage, getPushAgreedMessage(isChecked));
                                    break;
                                } else if (hasTermsType(termsInfo, TERMS_TYPE_NIGHTPUSH)) {
                                    showMessageWithAnimation(mTxtAnimationMessage, getNightPushAgreedMessage(isChecked));
                                    break;
                                }
                            }
                        }
                        checkStartButtonEnable();
                    }

                    @Override
                    public void onItemChecked(GetTerms.Value.TermsInfo termsInfo, boolean isChecked) {
                        StoveLogger.d(TAG, "onItemChecked(), isChecked : " + isChecked + ", termsInfoList : " + StoveGson.gson.toJson(termsInfo, GetTerms.Value.TermsInfo.class));

                        if (hasTermsType(termsInfo, TERMS_TYPE_PUSH)) {
                            // Push 약관
                            if (isChecked) {

                                showMessageWithAnimation(mTxtAnimationMessage,  getPushAgreedMessage(true));

                            } else {
                                // Nightpush 동의했었나 확인 후 토글
                                final boolean isCheckedNightPush = mAdapter.isCheckedNightPushItem(termsInfo);
                                // Unchecking day push also unchecks night push. The combined toast
                                // is shown only if night push had been on; otherwise the day-push
                                // slide message is used.
                                mAdapter.setCheckedNightPushItem(termsInfo, false);

                                if (isCheckedNightPush) {
                                    Toast.makeText(getContext(), getDayAndNightPushAgreedMessage(false), Toast.LENGTH_SHORT).show();
                                } else {
                                    showMessageWithAnimation(mTxtAnimationMessage, getPushAgreedMessage(false));
                                }
                            }
                            
                            // Redraws the rows so that a night push item cleared above shows as
                            // unchecked.
                            mAdapter.notifyDataSetChanged();
                        } else if (hasTermsType(termsInfo, TERMS_TYPE_NIGHTPUSH)) {

                            // Nightpush 약관
                            showMessageWithAnimation(mTxtAnimationMessage, getNightPushAgreedMessage(isChecked));
                        }
                        // Every check change re-evaluates the start button, because required terms
                        // may have changed.
                        checkStartButtonEnable();
                    }

                    @Override
                    public void onItemClickTermsDetail(GetTerms.Value.TermsInfo termsInfo) {
                        StoveLogger.d(TAG, "onItemClickTermsDetail(), termsInfoList : " + StoveGson.gson.toJson(termsInfo, GetTerms.Value.TermsInfo.class));
                        if (termsInfo == null) return;

                        if (isLocal || !hasTermsType(termsInfo, TERMS_TYPE_SERVICE)) {
                            // 국내 or (국내X && 약관서비스동의가 아닌경우)
                            showTermsDetail(termsInfo.getTerms_title(), termsInfo.getTerms_url());
                        } else {
                            // 해외모드이면서 & 약관서비스동의를 터치한 경우
                            // -> 사용자동의와 연결된 타이틀을 따로 관리.
                            // 1. 연결된 타이틀, 연결된 URL로 팝업을 띄운다.
                            final String titleAll = getTermsInfoTitle(termsInfo.getTerms_contents_seq_no());
                            showTermsDetail(titleAll, termsInfo.getTerms_url()); // 상세 URL은 서비스동의 URL 이용
                        }
                    }
                });
                ListView list = (ListView) containerTerms.findViewById(R.id.list);

                // Empty header and footer views are handed to the adapter and also added to the
                // list, both before setAdapter.
                LinearLayout header2 = new LinearLayout(getContext());
                header2.setLayoutParams(new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
                mAdapter.setHeaderView(header2);
                list.addHeaderView(header2);

                LinearLayout footer = new LinearLayout(getContext());
                footer.setLayoutParams(new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
                mAdapter.setFooterView(footer);
                list.addFooterView(footer);
                list.setAdapter(mAdapter);
                
                // Touch splitting is turned off so that a touch sequence goes to one row at a
                // time.
                list.setMotionEventSplittingEnabled(false);

                // Sets the first button state from the adapter's initial check states.
                checkStartButtonEnable();
            }

            mContainer.addView(containerTerms, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // layoutNewTerms is hidden in onCreateView and shown only here, after a list is built.
            // The failure, dialog, join and empty paths all return before this point.
            View contentView = getView();;

            if (contentView != null) {
                View layoutNewTerms = contentView.findViewById(R.id.layoutNewTerms);
                if (layoutNewTerms != null) {
                    layoutNewTerms.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Asks a guest whether to accept push terms. Either button sends a guest join in which every
     * entry's agree_yn is the answer: Y for the positive button, N for the negative. The dialog
     * cannot be cancelled, and a null or empty list still sends a join with no terms.
     */
    private void showGuestPushAlert(final ArrayList<GetTerms.Value.TermsInfo> termsInfoList) {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                final boolean saveResult = which == DialogInterface.BUTTON_POSITIVE ? true : false;

                final ArrayList<Bundle> terms = new ArrayList<>();

                if (termsInfoList != null && termsInfoList.size() > 0) {
                    for (final GetTerms.Value.TermsInfo termsInfo : termsInfoList) {
                        final Bundle bundle = new Bundle();
                        bundle.putString("terms_type_id", termsInfo.getTerms_type_id());
                        bundle.putString("view_country_cd", termsInfo.getView_country_cd());
                        bundle.putInt("version", termsInfo.getVersion());
                        bundle.putInt("terms_contents_seq_no", termsInfo.getTerms_contents_seq_no());
                        bundle.putString("agree_yn", saveResult ? "Y" : "N");
                        terms.add(bundle);
                    }
                }

                mPresenter.setUseUI(true);
                mPresenter.requestGuestJoin(terms);
            }
        };

        final AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setMessage(getString(R.string.login_autoguest_pushagree, StoveUtils.getAppLabel(getActivity())));

        ab.setPositiveButton(R.string.login_autoguest_pushagree_button_yes, listener);
        ab.setNegativeButton(R.string.login_autoguest_pushagree_button_no, listener);
        ab.setCancelable(false);
        ab.show();
    }

    /**
     * Slides the message in, starts the slide-out when that ends, then hides the view and clears
     * its animation. A null view or an empty message does nothing, and a new call restarts with
     * the slide-in.
     */
    private void showMessageWithAnimation(final TextView view, final String message) {
        if (view == null || TextUtils.isEmpty(message)) return;

        final Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        final Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);

        slideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(slideUp);
            }
        });
        slideUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                view.clearAnimation();
            }
        });

        view.setText(message);
        view.startAnimation(slideDown);
    }


    /**
     * Opens the terms page in SmallWebViewFragment, replacing this screen with this class name
     * passed as tag. Nothing opens when the title or the URL is empty.
     */
    private void showTermsDetail(final String title, final String url) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) return;

        final SmallWebViewFragment fragment = new SmallWebViewFragment();
        // A URL containing %s gets the game id substituted; any other text, percent-encoded
        // characters included, is passed through unchanged.
        fragment.setTitleWithUrl(title, url.replace("%s", String.valueOf(OnlineSetting.getInstance().getGameId())));

        replaceFragment(R.id.palmple_container, fragment, UserAgreeNewFragment.class.getName());
    }


    /**
     * Orders by the long sort field using explicit comparisons, so large differences cannot
     * overflow an int result. Collections.sort is stable, so entries with equal sort values keep
     * the server's order.
     */
    private void sortAsc(ArrayList<GetTerms.Value.TermsInfo> list) {
        Collections.sort(list, new Comparator<GetTerms.Value.TermsInfo>() {

            @Override
            public int compare(GetTerms.Value.TermsInfo o1, GetTerms.Value.TermsInfo o2) { // 오름차순
                long sort1 = o1.getSort();
                long sort2 = o2.getSort();
                if (sort1 > sort2) {
                    return 1;
                } else if (sort1 < sort2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Closes the screen only when no terms list is shown. With a list on screen the user stays and
     * can send again from the start button.
     */
    public void finishIfEmptyDisplay() {
        if (mAdapter == null || mAdapter.isEmpty()) {
            finish();
        }
    }
    
    /**
     * uiID 1 and 25 log out and report code 39093 "Required Agreement". uiID 22 reports a cancel
     * only in a module UI transfer. Every uiID, any other value included, then finishes.
     */
    public void onBackPressed() {
        StoveLogger.d(TAG, "onBackPressed()");

        final int uiID = getUiId();
        if (uiID == 1) {
            // 약관 최초 노출 프로세스.
            // (게임 첫 실행 or 약관 재동의)
            StoveLogger.d(TAG, "onBackPressed(), 게임 첫 실행 or 약관 재동의에서 취소 처리");
            StoveLogger.d(TAG, "onBackPressed(), StoveUI.SUI_TERMS -> finish.");
            Stove.logout(getContext());
            StoveNotifier.notifyLogin(getContext(), getRequestId(), 39093, "Required Agreement");
        } else if (uiID == 25) {
            // 약관 회원가입 시 노출 프로세스.
            StoveLogger.d(TAG, "onBackPressed(), 가입에서 취소 처리");
            StoveLogger.d(TAG, "onBackPressed(), StoveUI.SUI_TERMS_JOIN -> finish.");
            Stove.logout(getContext());
            StoveNotifier.notifyLogin(getContext(), getRequestId(), 39093, "Required Agreement");
        } else if (uiID == 22) {
            StoveLogger.d(TAG, "onBackPressed(), 정회원 전환 (계정 연결하기, 캐릭터 연결하기 등)에서 취소 처리");
            StoveLogger.d(TAG, "onBackPressed(), StoveUI.SUI_AGREE_REGISTER -> mTransferModuleUseUI : " + mTransferModuleUseUI);

            // Outside the module UI flow, no result is sent for uiID 22 and the screen only
            // closes.
            if (mTransferModuleUseUI) {
                // Module UI 플로우로 진입한 경우 취소 결과 전달
                StoveNotifier.notifyBaseModel(new BaseResult(36, getRequestId(), 39003, "Task canceled"));
            }
        }

        // 공통 종료.
        finish();
    }


    /**
     * Rebuilds the layout in place for the new configuration. The running message is cleared, the
     * old views are removed, fragment_new_terms is inflated into the same root, and init redraws
     * from the kept adapter and mValue, or does nothing while the guest push dialog is in use.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        StoveLogger.d(TAG, "onConfigurationChanged()");

        super.onConfigurationChanged(configuration);

        clearAnimationMessage();

        final ViewGroup group = (ViewGroup) getView();
        group.removeAllViewsInLayout();
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_new_terms, (ViewGroup) getView());

        init(view);
    }


    /**
     * Reads the flow flags from the arguments and configures the presenter. Each flag keeps its
     * default when the arguments or its key are absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StoveLogger.d(TAG, "onCreate()");
        StoveUtils.sendFixedAction(getActivity(), "view.signup.terms");
        
        mPresenter = new SocialLoginPresenter(getActivity());
        mPresenter.setUseUI(true);

        if (getArguments() != null) {
            if (getArguments().containsKey("stove_transfer"))
                mIsTransfer = getArguments().getBoolean("stove_transfer");
            if (getArguments().containsKey("stove_is_module_menu")) {
                mIsModule = getArguments().getBoolean("stove_is_module_menu", false);
            }
            
            if (getArguments().containsKey("stove_module_ui_transfer")) {
                mTransferModuleUseUI = getArguments().getBoolean("stove_module_ui_transfer");
            }
            if (getArguments().containsKey("stove_is_play_game_guest")) {
                mIsPlayGameGuest = getArguments().getBoolean("stove_is_play_game_guest");
            }
            if (getArguments().containsKey("stove_play_game_auth_code")) {
                mAuthCode = getArguments().getString("stove_play_game_auth_code");
            }
            
            // load_type is matched by enum name. An unknown name leaves mLoadType as it was:
            // CONNECT by default, or a value set earlier through setLoadType.
            if (getArguments().containsKey("load_type")) {
                if (getArguments().get("load_type").equals(LoadAccountFragment.LoadType.CONNECT_CHARACTER.name())) {
                    mLoadType = LoadAccountFragment.LoadType.CONNECT_CHARACTER;
                } else if (getArguments().get("load_type").equals(LoadAccountFragment.LoadType.CONNECT.name())) {
                    mLoadType = LoadAccountFragment.LoadType.CONNECT;
                } else if (getArguments().get("load_type").equals(LoadAccountFragment.LoadType.LOAD.name())) {
                    mLoadType = LoadAccountFragment.LoadType.LOAD;
                }
                
            }

            // The presenter learns the transfer and module modes only when arguments exist.
            mPresenter.setTransfer(mIsTransfer);
            mPresenter.setLoginModule(mIsModule);
        }
    }


    /**
     * Hands the request id to the presenter and hides layoutNewTerms until setData has built a
     * list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StoveLogger.d(TAG, "onCreateView()");

        if (getActivity().getIntent() != null) {
            mPresenter.setRequestId(getRequestId());
        }

        View view = inflater.inflate(R.layout.fragment_new_terms, container, false);
        view.findViewById(R.id.layoutNewTerms).setVisibility(View.GONE);
        return view;
    }


    /**
     * Releases the presenter created in onCreate before the base class tears down.
     */
    @Override
    public void onDestroy() {
        StoveLogger.d(TAG, "onDestroy()");

        mPresenter.destroy();
        super.onDestroy();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StoveLogger.d(TAG, "onViewCreated()");

        // The first terms load starts here, once the view exists.
        init(view);
    }


    /**
     * Takes effect only if called before a JoinFragment is opened, whether from goNext or from
     * setData's direct jump.
     */
    public void setAge(String age) {
        mAge = age;
    }

    /**
     * If called before onCreate, a load_type argument read there replaces this value.
     */
    public void setLoadType(LoadAccountFragment.LoadType loadType) {
        mLoadType = loadType;
    }
}
