/*
 * Stores a user's profile and address as a Realm object and builds a display name from it.
 * createFromBerkeleyUser makes a new row under the next key from RealmService.getNextKey and fills
 * it through updateFieldsFromApiModel, which UserGroupRealm also calls to refresh a resolved user.
 * The name, username and email getters are private, so outside the class those values are
 * reachable only through getDisplayName and toString.
 */
package com.zaltevex.uricacid.db;

import android.text.TextUtils;
import com.zaltevex.uricacid.model.UserDetails;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserRealm extends RealmObject {

    /**
     * id is the local key, and remoteId holds UserDetails.id as copied by
     * updateFieldsFromApiModel.
     */
    @PrimaryKey
    private long id;

    private long remoteId;

    private String firstName;

    private String lastName;

    private String username;

    private String profileUrl;

    private String email;

    private boolean groupOwner;

    private String addressLineOne;

    private String addressLineTwo;

    private String city;

    private String state;

    private String zip;

    public UserRealm() {

    }

    /**
     * This never looks up an existing user by remoteId, so calling it for a user already stored
     * adds a second row.
     */
    static UserRealm createFromBerkeleyUser(Realm realm, UserDetails user) {
        UserRealm userRealm =
                realm.createObject(UserRealm.class, RealmService.getNextKey(UserRealm.class, realm));

        userRealm.updateFieldsFromApiModel(user);

        return userRealm;
    }

    /**
     * Each profile field is overwritten with the API value, so a null firstName or email from the
     * API replaces the stored one.
     */
    void updateFieldsFromApiModel(UserDetails user) {
        setRemoteId(user.id);
        setFirstName(user.firstName);
        setLastName(user.lastName);
        setUsername(user.username);
        setProfileUrl(user.profileUrl);
        setEmail(user.email);
        setGroupOwner(user.groupOwner);
        // Address fields change only when an address is present: a user who had a city keeps it
        // after an update whose address is null.
        if (user.address != null) {
            setAddressLineOne(user.address.addressLineOne);
            setAddressLineTwo(user.address.addressLineTwo);
            setCity(user.address.city);
            setState(user.address.state);
            setZip(user.address.zip);
        }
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

    private String getFirstName() {
        return firstName;
    }

    private void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private String getLastName() {
        return lastName;
    }

    private void setLastName(String lastName) {
        this.lastName = lastName;
    }

    private String getUsername() {
        return username;
    }

    private void setUsername(String username) {
        this.username = username;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    private void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    private String getEmail() {
        return email;
    }

    private void setEmail(String email) {
        this.email = email;
    }

    public boolean isGroupOwner() {
        return groupOwner;
    }

    private void setGroupOwner(boolean groupOwner) {
        this.groupOwner = groupOwner;
    }

    public String getAddressLineOne() {
        return addressLineOne;
    }

    private void setAddressLineOne(String addressLineOne) {
        this.addressLineOne = addressLineOne;
    }

    public String getAddressLineTwo() {
        return addressLineTwo;
    }

    private void setAddressLineTwo(String addressLineTwo) {
        this.addressLineTwo = addressLineTwo;
    }

    public String getCity() {
        return city;
    }

    private void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    private void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. For example, "Ann" and "Lee" give "Ann Lee", and
     * "Ann" with an empty or null last name gives "Ann" once trimmed. With both names empty, the username
     * is used, then the email, which may itself be null.
     */
    public String getDisplayName() {
        // Example: a null first name with last name "Lee" gives " Lee", which trims to "Lee";
        // empty names with an empty username fall through to the email.
        if (TextUtils.isEmpty(getFirstName()) && TextUtils.isEmpty(getLastName())) {
            if (TextUtils.isEmpty(getUsername())) {
                return getEmail();
            } else {
                return getUsername();
            }
        } else {
            // Null parts are swapped for "" because string concatenation would otherwise insert
            // the text "null".
            return ((getFirstName() == null ? "" : getFirstName()) + " "
                    + (getLastName() == null ? "" : getLastName())).trim();
        }
    }

    /**
     * The output includes the email and the full address, so anything that logs it records those
     * values.
     */
    @Override
    public String toString() {
        return "UserRealm{" +
                "id=" + id +
                ", remoteId=" + remoteId +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", username='" + username + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", email='" + email + '\'' +
                ", groupOwner=" + groupOwner +
                ", addressLineOne='" + addressLineOne + '\'' +
                ", addressLineTwo='" + addressLineTwo + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zip='" + zip + '\'' +
                '}';
    }
}
