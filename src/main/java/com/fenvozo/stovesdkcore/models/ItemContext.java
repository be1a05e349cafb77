package com.fenvozo.stovesdkcore.models;

import java.util.List;

/**
 * The context of GetMarketGameListResult: the item_info list of the market items.
 */
public class ItemContext {
    private List<ItemInfoModel> item_info;

    public List<ItemInfoModel> getItem_info() {
        return item_info;
    }

    public void setItem_info(List<ItemInfoModel> item_info) {
        this.item_info = item_info;
    }
}
