package com.fenvozo.stovesdkcore.models;

/**
 * Request body that cancels a pending unregister.
 */
public class UnregisterCancelEntity {
    private long member_no;

    public UnregisterCancelEntity(long member_no) {
        this.member_no = member_no;
    }
}
