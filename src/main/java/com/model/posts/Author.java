/*
 * Maps a post's author object from the posts JSON, whose underscored keys such as first_name are
 * mapped to camel-case fields by the annotations; only getName is exposed to other code.
 */
package com.model.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Author implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization of this class compatible as its fields
     * change. Gson ignores static fields, so this never appears in the JSON.
     */
    private final static long serialVersionUID = 1110062941478387515L;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("slug")
    private String slug;
    @Expose
    @SerializedName("url")
    private String url;

    public Author() {
    }

    public String getName() {
        return name;
    }
}
