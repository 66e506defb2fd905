/*
 * Reads the giftBalance count nested under data. The count is 0 when data or the count is missing,
 * which looks the same as a real zero.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;

public class GiftBalanceResponse extends BaseResponse {
    @SerializedName(value = "data")
    private GiftData data;

    public int getGiftBalance() {
        return data != null ? data.giftBalance : 0;
    }

    private class GiftData {
        @SerializedName(value = "giftBalance")
        private int giftBalance;
    }
}
