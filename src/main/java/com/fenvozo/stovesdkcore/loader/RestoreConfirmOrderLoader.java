/*
 * Confirms a purchase order again with the billing server, sending the store order and token ids
 * together with the buyer and any gift recipient. The constructor stores the ids. onTask calls
 * restoreConfirmOrder, which fills a ConfirmOrderEntity and decides from the recipient numbers
 * whether the purchase is for the buyer or a gift. It then PUTs the entity to the matching
 * endpoint and parses a ConfirmOrderResult.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.PurchaseForm;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderEntity;
import com.fenvozo.stovesdkcore.models.billing.ConfirmOrderResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class RestoreConfirmOrderLoader extends LoadTask<ConfirmOrderResult> {

    private final static String TAG = "RestoreConfirmOrderLoader";

    private long nickname_no = -1;
    private long r_member_no = -1;
    private long r_nickname_no = -1;
    private long s_nickname_no = -1;
    private String order_id;
    private String market_order_id;
    private String market_token_id;
    private String payload;
    private String fromCode;

    public RestoreConfirmOrderLoader(Context context, String order_id,
                                     String market_order_id, String market_token_id,
                                     long m_nickname_no, long r_member_no,
                                     long s_nickname_no, long r_nickname_no,
                                     String payload,
                                     OnLoadListener<ConfirmOrderResult> listener) {
        // The short form passes a null fromCode to the full constructor.
        this(context, order_id, market_order_id, market_token_id, m_nickname_no, r_member_no, s_nickname_no, r_nickname_no, payload, null, listener);
    }

    /**
     * In the argument order s_nickname_no comes before r_nickname_no, while the fields are
     * assigned by name below, so swapping the two at a call site changes the gift decision.
     */
    public RestoreConfirmOrderLoader(Context context, String order_id,
                                     String market_order_id, String market_token_id,
                                     long m_nickname_no, long r_member_no,
                                     long s_nickname_no, long r_nickname_no,
                                     String payload,
                                     String fromCode,
                                     OnLoadListener<ConfirmOrderResult> listener) {

        super(context, listener, StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_ORDER);

        this.context = context;
        this.order_id = order_id;
        this.market_order_id = market_order_id;
        this.market_token_id = market_token_id;
        this.nickname_no = m_nickname_no;
        this.r_member_no = r_member_no;
        this.r_nickname_no = r_nickname_no;
        this.s_nickname_no = s_nickname_no;
        this.payload = payload;
        this.fromCode = fromCode;
    }

    private ConfirmOrderResult restoreConfirmOrder() {
        StoveLogger.d(TAG, "restoreConfirmOrder()");

        PurchaseForm purchaseForm = PurchaseForm.Self;

        ConfirmOrderEntity confirmEntity = new ConfirmOrderEntity();
        confirmEntity.setMarket_order_id(market_order_id);
        confirmEntity.setMarket_token_id(market_token_id);
        // The buyer's member number is read from Stove when the task runs, not captured by the
        // constructor.
        confirmEntity.setMember_no(Stove.getMemberNo());
        confirmEntity.setOrder_id(order_id);
        confirmEntity.setNickname_no(nickname_no);

        // A positive s_nickname_no replaces the nickname given as m_nickname_no; zero or a
        // negative value keeps it.
        if (s_nickname_no > 0) confirmEntity.setNickname_no(s_nickname_no);
        confirmEntity.setR_member_no(r_member_no);
        confirmEntity.setR_nickname_no(r_nickname_no);

        // A recipient member number wins over a recipient nickname: r_member_no=7 and
        // r_nickname_no=3 give Gift, r_member_no=0 and r_nickname_no=3 give GiftNick, and both at
        // zero or below give Self.
        purchaseForm = r_member_no > 0 ? PurchaseForm.Gift :
                (r_nickname_no > 0 ? PurchaseForm.GiftNick : PurchaseForm.Self);

        // Self goes to the confirm-order URL, while Gift and GiftNick both go to the gift URL. The
        // entity carries the recipient numbers in every case.
        return new StoveUrlRequest().requestPut(context,
                purchaseForm == PurchaseForm.Self ? StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_ORDER : StoveURL.STOVE_SERVER_API_BILLING_CONFIRM_ORDER_GIFT,
                confirmEntity,
                ConfirmOrderResult.class,
                true);

    }

    @Override
    public ConfirmOrderResult onTask() {
        try {
            return restoreConfirmOrder();
        } catch (Exception e) {
            // Failures surface as code 39001 with the exception message and a null result.
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

}
