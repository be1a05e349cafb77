/*
 * Creates a MyCard order on the server and returns the order result to the listener. getOrderId
 * builds an OrderEntity with the item, price, member number, fixed nation "TW" and optional
 * payload. It substitutes -1 for any nickname or receiver number that does not apply, and sets the
 * trade type from useSdk. Exceptions become failure 39001 with their text, which allows a
 * network-error report against the MyCard order URL.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.billing.MyCardOrderResult;
import com.fenvozo.stovesdkcore.models.billing.OrderEntity;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public class MyCardOrderLoader extends LoadTask<MyCardOrderResult> {
    private static final String TAG = "OrderLoader";

    private boolean isMultiCharacterGame = false;
    private boolean useSdk;
    private String marketItemId;
    private String payload;
    private String price;
    private long receiveMemberNo;
    private long receiveNicknameNo;

    public MyCardOrderLoader(Context _context, boolean _useSdk, String _marketItemId, String _price, boolean _isMultiCharacterGame, String _payload, long _receiveMemberNo, long _receiveNicknameNo, OnLoadListener<MyCardOrderResult> _listener) {
        super(_context, _listener, StoveURL.STOVE_SERVER_API_BILLING_MYCARD_ORDER);
        useSdk = _useSdk;

        isMultiCharacterGame = _isMultiCharacterGame;
        // Repeats the assignment already made by the super call; getOrderId reads this base-class
        // field.
        context = _context;
        marketItemId = _marketItemId;
        price = _price;
        payload = _payload;
        receiveMemberNo = _receiveMemberNo;
        receiveNicknameNo = _receiveNicknameNo;
    }

    private MyCardOrderResult getOrderId() {
        StoveLogger.d(TAG, "getOrderId()");

        OrderEntity data = new OrderEntity();
        data.setMarket_item_id(marketItemId);
        data.setMember_no(Stove.getMemberNo());
        data.setNation("TW");
        data.setPrice(price);
        if (!StoveUtils.isNull(payload)) {
            data.setPayload(payload);
        }

        // Only multi-character games send the current nickname number; all others send -1.
        if (isMultiCharacterGame) {
            data.setNickname_no(Stove.getAccountInfo().getNicknameNo());
        }
        else {
            data.setNickname_no(-1);
        }

        // A receiver number of zero or less means no receiver and is sent as -1; for example, 0
        // becomes -1, while 42 is sent as 42.
        if (receiveMemberNo > 0) {
            data.setReceiveMemberNo(receiveMemberNo);
        } else{
            data.setReceiveMemberNo(-1);
        }

        if (receiveNicknameNo > 0) {
            data.setReceiveNicknameNo(receiveNicknameNo);
        } else{
            data.setReceiveNicknameNo(-1);
        }

        // Trade type 1 marks an order made with useSdk set; 2 marks one made without it.
        if(useSdk){
            data.setTradeType(1);
        }else{
            data.setTradeType(2);
        }

        StoveUrlRequest request = new StoveUrlRequest();
        MyCardOrderResult result = (MyCardOrderResult)request.requestPost(context, StoveURL.STOVE_SERVER_API_BILLING_MYCARD_ORDER, data, MyCardOrderResult.class);
        return result;
    }

    @Override
    public MyCardOrderResult onTask() {
        try {
            return getOrderId();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
        }

        return null;
    }
}
