/*
 * Builds the cross promotion screen from the promotion result saved in StoveShare; when none is
 * stored, it reports code 39102 and finishes the activity. onCreateView wires three actions. The
 * promotion button calls join, which starts the join loader and opens the store page at once. Each
 * other-game card opens its own goto URL, and the close button reports code 0 and finishes.
 * mRequestId, read from the arguments, goes into every LaunchUIModel so the game can match the
 * report to its call.
 */
package com.fenvozo.stovesdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.control.slider.CrossPromotionAdapter;
import com.fenvozo.stovesdk.control.slider.LoaderInfo;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.loader.CrossPromotionJoinLoader;
import com.fenvozo.stovesdkcore.loader.LoadManager;
import com.fenvozo.stovesdkcore.loader.LoadTask;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.CrossPromotionResult;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.ArrayList;

/**
 * Cross promotion (launch UI 7): the promoted game's image and button, which joins the promotion
 * and opens the game's store page, and a row of the other games (unless "hide_other_game"). The
 * data is the promotion info stored at set-character.
 */
public class CrossPromotionFragment extends Fragment {
    private static final String TAG = CrossPromotionFragment.class.getSimpleName();
    private static final int UI_NUM = 7;
    /**
     * Request id from the arguments; it is null when there are no arguments, and is then reported
     * as null.
     */
    private String mRequestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRequestId = getArguments() == null ? null : getArguments().getString("request_id");
        boolean hideOtherGame = getArguments() != null && getArguments().getBoolean("hide_other_game", false);

        CrossPromotionResult result = null;
        String stored = StoveShare.getCrossPromotionResult(getActivity());
        // An empty or missing stored value leaves result null, which leads to the no-data path
        // below.
        if (!StoveUtils.isNull(stored)) {
            result = StoveGson.gson.fromJson(stored, CrossPromotionResult.class);
        }
        // With no stored result or no promotion_info, report 39102 and finish; returning null
        // leaves the fragment without a view.
        if (result == null || result.getPromotion_info() == null) {
            StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, 39102, "does not exist data", UI_NUM));
            getActivity().finish();
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_cross_promotion, container, false);
        final CrossPromotionResult.PromotionInfo promotion = result.getPromotion_info();
        // Images load through the shared Volley ImageLoader; 0 and 0 mean no default image and no
        // error image.
        ImageLoader imageLoader = RequestManager.getInstance(getActivity()).getImageLoader();
        if (!StoveUtils.isNull(promotion.getImg_url())) {
            imageLoader.get(promotion.getImg_url(), ImageLoader.getImageListener((ImageView) view.findViewById(R.id.iv_promotion), 0, 0));
        }
        Button promotionButton = view.findViewById(R.id.bt_promotion);
        // Without button text, the layout's own label stays.
        if (!TextUtils.isEmpty(promotion.getButton_txt())) {
            promotionButton.setText(promotion.getButton_txt());
        }
        promotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join(promotion);
            }
        });

        View otherGames = view.findViewById(R.id.sv_other_games);
        // The other-games row is hidden when the caller asks for it, or when gamemore_info is null
        // or empty.
        if (hideOtherGame || result.getGamemore_info() == null || result.getGamemore_info().isEmpty()) {
            otherGames.setVisibility(View.GONE);
        } else {
            ArrayList<LoaderInfo> items = new ArrayList<>();
            for (CrossPromotionResult.OtherGamesInfo game : result.getGamemore_info()) {
                // Each game is turned back into a JsonObject for LoaderInfo, and its thumbnail is
                // set as the item's target URL.
                LoaderInfo item = new LoaderInfo(StoveGson.gson.toJsonTree(game).getAsJsonObject());
                item.setTargetUrl(game.getThumbnail_img());
                items.add(item);
            }
            final CrossPromotionAdapter<LoaderInfo> adapter = new CrossPromotionAdapter<>(getActivity(), R.layout.item_cross_promotion, items);
            LinearLayout row = view.findViewById(R.id.ll_other_games);
            // The adapter is used only to build card views, which are added straight into the
            // LinearLayout, so every card is created at once.
            for (int i = 0; i < adapter.getCount(); i++) {
                final LoaderInfo item = adapter.getItem(i);
                View card = adapter.getView(i, null, row);
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The goto URL is read from the adapter's extras under the item's load key
                        // plus "#gotoUrl"; open does nothing when StoveUtils.isNull holds for it.
                        open((String) adapter.getExtra(item.getLoadKey() + "#gotoUrl"));
                    }
                });
                row.addView(card);
            }
        }

        view.findViewById(R.id.bt_promotion_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }

    /**
     * Records the character's joining of the promotion, then opens the promoted game.
     */
    private void join(CrossPromotionResult.PromotionInfo promotion) {
        // -1 stands for no account info, and the join is still sent with it.
        long nicknameNo = Stove.getAccountInfo() == null ? -1 : Stove.getAccountInfo().getNicknameNo();
        // The join result is only logged. The page opens right after startLoad without waiting, so
        // a failed join still opens the game.
        LoadManager.startLoad(new CrossPromotionJoinLoader(getActivity(), nicknameNo, promotion.getPm_master_seq(), new LoadTask.OnLoadListener<BaseResult>() {
            @Override
            public void onLoadSuccess(BaseResult result) {
                StoveLogger.d(TAG, "promotion join : " + (result == null ? null : result.getReturn_code()));
            }

            @Override
            public void onLoadFail(int code, String message) {
                StoveLogger.d(TAG, "promotion join fail : " + code + " " + message);
            }
        }));
        // Prefers the store URL and falls back to the link URL when it is unset.
        open(!StoveUtils.isNull(promotion.getPlaystore_url()) ? promotion.getPlaystore_url() : promotion.getLink_url());
    }

    private void open(String url) {
        if (StoveUtils.isNull(url)) {
            return;
        }
        // A failure to open the page is logged and the screen stays open.
        try {
            StoveUtils.openNewWebPage(getActivity(), url);
        } catch (Exception e) {
            StoveLogger.w(TAG, "Invalid Url : " + url, e);
        }
    }

    /**
     * Reports the close of UI 7 (StoveActivity leaves this one to the screen) and finishes.
     */
    public void close() {
        // Reports code 0 with "Closed UI - 7" before finishing, even when the activity is already
        // gone.
        StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, 0, "Closed UI - " + UI_NUM, UI_NUM));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
