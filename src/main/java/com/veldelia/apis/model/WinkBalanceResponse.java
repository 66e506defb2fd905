/*
 * Reads the winkBalance count nested under data. The count is 0 when data or the count is missing,
 * which looks the same as a real zero.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;

public class WinkBalanceResponse extends BaseResponse {
    @SerializedName(value = "data")
    private BalanceData data;

    public int getWinkBalance() {
        return data != null ? data.winkBalance : 0;
    }

    private class BalanceData {
        @SerializedName(value = "winkBalance")
        private int winkBalance;
    }
}
