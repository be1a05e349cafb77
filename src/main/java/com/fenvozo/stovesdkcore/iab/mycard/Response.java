package com.fenvozo.stovesdkcore.iab.mycard;

/**
 * Base of the Gson models exchanged in a MyCard payment: the result the payment page returns and
 * the confirm request built from it (ConfirmOrderEntity).
 */
public class Response {
}
