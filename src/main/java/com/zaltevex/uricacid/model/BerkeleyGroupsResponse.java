package com.zaltevex.uricacid.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model object for group ownership data
 */

public class BerkeleyGroupsResponse {

    /**
     * Null, not empty, when "groups_owned" is missing from the JSON.
     */
    @SerializedName("groups_owned") public UserGroup[] groupsOwned;

}
