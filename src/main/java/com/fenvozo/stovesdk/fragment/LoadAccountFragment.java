/*
 * Shows a screen where the user picks email or a social provider to load an existing account
 * (LOAD) or connect one for transfer (CONNECT, CONNECT_CHARACTER). onCreate builds the
 * SocialLoginPresenter and reads the request id. onViewCreated and onConfigurationChanged call
 * layoutInit, which fills the button slots from a provider priority queue. A tap sends an
 * analytics action, then either opens the email fragment or starts the presenter's social login.
 * OnResult turns the server JSON into saved login or transfer state, or shows an error dialog, so
 * setLoadType has to be called before onCreate for every mode-dependent step to match.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveConfig;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.service.HeartbeatService;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter's login listener so that, in LOAD mode, social login results come back
 * to OnResult.
 */
public class LoadAccountFragment extends StoveCoreFragment
		implements SocialLoginPresenter.OnSocialLoginListener {

	/**
	 * LOAD saves login info and continues the login flow; CONNECT and CONNECT_CHARACTER save
	 * transfer info and then ask the presenter for a transfer check or a character overwrite
	 * check.
	 */
	public enum LoadType {
		CONNECT, CONNECT_CHARACTER, LOAD
	}

	public static final String TAG = LoadAccountFragment.class.getSimpleName();

	private Context mContext;
	/**
	 * Stays LOAD unless setLoadType runs before onCreate, because onCreate, layoutInit and
	 * OnResult all branch on it.
	 */
	private LoadType mLoadType = LoadType.LOAD;
	private SocialLoginPresenter mPresenter;
	/**
	 * Stays empty unless the activity intent carries a non-empty "palmple_requestid"; it is given
	 * to the presenter and to each social login call.
	 */
	private String mRequestId = "";

	/**
	 * Needs mPresenter, so it only works after onCreate; it is run again on every configuration
	 * change against freshly inflated views.
	 */
	private void layoutInit(View rootView) {
		StoveLogger.d(TAG, "layoutInit()");

		// Connect modes mark the presenter as a transfer and pass the mode on, while LOAD only
		// turns auto join off.
		if(mLoadType == LoadType.CONNECT || mLoadType == LoadType.CONNECT_CHARACTER) {
			mPresenter.setTransfer(true);
			mPresenter.setLoadType(mLoadType);
		} else {
			mPresenter.setAutoJoin(false);
		}

		// The root consumes taps on empty space and uses them to hide the soft keyboard.
		rootView.setClickable(true);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoveUtils.hideKeyboard(getActivity(), v);
			}
		});
		ImageButton btnBack = (ImageButton)rootView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity)mContext).onBackPressed();
			}
		});

		ImageButton btnClose = (ImageButton)rootView.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView txtGuide = (TextView)rootView.findViewById(R.id.txt_guide);
		txtGuide.setText(mLoadType == LoadType.LOAD ? R.string.stoveload_ui_label_select_info : R.string.stovelink_ui_label_select_info);

		// Providers are polled from this queue, so each one fills at most one slot, in priority
		// order.
		Queue<String> queue = StoveUtils.loadThirdPartyAuthWithPriority(getActivity());
		// Landscape has 5 slots hidden with GONE, portrait has 6 hidden with INVISIBLE. Slot 0 is
		// always email and later slots take providers in queue order, so two providers in
		// landscape fill slots 1 and 2 and leave slots 3 and 4 gone.
		if(StoveUtils.isLandscape(getActivity())) {
			ArrayList<LinearLayout> layouts = new ArrayList<>();
			for(int i = 0; i < 5; i++) {
				// Slot views are resolved by the name "layout_button_" plus the index, so the
				// layout must define each of these ids.
				int id = getContext().getResources().getIdentifier("layout_button_" + i, "id", getContext().getPackageName());
				LinearLayout layout = (LinearLayout)rootView.findViewById(id);
				layout.setVisibility(View.GONE);
				layouts.add(layout);
			}

			for(int i = 0; i < layouts.size(); i++) {
				LinearLayout layout = layouts.get(i);
				ImageButton btn = (ImageButton)layout.findViewById(R.id.btn);
				TextView txt = (TextView)layout.findViewById(R.id.txt);

				// The inner button neither focuses nor takes clicks, so taps reach the slot layout
				// that holds the click listener.
				btn.setFocusable(false);
				btn.setClickable(false);

				if(i == 0) {
					btn.setBackgroundResource(R.drawable.selector_btn_email);
					txt.setText(R.string.signin_with_email);
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadAccountLoginByEmail();
						}
					});
					layout.setVisibility(View.VISIBLE);
				} else {
					if(!queue.isEmpty()) {
						String provider = queue.poll();
						setThirdPartyAuthButton(provider, btn, txt);
						layout.setVisibility(View.VISIBLE);
					} else {
						// Leftover slots get their background, text and listener cleared.
						btn.setBackgroundColor(Color.TRANSPARENT);
						txt.setText("");
						layout.setOnClickListener(null);
						layout.setVisibility(View.GONE);
					}
				}
			}

		} else {
			ArrayList<LinearLayout> layouts = new ArrayList<>();
			for(int i = 0; i < 6; i++) {
				int id = getContext().getResources().getIdentifier("layout_button_" + i, "id", getContext().getPackageName());
				LinearLayout layout = (LinearLayout)rootView.findViewById(id);
				layout.setVisibility(View.INVISIBLE);
				layouts.add(layout);
			}

			View bottom = rootView.findViewById(R.id.layout_bottom);
			// The queue size is read before any poll, so the bottom row shows only with three or
			// more providers; with exactly two it is GONE.
			bottom.setVisibility(queue.size() > 2 ? View.VISIBLE : View.GONE);

			for(int i = 0; i < layouts.size(); i++) {
				LinearLayout layout = layouts.get(i);
				ImageButton btn = (ImageButton)layout.findViewById(R.id.btn);
				TextView txt = (TextView)layout.findViewById(R.id.txt);

				btn.setFocusable(false);
				btn.setClickable(false);

				if(i == 0) {
					btn.setBackgroundResource(R.drawable.selector_btn_email);
					txt.setText(R.string.signin_with_email);
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadAccountLoginByEmail();
						}
					});
					layout.setVisibility(View.VISIBLE);
				} else {
					if(!queue.isEmpty()) {
						String provider = queue.poll();
						setThirdPartyAuthButton(provider, btn, txt);
						layout.setVisibility(View.VISIBLE);
					} else {
						btn.setBackgroundColor(Color.TRANSPARENT);
						txt.setText("");
						layout.setOnClickListener(null);
						layout.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Passes the presenter's transfer flag under "stove_transfer" along with the load type, and
	 * adds the replacement to the back stack so Back returns to this screen.
	 */
	private void loadAccountLoginByEmail() {
		sendFixedAction("email");
		LoadAccountLoginByEmailFragment loadAccountLoginByEmailFragment = new LoadAccountLoginByEmailFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("stove_transfer", mPresenter.isTransfer());
		loadAccountLoginByEmailFragment.setArguments(bundle);
		loadAccountLoginByEmailFragment.setLoadType(mLoadType);
		getFragmentManager().beginTransaction().replace(R.id.palmple_container, loadAccountLoginByEmailFragment, LoadAccountLoginByEmailFragment.TAG).addToBackStack(TAG).commit();
	}

	/**
	 * Builds the analytics key from the provider and the mode. Any provider other than google,
	 * facebook or twitter is counted as email, and CONNECT_CHARACTER falls into each final else.
	 */
	private void sendFixedAction(String provider) {
		if(provider.equals("google")) {
			if(mLoadType == LoadType.CONNECT)
				StoveUtils.sendFixedAction(getActivity(), "click.settings.account.connect.google");
			else if(mLoadType == LoadType.LOAD)
				StoveUtils.sendFixedAction(getActivity(), "click.settings.account.import.google");
			else
				StoveUtils.sendFixedAction(getActivity(), "click.settings.character.connect.google");
		} else if(provider.equals("facebook")) {
			if(mLoadType == LoadType.CONNECT)
				StoveUtils.sendFixedAction(getActivity(), "click.settings.account.connect.facebook");
			else if(mLoadType == LoadType.LOAD)
				StoveUtils.sendFixedAction(getActivity(), "click.settings.account.import.facebook");
			else
				StoveUtils.sendFixedAction(getActivity(), "click.settings.character.connect.facebook");
		} else if(provider.equals("twitter")) {
			if(mLoadType == LoadType.CONNECT)
				StoveUtils.sendFixedAction(getActivity(), "click.settings.account.connect.twitter");
			else if(mLoadType == LoadType.LOAD)
				StoveUtils.sendFixedAction(getActivity(), "click.settings.account.import.twitter");
			else
				StoveUtils.sendFixedAction(getActivity(), "click.settings.character.connect.twitter");
		} else {
			if(mLoadType == LoadType.CONNECT)
				StoveUtils.sendFixedAction(getActivity(), "click.settings.account.connect.email");
			else if(mLoadType == LoadType.LOAD)
				StoveUtils.sendFixedAction(getActivity(), "click.settings.account.import.email");
			else
				StoveUtils.sendFixedAction(getActivity(), "click.settings.character.connect.email");
		}
	}

	/**
	 * The click listener is set on the slot layout, the button's parent, because the button itself
	 * is not clickable. Provider names other than these three match no case and leave the slot
	 * without an image, text or listener.
	 */
	private void setThirdPartyAuthButton(String provider, ImageButton btn, TextView txt) {
		switch (provider) {
			case "google": {
				btn.setBackgroundResource(R.drawable.selector_btn_google);
				((View)btn.getParent()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFixedAction("google");
						// Only in LOAD mode does this fragment register itself as the result
						// listener; the other modes pass null.
						mPresenter.loginByGoogle(mRequestId, mLoadType == LoadType.LOAD ? LoadAccountFragment.this : null);
					}
				});
				txt.setText(R.string.signin_with_google);
			} break;
			case "facebook": {
				btn.setBackgroundResource(R.drawable.selector_btn_facebook);
				((View)btn.getParent()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFixedAction("facebook");
						mPresenter.loginByFacebook(mRequestId, mLoadType == LoadType.LOAD ?  LoadAccountFragment.this : null);
					}
				});
				txt.setText(R.string.signin_with_facebook);
			} break;
			case "twitter": {
				btn.setBackgroundResource(R.drawable.selector_btn_twitter);
				((View)btn.getParent()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFixedAction("twitter");
						mPresenter.loginByTwitter(mRequestId, mLoadType == LoadType.LOAD ? LoadAccountFragment.this : null);
					}
				});
				txt.setText(R.string.signin_with_twitter);
			} break;
		}
	}

	/**
	 * With a "notice_info" object it shows the restriction dialog, whose second button opens the
	 * notice URL. Without one it shows a non-cancelable alert holding return_message.
	 */
	private void showNoticeDialog(JSONObject jsonObject) {
		JSONObject noticeJson = jsonObject.optJSONObject("notice_info");
		int returnCode = jsonObject.optInt("return_code");
		String returnMessage = jsonObject.optString("return_message");

		StoveLogger.d(TAG,"showNoticeDialog returnCode : " + returnCode + "  returnMessage : " + returnMessage);

		if(noticeJson != null) {

			NoticeInfo noticeInfo = StoveGson.gson.fromJson(noticeJson.toString(), NoticeInfo.class);
			String noticeUrl = noticeInfo.getNotice_url();

			StoveUtils.showStoveAuthRestrictionDialog(getActivity(), noticeInfo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							StoveUtils.openNewWebPage(getActivity(), noticeUrl);
							dialog.dismiss();
						}
					});

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(returnMessage);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.register_ui_button_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	@Override
	public void OnResult(JSONObject result) {
		StoveLogger.d(TAG, "OnResult()");

		int returnCode = result.optInt("return_code");
		if(returnCode == 0) {
			String accountToken = result.optString("access_token");
			AccountInfo accountInfo = null;
			JSONObject obj = result.optJSONObject("account_info");
			if(obj != null)
				accountInfo = StoveGson.gson.fromJson(obj.toString(), AccountInfo.class);
			ArrayList<CharacterInfoList> characterInfoLists = null;
			// The parsed character list is also stored globally through Stove; if parsing throws a
			// JSONException it is logged and the list stays null.
			if(result.has("character_info_list")) {
				try {
					JSONArray jsonArray = result.getJSONArray("character_info_list");
					characterInfoLists = StoveGson.gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<CharacterInfoList>>(){}.getType());
					Stove.setCharacterInfoList(characterInfoLists);
				} catch (JSONException e) {
					StoveLogger.w(TAG, e.getMessage(), e);
				}
			}
			if(mLoadType == LoadType.LOAD) {
				StoveUtils.sendFixedAction(getActivity(), "view.settings.account.import.set.confirm");
				// expires_in comes in as a string and is parsed to a long before it is handed to
				// the presenter.
				mPresenter.saveLoginInfo(accountInfo, characterInfoLists, Long.parseLong(result.optString("expires_in")), accountToken, result.optString("refresh_token"));
				// The rest of the login flow runs only when checkNotice returns false.
				if(!checkNotice("", result)) {

					if(!StoveConfig.STOVE_FLAG_FIX_HEARTBEAT_TIME) {
						// The heartbeat interval becomes half of expires_in, rounded: 3600 gives
						// 1800 and 3601 gives 1800.5, which rounds to 1801. This is skipped when
						// the fixed-heartbeat flag is set.
						HeartbeatService.HEART_BEAT_TIME = Math.round(Long.parseLong(result.optString("expires_in")) / 2f);
						StoveLogger.i(TAG, "HEART_BEAT_TIME is changed -> " + HeartbeatService.HEART_BEAT_TIME);
					}

					// 패스워드 변경 화면이 필요할 경우 이동
					if(accountInfo != null && "N".equals(accountInfo.getPwd_policy_yn())) {
						// 패스워드 변경
						listener.onReceive("", "com.palmple.action.CHANGE_PASSWD", null);
					} else if(accountInfo != null && "Y".equals(accountInfo.getGame_first_play_yn())) {
						// 약관 동의
						Bundle bundle = new Bundle();
						bundle.putString("load_type", LoadType.LOAD.name());
						listener.onReceive("", "com.palmple.action.TERMS", bundle);
					} else {
						// Reached only when neither the password policy nor the first-play terms
						// step applies; it reports success with the stored account info.
						notifyLogin(getContext(), true, "", returnCode, "Success", Stove.getAccountInfo());
					}
				}
			} else if(mLoadType == LoadType.CONNECT) {
				// Connect modes keep the new account as transfer info rather than a login, then
				// hand the next step to the presenter.
				mPresenter.saveTransferInfo(accountInfo, characterInfoLists, accountToken, Long.parseLong(result.optString("expires_in")));
				mPresenter.requestTransferCheck();
			} else if(mLoadType == LoadType.CONNECT_CHARACTER) {
				mPresenter.saveTransferInfo(accountInfo, characterInfoLists, accountToken, Long.parseLong(result.optString("expires_in")));
				mPresenter.requestCharacterOverwriteCheck();
			}
		} else if(returnCode == 10102) {
			// Code 10102 shows the mismatch message, and 10122 below shows the punishment alert.
			new AlertDialog.Builder(getActivity()).setMessage(R.string.stoveload_alert_error_mismatch).setPositiveButton(android.R.string.ok, null).show();
		} else if(returnCode == 10122) {
			// 이용 제한 페이지
			StoveUtils.showAlert(mContext, "", R.string.stoveload_alert_error_punish, null);
		} else {
			// Other codes show the restriction notice dialog when isStoveAuthRestriction accepts
			// them, and otherwise a plain alert with the server's return_message.
			if(StoveUtils.isStoveAuthRestriction(returnCode)) {
				showNoticeDialog(result);
			} else {
				new AlertDialog.Builder(getActivity()).setMessage(result.optString("return_message")).setPositiveButton(android.R.string.ok, null).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		StoveLogger.d(TAG, "onActivityResult()");
		// Passes activity results to the presenter so the social login flows it started can
		// finish.
		mPresenter.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		StoveLogger.d(TAG, "onAttach()");
		super.onAttach(activity);
		// Holds the host activity for the Back button and for alerts; onDestroy clears it.
		mContext = activity;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		StoveLogger.d(TAG, "onConfigurationChanged()");

		// Clears the existing root and inflates the layout into it again, so layoutInit rebuilds
		// the slots with the new orientation's count.
		ViewGroup rootView = (ViewGroup)getView();
		rootView.removeAllViewsInLayout();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.fragment_settings_loadaccount, rootView, true);
		layoutInit(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StoveLogger.d(TAG, "onCreate()");


		// The presenter exists only from here until onDestroy, and every click handler relies on
		// it.
		mPresenter = new SocialLoginPresenter(getActivity());
		mPresenter.setUseUI(true);
		if(getActivity().getIntent() != null && !TextUtils.isEmpty(getActivity().getIntent().getStringExtra("palmple_requestid"))) {
			mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
		}
		mPresenter.setRequestId(mRequestId);
		if(mLoadType == LoadType.CONNECT)
			StoveUtils.sendFixedAction(getActivity(), "view.settings.account.connect");
		else if(mLoadType == LoadType.LOAD)
			StoveUtils.sendFixedAction(getActivity(), "view.settings.account.import");
		else
			StoveUtils.sendFixedAction(getActivity(), "view.settings.character.connect");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		StoveLogger.d(TAG, "onCreateView()");
		View rootView = inflater.inflate(R.layout.fragment_settings_loadaccount, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		StoveLogger.d(TAG, "onDestroy()");
		mContext = null;
		// Destroys the presenter after mContext is cleared; no presenter call is made after this.
		mPresenter.destroy();
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		StoveLogger.d(TAG, "onViewCreated()");
		layoutInit(view);
	}

	/**
	 * Has to be called before onCreate, because onCreate's analytics and layoutInit read the mode
	 * without re-checking it later.
	 */
	public void setLoadType(LoadType loadType) {
		mLoadType = loadType;
	}
}
