/*
 * Shows one notice with a title, a message and an optional link button, and ends the host screen
 * once the user acts on it. The notice comes from setNoticeInfo, or else is parsed from a JSON
 * string in the host activity's intent when the view is created. Pressing the button clears the
 * login flag and opens the link if there is one. It then reports either a logout or a login result
 * through StoveNotifier, depending on the notice's heartbeat flag, and finishes. On a
 * configuration change the layout is inflated again into the existing root and all views are bound
 * again.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.NoticeInfo;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public class NoticeFragment extends StoveCoreFragment {
		
	private final String TAG = "NoticeFragment";
	private String requestId;
	private TextView tvNoticeTitle;
	private TextView tvNoticeContent;
	private Button btNotice;
	/**
	 * Set either by setNoticeInfo or by onCreateView. onCreateView parses the intent only while
	 * this is still null, so a value passed in earlier through setNoticeInfo wins.
	 */
	private NoticeInfo noticeInfo;
	
    public NoticeFragment() {};
	
	/**
	 * Runs after every inflation, both the first one and each one after rotation, so the view
	 * fields and the click listener always refer to the views currently on screen.
	 */
	private void layoutInit(View view) {
		tvNoticeTitle = (TextView)view.findViewById(R.id.tv_notice_title);
		tvNoticeContent = (TextView)view.findViewById(R.id.tv_notice_content);
		btNotice = (Button)view.findViewById(R.id.bt_notice_notice);
		
		btNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewNotice();
			}
		});
		
		setNotice();
	}
	
	/**
	 * inflate with a non-null root attaches the new views to parent and returns parent itself.
	 * layoutInit therefore searches the fresh children of the same root.
	 */
	private void populateViewForOrientation(LayoutInflater inflater,
			ViewGroup parent) {
		// Clears the old children first, so the new layout does not stack on top of the previous
		// one.
		parent.removeAllViewsInLayout();
		View view = inflater.inflate(R.layout.fragment_notice, parent);
		layoutInit(view);
	}
	
	/**
	 * Each text replaces the layout's default only when StoveUtils.isNull rejects it. The button
	 * switches to the official-link label only when a URL is present.
	 */
	private void setNotice() {
		if(!StoveUtils.isNull(noticeInfo.getNotice_title()))
			tvNoticeTitle.setText(noticeInfo.getNotice_title());
		
		if(!StoveUtils.isNull(noticeInfo.getNotice_message()))
			tvNoticeContent.setText(noticeInfo.getNotice_message());
		
		if(!StoveUtils.isNull(noticeInfo.getNotice_url()))
			btNotice.setText(R.string.common_ui_button_officiallinkon);
	}

	/**
	 * The steps run in order: clear the login flag, optionally open the link, report the result,
	 * then finish. If no activity can open the URL, the failure is logged and shown as a dev
	 * toast, but the report and finish still happen.
	 */
	private void viewNotice() {
		Stove.setLogin(false);
		
		if(!StoveUtils.isNull(noticeInfo.getNotice_url())) {
			try {
				Uri uri = Uri.parse(noticeInfo.getNotice_url()); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK starts the viewer activity in its own task, apart from this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch(ActivityNotFoundException e) {
				StoveLogger.e(TAG, e.toString());
				StoveToast.showDevToast(getActivity(), "Notice", -1, "Invalid Url : " + noticeInfo.getNotice_url());
			}
		}
		
		// With the heartbeat flag set, the user is logged out and a logout result with code 0 is
		// sent. Without it, a login result with code 39004 is sent. Both carry the request id read
		// in onCreateView or passed to setNoticeInfo.
		if(noticeInfo.isHeartbeat()) {
			Stove.logoutWithHeartBeat(getActivity());
			StoveNotifier.notifyLogout(new LogoutModel(requestId, 0, "Check Notice"));
		} else {
			StoveNotifier.notifyLogin(new LoginModel(requestId, 39004, "Check Notice"));
		}
		finish();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// getView() is the root returned from onCreateView. It is reused as the parent, so the new
		// layout for the changed configuration replaces the old contents in place.
		populateViewForOrientation(LayoutInflater.from(getActivity()),	(ViewGroup) getView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notice, container, false);
		
		if(getActivity().getIntent() != null) {
			try {
				// The request id is read on every creation, even when setNoticeInfo already
				// supplied one, so an id in the intent overrides it.
				requestId = getActivity().getIntent().getStringExtra("palmple_requestid");
				
				String message = getActivity().getIntent().getStringExtra("palmple_message");
				if(message != null) {
					// The JSON is parsed only when the raw string contains the text notice_message
					// and no notice was given earlier.
					if(message.contains("notice_message")) {
						if(noticeInfo == null) {
							noticeInfo = StoveGson.gson.fromJson(message, NoticeInfo.class);
						}
					}
				}
			} catch (Exception e) {
				// Any failure while reading the extras or parsing the JSON finishes the screen.
				// The view is returned unbound, without calling layoutInit.
				StoveLogger.e(TAG, "NoticeInfo Parsing Error.");
				finish();
				return view;
			}
		}
		
		layoutInit(view);
		
		return view;
	}
	
	/**
	 * Takes effect only if called before onCreateView, which reads these fields.
	 */
	public void setNoticeInfo(String requestId, NoticeInfo noticeInfo) {
		this.requestId = requestId;
		this.noticeInfo = noticeInfo;
	}
}
