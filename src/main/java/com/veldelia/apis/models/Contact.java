/*
 * Gson model of one contact with a name, a mobile number and an integer priority. Priority can be
 * set but has no getter, so it can only be written from outside this class.
 */
package com.veldelia.apis.models;

import com.google.gson.annotations.SerializedName;

public class Contact
{
    @SerializedName("priority")
    private int priority;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("name")
    private String name;


    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
