/*
 * Top-level reply parsed from the comment-delete JSON: a numeric code plus a list of Response
 * entries, read through the two getters.
 */
package com.model.disqus.commentdelete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeleteCommentReply implements Serializable {

    @Expose
    @SerializedName("code")
    private Long code;
    /**
     * Starts as an empty list, so when the reply has no response key getResponse returns an empty
     * list instead of null.
     */
    @Expose
    @SerializedName("response")
    private List<Response> response = new ArrayList<Response>();

    public Long getCode() {
        return code;
    }

    public List<Response> getResponse() {
        return response;
    }
}
