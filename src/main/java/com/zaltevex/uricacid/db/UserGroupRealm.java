/*
 * Turns a UserGroup API model into a Realm group that holds a list of user records.
 * createFromApiModel creates a new group row under a key from RealmService.getNextKey, copies the
 * remote id and name, and resolves each member through RealmService.checkExistingOrCreate by its
 * remote id before refreshing it from the API data.
 */
package com.zaltevex.uricacid.db;

import com.zaltevex.uricacid.model.UserDetails;
import com.zaltevex.uricacid.model.UserGroup;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserGroupRealm extends RealmObject {

    @PrimaryKey
    private long id;

    private long remoteId;

    private String name;

    private RealmList<UserRealm> members;

    public UserGroupRealm() {
    }

    /**
     * No existing group is looked up by remoteId, so importing the same group twice gives two
     * group rows. A null userGroup.members throws NullPointerException in the loop.
     */
    static void createFromApiModel(Realm realm, UserGroup userGroup) {
        UserGroupRealm userGroupRealm =
                realm.createObject(
                        UserGroupRealm.class,
                        RealmService.getNextKey(UserGroupRealm.class, realm));

        userGroupRealm.setRemoteId(userGroup.id);
        userGroupRealm.setName(userGroup.name);

        // Members keep the order of the API list, and a user listed twice appears twice, both
        // times pointing to the same resolved UserRealm.
        RealmList<UserRealm> members = new RealmList<>();
        for (UserDetails userDetails : userGroup.members) {
            UserRealm userRealm =
                    (UserRealm) RealmService.checkExistingOrCreate(UserRealm.class, realm, userDetails.id);
            userRealm.updateFieldsFromApiModel(userDetails);
            members.add(userRealm);
        }
        userGroupRealm.setMembers(members);

        realm.copyToRealm(userGroupRealm);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<UserRealm> getMembers() {
        return members;
    }

    public void setMembers(RealmList<UserRealm> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "UserGroupRealm{" +
                "id=" + id +
                ", remoteId=" + remoteId +
                ", name='" + name + '\'' +
                ", members=" + members +
                '}';
    }
}
