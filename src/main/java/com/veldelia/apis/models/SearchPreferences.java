/*
 * Search preferences body. The constructor turns each boolean flag into 1 or 0, because the JSON
 * fields for these flags are integers. Age limits, distance, unit and the text fields pass through
 * unchanged, and showOnMap arrives already as an int.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class SearchPreferences
{
    @SerializedName("maxAge")
    private int maxAge;

    @SerializedName("minAge")
    private int minAge;

    @SerializedName("interestedInMale")
    private Integer interestedInMale;

    @SerializedName("interestedInFemale")
    private Integer interestedInFemale;

    @SerializedName("searchDistance")
    private float searchDistance;

    @SerializedName("kmMile")
    private String kmMile;

    @SerializedName("noMoreWink")
    private int noMoreWink;

    @SerializedName("lookingFor")
    private String lookingFor;

    @SerializedName("jobLookingFor")
    private String jobLookingFor;

    @SerializedName("hideMe")
    private int hideMe;

    @SerializedName("showOnMap")
    private int showOnMap;

    /**
     * Argument order differs from field order: minAge follows maxAge, and hideMe comes before
     * jobLookingFor. Mixing up the two ages compiles without warning since both are int; for
     * example, passing (18, 40, ...) sets maxAge 18 and minAge 40.
     */
    public SearchPreferences(int maxAge, int minAge, boolean interestedInMale, boolean interestedInFemale, float searchDistance, String kmMile, boolean noMoreWink, String lookingFor, boolean hideMe, String jobLookingFor, int showOnMap)
    {
        this.maxAge = maxAge;
        this.minAge = minAge;
        this.interestedInMale = interestedInMale ? 1 : 0;
        this.interestedInFemale = interestedInFemale ? 1 : 0;
        this.searchDistance = searchDistance;
        this.kmMile = kmMile;
        this.noMoreWink = noMoreWink ? 1 : 0;
        this.lookingFor = lookingFor;
        this.hideMe = hideMe ? 1 : 0;
        this.jobLookingFor = jobLookingFor;
        this.showOnMap = showOnMap;
    }
}
