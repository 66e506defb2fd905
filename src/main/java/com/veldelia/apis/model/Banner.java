/*
 * Holds one banner parsed by Gson from the keys externalLink and imageSquare, and exposes both
 * strings read-only; each is null when its key is absent.
 */
package com.veldelia.apis.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Banner {
    @SerializedName(value = "externalLink")
    private String externalLink;
    @SerializedName(value = "imageSquare")
    private String imageSquare;

    public String getImageSquare() {
        return imageSquare;
    }

    public String getExternalLink() {
        return externalLink;
    }
}
