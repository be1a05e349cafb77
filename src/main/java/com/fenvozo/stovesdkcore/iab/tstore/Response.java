package com.fenvozo.stovesdkcore.iab.tstore;

import java.util.List;

/**
 * Gson model of a T store (ONE store) IAP plugin answer: the result code ("0000" is success) and
 * message, the payment's txid and receipt, and for a history request the products with their
 * subscription state.
 */
public class Response {
    public Result result;

    public static class Result {
        public String code;
        public String message;
        public String txid;
        public String receipt;
        public List<Product> product;
    }

    public static class Product {
        public double price;
        // days of subscription left; below 1 the subscription has ended
        public int validity;
        public String startDate;
        public String endDate;
        public Status status;
    }

    public static class Status {
        // "PH00" while the subscription is in use
        public String code;
    }
}
