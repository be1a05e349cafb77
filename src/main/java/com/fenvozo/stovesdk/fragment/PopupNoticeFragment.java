/*
 * Shows web notices in a dedicated activity, reading the mode and data from the host activity's
 * intent rather than from fragment arguments. Manual mode shows one URL and uses UI id 9. List
 * mode shows the first entry of a notice queue and uses UI id 8. Moving to the next notice starts
 * StoveActivity again with the remaining list and finishes this one. Closing the last notice or
 * the manual page reports the closed UI number through StoveNotifier.notifyLaunchUI.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.activity.StoveActivity;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupNoticeFragment extends BaseWebFragment {
	private final String TAG = "PopupNoticeFragment";
	private String requestId;
	
	private String mNoticeUrl;
	
	private ImageButton mIbBack;
	private ImageButton mIbForward;
	private ImageButton mIbHome;
	private ImageButton mIbRefresh;
	private ImageButton mIbClose;
	private Button		mBtClose;
	
	private ArrayList<NoticeListInfo> noticeList;

	private boolean isManual;
	
	private void layoutInit(View view) {	
		mWvContent =(WebView) view.findViewById(isManual ? R.id.webview : R.id.activity_popupnotice_webview);
		
		mIbClose = (ImageButton) view.findViewById(R.id.ib_close);
		if (mIbClose != null) {
			mIbClose.setOnClickListener(onClickListener);
		}
		mIbBack = (ImageButton) view.findViewById(R.id.ib_back);
		if (mIbBack != null) {
			mIbBack.setOnClickListener(onClickListener);
		}
		mIbForward = (ImageButton) view.findViewById(R.id.ib_forward);
		if (mIbForward != null) {
			mIbForward.setOnClickListener(onClickListener);
		}
		mIbRefresh = (ImageButton) view.findViewById(R.id.ib_refresh);
		if (mIbRefresh != null) {
			mIbRefresh.setOnClickListener(onClickListener);
		}
		mIbHome = (ImageButton) view.findViewById(R.id.ib_home);
		if (mIbHome != null) {
			mIbHome.setOnClickListener(onClickListener);
		}
		mBtClose = (Button) view.findViewById(R.id.bt_close);
		if (mBtClose != null) {
			mBtClose.setOnClickListener(onClickListener);
		}
		
		if(isManual) {
			if(mBtClose != null) {
				mBtClose.setVisibility(View.GONE);
			}
			loadUrl(mNoticeUrl);
		} else {
			if(mBtClose != null) {
				mBtClose.setVisibility(View.VISIBLE);
			}
			// In list mode the first entry of noticeList is loaded. The list was set in
			// onCreateView from the intent extra.
			loadUrl(noticeList.get(0).getNotice_url());
		}
	}
	
	public PopupNoticeFragment() {
	};
	
	/**
	 * For the last notice it reports launch-UI code 8 and finishes. Otherwise it removes the head
	 * before packing the list, so the new activity receives only what is left. Example: [A, B, C]
	 * becomes [B, C], and the next screen shows B.
	 */
	private void nextPopup() {
		if(noticeList.size() == 1) {
			StoveToast.showDevToast(getActivity(), "LaunchUI", 0, "Closed UI : 8");
    		StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - 8", 8));
			finish();
    	} else {
    		noticeList.remove(0);
    		
    		Intent i = new Intent(getActivity(), StoveActivity.class);
    		// CLEAR_TOP brings an existing StoveActivity in the task to the front and clears the
    		// activities above it, instead of stacking a new copy on top.
    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		i.putExtra("PalmpleUI_Number", 13);
    		i.putExtra("palmple_requestid", requestId);
    		i.putExtra("isManual", "false");
    		i.putParcelableArrayListExtra("notice_list", noticeList);
    		
    		JSONObject message = new JSONObject();
    		// A failure to build the JSON is only logged, and whatever message was built is still
    		// sent.
    		try {
				message.put("ui_num", 8);
			} catch (JSONException e) {
				StoveLogger.w(TAG, e.getMessage(), e);
			}
    		
    		i.putExtra("palmple_message", message.toString());
    		
    		startActivity(i);
    		finish();
    	}
	}
	
	/**
	 * In manual mode it reports launch-UI code 9 and finishes. In list mode it saves the current
	 * sequence number unless isClose is true, and then advances. The save comes first because
	 * nextPopup removes the head.
	 */
	public void close(boolean isClose) {
		if(isManual) {
			StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - 9", 9));
			finish();
		} else {
			if(!isClose) {
				StoveShare.setPopupNoticeTime(getActivity(), String.valueOf(noticeList.get(0).getNotice_seq()));
			}
			
			nextPopup();
		}
	}
	
	@Override
	public void invalidateNavigation(boolean homeEnabled, boolean backEnabled, boolean forwardEnabled) {
		if(mWvContent != null) {
			mIbHome.setEnabled(homeEnabled);
			mIbBack.setEnabled(backEnabled);
			mIbForward.setEnabled(forwardEnabled);
		}
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		
		// The presence of notice_list is tested with getSerializableExtra, and the list is then
		// read as a parcelable list. A missing isManual extra throws, so the catch finishes the
		// screen and returns no view.
		if(getActivity().getIntent() != null) {
			try {
				requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
				isManual = getActivity().getIntent().getStringExtra("isManual").equalsIgnoreCase("true");
				
				if(isManual) {
	        		if (getActivity().getIntent().getStringExtra("noticeUrl") != null) {
	        			mNoticeUrl = getActivity().getIntent().getStringExtra("noticeUrl");
	        		}
				} else {
					if (getActivity().getIntent().getSerializableExtra("notice_list") != null) {
						noticeList = getActivity().getIntent().getParcelableArrayListExtra("notice_list");
					}
				}
			} catch (Exception e) {
				StoveLogger.e(TAG, "NoticeInfo Parsing Error.");
				finish();
				return null;
			}
		}
		
		// The UI id set here matches the code that close and nextPopup later report: 9 for manual,
		// 8 for the list.
		if(isManual) {
			view = inflater.inflate(R.layout.fragment_webview, container, false);
			setUIID(9);
		} else {
			view = inflater.inflate(R.layout.fragment_popupnotice, container, false);
			setUIID(8);
		}
		
		layoutInit(view);
		return view;
	}
	
	/**
	 * Same dispatch as the in-container variant, except that closing reports through
	 * notifyLaunchUI and finishes the activity. In list mode the close icon advances without
	 * saving the sequence number.
	 */
	private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			if(v == mIbClose) {
				if(isManual) {
					StoveNotifier.notifyLaunchUI(new LaunchUIModel(requestId, 0, "Closed UI - 9", 9));
					finish();
				} else {
					nextPopup();
				}
			} else if (mBtClose == v) {
				close(false);
			} else if (mIbBack == v) {
				if (mWvContent.canGoBack()) {
					mWvContent.goBack();
		        }
			} else if (mIbForward == v) {
				if (mWvContent.canGoForward()) {
					mWvContent.goForward();
		        }
			} else if (mIbRefresh == v) {
				mWvContent.reload();
			} else if (mIbHome == v) {
				loadUrl(mFirstUrl);
			}
		}
	};
	
}
