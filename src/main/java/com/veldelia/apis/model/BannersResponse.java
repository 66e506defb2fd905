/*
 * Response envelope whose data key holds a list of banners, alongside the inherited message.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BannersResponse extends BaseResponse {
    @SerializedName(value = "data")
    private List<Banner> data;

    public List<Banner> getData() {
        return data;
    }
}
