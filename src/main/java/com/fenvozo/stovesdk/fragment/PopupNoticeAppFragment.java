/*
 * Shows web notices inside the host activity's fragment container, in one of two modes chosen from
 * the fragment arguments. In manual mode it shows one URL in the fragment_webview layout. In list
 * mode it works through a queue of NoticeListInfo, one fragment instance per notice, replacing
 * itself at R.id.stove_content with a new instance for each next notice. While the fragment is
 * shown, it registers a listener with StoveSdk that removes the fragment on closeView and handles
 * SDK events. Events are forwarded at once or after a confirmation dialog. The listener is cleared
 * whenever the fragment removes itself this way and again in onDestroy.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.NoticeListInfo;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

import java.util.ArrayList;

public class PopupNoticeAppFragment extends BaseWebAppFragment {
	private static final String TAG = PopupNoticeAppFragment.class.getSimpleName();
	
	private String requestId;
	
	private String mNoticeUrl;
	
	private ImageButton mIbBack;
	private ImageButton mIbForward;
	private ImageButton mIbHome;
	private ImageButton mIbRefresh;
	private ImageButton mIbClose;
	private Button		mBtClose;
	
	/**
	 * The queue of pending notices. Index 0 is always the one on screen, and it is removed each
	 * time the user moves on.
	 */
	private ArrayList<NoticeListInfo> noticeList;

	/**
	 * True only when the isManual argument equals "true", ignoring case.
	 */
	private boolean isManual;
	
	/**
	 * Reused while it is non-null. The positive button sets it back to null, so a later event
	 * builds a new dialog.
	 */
	private AlertDialog mStoveAlertDialog = null;
	
	private void layoutInit(View view) {	
		// The two modes inflate different layouts, and each layout holds its WebView under a
		// different id.
		mWvContent =(WebView) view.findViewById(isManual ? R.id.webview : R.id.activity_popupnotice_webview);
		
		// Every control is looked up with a null check, because a given layout may lack some of
		// them. All of them share one click listener.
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
			
	        // With no notices to show, the fragment pops the back stack and removes itself instead
	        // of loading a page.
	        if (noticeList == null || noticeList.size() == 0) {
				FragmentManager fm = getActivity().getFragmentManager();
				fm.popBackStack();
				fm.beginTransaction().remove(this).commit();
	        } else {
	        	loadUrl(noticeList.get(0).getNotice_url());
	        }
		}
	}
	
	/**
	 * If this is the last notice, the fragment pops the back stack and removes itself. Otherwise
	 * it removes itself and schedules a new instance in list mode with the same list. The head is
	 * removed at the end, after both transactions are committed. Because commit only schedules a
	 * transaction, the new instance's onCreateView runs after that removal. Example: with [A, B,
	 * C], A's fragment is replaced and the list becomes [B, C] before the new instance reads index
	 * 0.
	 */
	private void nextPopup() {
		if(noticeList.size() == 1) {
        	FragmentManager fm = getActivity().getFragmentManager();
        	fm.popBackStack();
        	fm.beginTransaction().remove(this).commit();
    			
    	} else {
    		FragmentManager fm = getActivity().getFragmentManager();
    		fm.beginTransaction().remove(this).commit();
    		
        	Bundle option = new Bundle();
        	option.putString("isManual", "false");
        	option.putParcelableArrayList("notice_list", noticeList);
    		
        	PopupNoticeAppFragment f = new PopupNoticeAppFragment();
        	
        	f.setArguments(option);
        	fm.beginTransaction().replace(R.id.stove_content, f, f.getClass().getSimpleName()).commit();
    	}
    	
    	try {
    		noticeList.remove(0);
    	} catch (Exception e) {
    		StoveLogger.w(TAG, "noticeList remove error...");
    	}
	}
	
	/**
	 * The dialog cannot be cancelled, so only the confirm button closes it. That button forwards
	 * the deferred event, clears the SDK listener and removes this fragment. Repeated events
	 * overwrite the message and the handler, and the isShowing check keeps the dialog from being
	 * shown twice.
	 */
	private void showStoveAlertDialog(final int returnCode, final String message, final int httpStatusCode, final boolean isActivateByHeartbeat) {
		if(mStoveAlertDialog == null) {
			mStoveAlertDialog = new AlertDialog.Builder(getActivity()).create();
		}
		mStoveAlertDialog.setMessage(message);
		mStoveAlertDialog.setCancelable(false);
		mStoveAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.passwordreset_alert_notice_changepassword_button_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mStoveAlertDialog = null;
				StoveNotifier.notifyEventResult(returnCode, message, httpStatusCode, isActivateByHeartbeat);
				StoveSdk.getInstance().setViewListener(null);
				dialog.dismiss();
				
				FragmentManager fm = getActivity().getFragmentManager();
				fm.popBackStack();
				fm.beginTransaction().remove(PopupNoticeAppFragment.this).commit();
			}
		});
		
		if(!mStoveAlertDialog.isShowing()) {
			mStoveAlertDialog.show();
		}
	}
	
	/**
	 * mFirstUrl is cleared first. In list mode with isClose false, the current notice's sequence
	 * number is saved through StoveShare before nextPopup runs. The order matters, because
	 * nextPopup drops the head of the list.
	 */
	public void close(boolean isClose) {
		mFirstUrl = null;
		if(isManual) {
			FragmentManager fm = getActivity().getFragmentManager();
			fm.popBackStack();
			fm.beginTransaction().remove(this).commit();
		} else {
			if(!isClose) {
				StoveShare.setPopupNoticeTime(getActivity(), String.valueOf(noticeList.get(0).getNotice_seq()));
			}
			
			nextPopup();
		}
	}
	
	/**
	 * The base class calls this with the WebView's history state to enable or disable the home,
	 * back and forward buttons.
	 */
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
		
        if (getArguments() != null){
        	try {
        		requestId = getArguments().getString("palmple_requestid");
        		// A missing isManual argument throws here, and the exception is handled by the
        		// catch below.
        		isManual = getArguments().getString("isManual").equalsIgnoreCase("true");
        		
        		if(isManual) {
	        		if (getArguments().getString("noticeUrl") != null) {
	        			mNoticeUrl = getArguments().getString("noticeUrl");
	        		}
        		} else {
        			if ((ArrayList<?>)getArguments().getParcelableArrayList("notice_list") != null) {
        				noticeList = getArguments().getParcelableArrayList("notice_list");
        			}
        		}
        	} catch (Exception e) {
        		// On any parsing failure the fragment schedules its own removal, but it still
        		// inflates and returns a view below.
        		StoveLogger.e(TAG, "NoticeInfo Parsing Error.");
        		
        		FragmentManager fm = getActivity().getFragmentManager();
        		fm.beginTransaction().remove(this).commit();
        	}
        }
        
		// The layout is chosen only after isManual is known, and layoutInit depends on that
		// choice.
		if(isManual) {
			view = inflater.inflate(R.layout.fragment_webview, container, false);
		} else {
			view = inflater.inflate(R.layout.fragment_popupnotice, container, false);
		}
		
		layoutInit(view);
		
		// Registered after the layout is bound. The SDK calls this listener to close the view or
		// to deliver an event result.
		StoveSdk.getInstance().setViewListener(new StoveCoreInterface.StoveEventListener() {
			public void closeView() {
				StoveSdk.getInstance().setViewListener(null);
				
				FragmentManager fm = getActivity().getFragmentManager();
				fm.popBackStack();
				fm.beginTransaction().remove(PopupNoticeAppFragment.this).commit();
			}
			
			@Override
			public void notifyStoveEvent(final int returnCode, final String message, final int httpStatusCode, final boolean isActivateByHeartbeat) {
				// Without the alert dialog, the event is forwarded and the fragment is removed at
				// once. With it, both steps wait for the user to confirm.
				if(!Stove.useStoveAlertDialog()) {
					StoveNotifier.notifyEventResult(returnCode, message, httpStatusCode, isActivateByHeartbeat);
					StoveSdk.getInstance().setViewListener(null);
					
					FragmentManager fm = getActivity().getFragmentManager();
					fm.popBackStack();
					fm.beginTransaction().remove(PopupNoticeAppFragment.this).commit();
				} else {
					showStoveAlertDialog(returnCode, message, httpStatusCode, isActivateByHeartbeat);
				}
			}
		});
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the listener so the SDK no longer calls into a destroyed fragment.
		StoveSdk.getInstance().setViewListener(null);
		
		super.onDestroy();
	}
	
	/**
	 * Dispatches by comparing view identity. In list mode the close icon moves on without saving
	 * the sequence number, while the bottom close button goes through close(false), which saves
	 * it. Home reloads the base class's mFirstUrl.
	 */
	private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			if(v == mIbClose) {
				if(isManual) {
					FragmentManager fm = getActivity().getFragmentManager();
					fm.popBackStack();
					fm.beginTransaction().remove(PopupNoticeAppFragment.this).commit();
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
