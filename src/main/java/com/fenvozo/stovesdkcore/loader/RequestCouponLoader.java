/*
 * Redeems a coupon by posting the game, the coupon and optionally a character and world number to
 * a URL supplied by the caller. The header map is built from the access token, the stored GDS info
 * and the device locale. The GDS info string is used twice: it is sent raw as GDS-Info when
 * non-empty, then parsed as JSON to fill the X-Nation, X-Lang, X-Timezone and X-Utc-Offset
 * headers. Exceptions, including the declared IOException, end in loadFail with code 39001 and a
 * null result.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.RequestCouponEntity;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCouponLoader extends LoadTask<BaseResult> {
    private static final String TAG = "GetRequestCouponLoader";

    private Context context;
    private String url;
    private JSONObject params;

    public RequestCouponLoader(Context aContext, String aUrl, JSONObject aParams, OnLoadListener<BaseResult> listener) {
        super(listener);
        this.context = aContext;
        this.params = aParams;
        this.url = aUrl;
    }

    @Override
    public BaseResult onTask() {
        try {
            return requestCoupon();
        } catch (Exception e) {
            loadFail(39001, "Network Error.");
        }
        return null;
    }

    private BaseResult requestCoupon() throws IOException {
        StoveLogger.d(TAG, "requestCoupon()");
        HashMap<String, String> header = new HashMap<>();
        header.put("authorization", Stove.getAccessToken(context));
        header.put("authorization-type", "MOBILE");
        String aGdsInfo = StoveShare.getGdsInfo(context);
        if (!TextUtils.isEmpty(aGdsInfo)) {
            header.put("GDS-Info", aGdsInfo);
        }
        Locale mLocale = Locale.getDefault();
        // If any of the four keys is missing, getString throws partway through and the catch then
        // overwrites all four headers. For example, GDS info with nation and lang but no timezone
        // still ends up with locale-based nation and lang plus the fixed timezone values.
        try {
            JSONObject mJsonObject = new JSONObject(StoveShare.getGdsInfo(context));
            header.put("X-Nation", mJsonObject.getString("nation"));
            header.put("X-Lang", mJsonObject.getString("lang"));
            header.put("X-Timezone", mJsonObject.getString("timezone"));
            header.put("X-Utc-Offset", mJsonObject.getString("utc_offset"));
        } catch (JSONException e) {
            StoveLogger.w(TAG, "", e);
            header.put("X-Nation", mLocale.getCountry());
            header.put("X-Lang", mLocale.getLanguage().toLowerCase());
            header.put("X-Timezone", "Asia\\/Seoul");
            header.put("X-Utc-Offset", "540");
        }
        header.put("X-Client-Lang", mLocale.getLanguage().toLowerCase());
        header.put("X-Device-Type", "M02");

        header.put("characterno", String.valueOf(Stove.getAccountInfo().getNicknameNo()));
        RequestCouponEntity mRequestCouponEntity = new RequestCouponEntity();
        String game_id = OnlineSetting.getInstance().getGameId();
        String coupon_id = params.optString("coupon_id");
        String world_id = Stove.getWorld_id();
        // A value of -1 marks a missing nickname_no, and only then is the character left out. The
        // world number is attached only alongside a character, so params holding only coupon_id
        // send just the game and the coupon.
        long character_no = params.optLong("nickname_no", -1);
        mRequestCouponEntity.setGame_id(game_id);
        mRequestCouponEntity.setCoupon_no(coupon_id);
        if (character_no != -1) {
            mRequestCouponEntity.setCharacter_no(character_no);
            if (!StoveUtils.isNull(world_id)) {
                mRequestCouponEntity.setWorld_no(world_id);
            }
        }

        StoveUrlRequest mStoveUrlRequest = new StoveUrlRequest();
        return mStoveUrlRequest.requestPost(context, url, header, mRequestCouponEntity, BaseResult.class);
    }
}
