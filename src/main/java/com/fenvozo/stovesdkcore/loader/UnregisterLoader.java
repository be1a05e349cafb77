/*
 * Asks the server to drop the signed-in member's account and parses an UnregisterResult. It POSTs
 * the drop type with the member number and the market game id. onTask wraps the request, reporting
 * any exception as code 39001 with a null result.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.UnregisterEntity;
import com.fenvozo.stovesdkcore.models.UnregisterResult;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class UnregisterLoader extends LoadTask<UnregisterResult> {

    private final static String TAG = "UnregisterLoader";

    private int dropType;

    public UnregisterLoader(Context context, int dropType, LoadTask.OnLoadListener<UnregisterResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_URL_MEMBER_UNREGISTER);

        this.context = context;
        this.dropType = dropType;
    }

    private UnregisterResult unregister() {
        StoveLogger.d(TAG, "unregister()");

        UnregisterEntity unregisterEntity = new UnregisterEntity();
        // The drop type is passed through as given, while the member number and game id are read
        // at run time from Stove and OnlineSetting.
        unregisterEntity.setDrop_type(dropType);
        unregisterEntity.setMarket_game_id(OnlineSetting.getInstance().getMarketGameId());
        unregisterEntity.setMember_no(Stove.getMemberNo());

        return new StoveUrlRequest().requestPost(context, StoveURL.STOVE_SERVER_URL_MEMBER_UNREGISTER, unregisterEntity, UnregisterResult.class);
    }

    @Override
    public UnregisterResult onTask() {
        try {
            return unregister();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

}
