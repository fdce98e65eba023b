/*
 * Top-level login reply: Gson fills the integer code and the profile Response. Callers reach the
 * profile through getResponse, which is null if the reply lacks that key.
 */
package com.model.disqus.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisqusLoginData implements Serializable {

    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("response")
    private Response response;

    public DisqusLoginData() {
    }


    public Response getResponse() {
        return response;
    }

}
