/*
 * Stand-in for SK Planet's IAP payment parameters (com.skplanet.dodo.helper, not served by any
 * registry): the app id, the product id and the transaction id (tid) of one payment request.
 */
package com.skplanet.dodo.helper;

public class PaymentParams {
    private final String appId;
    private final String productId;
    private final String tid;

    private PaymentParams(Builder builder) {
        appId = builder.appId;
        productId = builder.productId;
        tid = builder.tid;
    }

    public static class Builder {
        private final String appId;
        private final String productId;
        private String tid;

        public Builder(String appId, String productId) {
            this.appId = appId;
            this.productId = productId;
        }

        public Builder addTid(String tid) {
            this.tid = tid;
            return this;
        }

        public PaymentParams build() {
            return new PaymentParams(this);
        }
    }
}
