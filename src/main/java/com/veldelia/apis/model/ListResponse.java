/*
 * Unwraps the nested data object into a list and a desc string. Each getter returns null when data
 * is missing, and also when its own key is absent, so callers must check for null either way.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ListResponse extends BaseResponse {
    @SerializedName(value = "data")
    private ListData data;

    public List<InviteItem> getList() {
        return data != null ? data.list : null;
    }

    public String getDesc() {
        return data != null ? data.desc : null;
    }

    private class ListData {
        @SerializedName(value = "list")
        private List<InviteItem> list;
        @SerializedName(value = "desc")
        private String desc;
    }
}
