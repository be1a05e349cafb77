/*
 * Shows a titled terms page in a WebView laid out on a card over a translucent full-screen
 * backdrop, built in code for the current orientation. setTitleWithUrl must be called before the
 * view is created, because layoutInit reads title and url when it builds. Each build, including
 * the rebuild on a configuration change, replaces the inherited mWvContent with a new WebView and
 * then calls loadUrl(url), so the page is loaded again after every rotation. The back button
 * passes the press to the activity's back handling.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.utils.StoveUtils;
import com.fenvozo.stovesdkcore.view.ScalableLayout;
import com.fenvozo.stovesdkcore.view.StoveSingleClickListener;

/**
 * 웹뷰를 이용한 약관 상세 내용 화면
 */

public class TermsDetailFragment extends BaseWebFragment {

    private final String TAG = "TermsDetailFragment";

    /**
     * 뒤로 가기 버튼
     */
    private Button btBack;

    /**
     * private 변수
     */
    private String title;
    /**
     * Set by setTitleWithUrl and loaded on every layout build.
     */
    private String url;
    private boolean isSms;

    /**
     * Left empty, so navigation updates requested through this method change nothing on this
     * screen.
     */
    @Override
    public void invalidateNavigation(boolean isHideBack, boolean isHideClose, boolean isSetting) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds in place; the cast holds because onCreateView returns a FrameLayout.
        populateViewForOrientation((FrameLayout) getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootLayout = new FrameLayout(getActivity());
        layoutInit(rootLayout);
        return rootLayout;
    }

    private void layoutInit(FrameLayout rootLayout) {

        if (isNowLandscape()) {
            drawLandscapeLayout(rootLayout);
        } else {
            drawPortraitLayout(rootLayout);
        }
        // Must come after the draw call, which creates the WebView that mWvContent now refers to.
        loadUrl(url);
    }


    /**
     * Sizes the backdrop to the full display in both orientations, for example 1080 x 1920 pixels
     * in portrait, centred in the root.
     */
    private void setLayoutSize(ViewGroup viewGroup, boolean isNowLandscape) {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int baseHeight;
        int baseWidth;

        baseHeight = dm.heightPixels;
        baseWidth = dm.widthPixels;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(baseWidth, baseHeight, Gravity.CENTER);
        viewGroup.setLayoutParams(layoutParams);
    }

    private void populateViewForOrientation(FrameLayout rootLayout) {
        rootLayout.removeAllViewsInLayout();
        layoutInit(rootLayout);
    }

    /**
     * 화면 세팅
     */

    /******************************************************
     *                         Landscape
     ******************************************************/

    private void drawLandscapeLayout(FrameLayout rootLayout) {

        RelativeLayout contentLayout = new RelativeLayout(getActivity());
        setLayoutSize(contentLayout, true);
        // #33000000 is black with alpha 0x33, a light translucent dimming behind the card.
        contentLayout.setBackgroundColor(Color.parseColor("#33000000"));
        contentLayout.setGravity(Gravity.CENTER);

        // Landscape design space is 640 x 360; portrait swaps it to 360 x 640.
        ScalableLayout scalableContent = new ScalableLayout(getContext(), 640, 360);

        FrameLayout contentBody = new FrameLayout(getContext());
        contentBody.setBackgroundResource(R.drawable.bg_card);
        scalableContent.addView(contentBody, 55f, 20f, 530f, 320f);

        btBack = new Button(getContext());
        btBack.setBackgroundResource(R.drawable.ic_layer_back);
        btBack.setOnClickListener(onClickListener);
        // The back button sits in the top-left corner, outside the card area.
        scalableContent.addView(btBack, 5f, 5f, 40f, 40f);

        TextView tvTitle = new TextView(getActivity());
        tvTitle.setText(title);
        tvTitle.setTextColor(StoveUtils.getColor(getActivity(), R.color.C_ec6e19));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setIncludeFontPadding(false);
        // The title shares the card's left edge and width and sits at its top, and the orange
        // border below it marks the end of the header.
        scalableContent.addView(tvTitle, 55f, 20f, 530f, 45f);
        scalableContent.setScale_TextSize(tvTitle, 17);

        View border = new View(getActivity());
        border.setBackgroundColor(StoveUtils.getColor(getActivity(), R.color.C_ec6e19));
        scalableContent.addView(border, 55f, 65f, 530f, 2f);

        mWvContent = new WebView(getActivity());
        scalableContent.addView(mWvContent, 70f, 82f, 500f, 243f);
        contentLayout.addView(scalableContent);

        rootLayout.addView(contentLayout);

    }
    /******************************************************
     *                       Portrait
     ******************************************************/

    private void drawPortraitLayout(FrameLayout rootLayout) {

        RelativeLayout contentLayout = new RelativeLayout(getActivity());
        setLayoutSize(contentLayout, false);
        contentLayout.setBackgroundColor(Color.parseColor("#33000000"));
        contentLayout.setGravity(Gravity.CENTER);

        ScalableLayout scalableContent = new ScalableLayout(getContext(), 360, 640);

        FrameLayout contentBody = new FrameLayout(getContext());
        contentBody.setBackgroundResource(R.drawable.bg_card);
        scalableContent.addView(contentBody, 20f, 80f, 320f, 480f);

        btBack = new Button(getContext());
        btBack.setBackgroundResource(R.drawable.ic_layer_back);
        btBack.setOnClickListener(onClickListener);
        scalableContent.addView(btBack, 5f, 5f, 40f, 40f);

        TextView tvTitle = new TextView(getActivity());
        tvTitle.setText(title);
        tvTitle.setTextColor(StoveUtils.getColor(getActivity(), R.color.C_ec6e19));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setIncludeFontPadding(false);
        scalableContent.addView(tvTitle, 20f, 80f, 320f, 45f);
        scalableContent.setScale_TextSize(tvTitle, 17);

        View border = new View(getActivity());
        border.setBackgroundColor(StoveUtils.getColor(getActivity(), R.color.C_ec6e19));
        scalableContent.addView(border, 20f, 125f, 320f, 2f);

        mWvContent = new WebView(getActivity());
        scalableContent.addView(mWvContent, 35f, 142f, 290f, 403f);
        contentLayout.addView(scalableContent);


        rootLayout.addView(contentLayout);

    }


    private StoveSingleClickListener onClickListener = new StoveSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Delegates to the activity's back handling, the same path as the system back key.
            getActivity().onBackPressed();
        }
    };

    /**
     * Only stores the values; they take effect at the next layout build, so call this before the
     * fragment's view is created.
     */
    public void setTitleWithUrl(String title, String urlWithPage, boolean isSms) {
        this.title = title;
        this.url = urlWithPage;
        this.isSms = isSms;
    }

}
