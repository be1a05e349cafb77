/*
 * Shows the offer-wall web page from StoveURL in the WebView inherited from BaseWebFragment. A
 * close button finishes the host activity.
 */
package com.fenvozo.stovesdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.StoveURL;

public class OfferWallFragment extends BaseWebFragment{
	
	private static final String TAG = "OfferWallFragment";
	
	private Button mBtnClose;
	
	private void layoutInit(View view) {
		// mWvContent is the base class's WebView field. It is assigned here before loadUrl runs on
		// the next lines.
		mWvContent =(WebView) view.findViewById(R.id.webview);

		mBtnClose = (Button)view.findViewById(R.id.btnClose);
		
		loadUrl(StoveURL.STOVE_SERVER_URL_SDKWEB_OFFERWALL);
		
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
	}

	public OfferWallFragment() {}
	
	/**
	 * Left empty because this fragment has no navigation buttons to enable or disable.
	 */
	@Override
	public void invalidateNavigation(boolean homeEnabled, boolean backEnabled, boolean forwardEnabled) {
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_offerwall, container, false);
		layoutInit(view);
		return view;
	}	
}
