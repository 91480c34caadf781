/*
 * A plain record of a push token, with four public fields that callers set directly. TokenType
 * gives its one constant a lowercase string, and toString prints every field.
 */
package com.zaltevex.uricacid.model;

/**
 * A push token registered with the backend for this device.
 */
public class BerkeleyPushToken {

    public enum TokenType {
        FCM("fcm");

        private final String description;

        TokenType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    public long id;
    public String address;
    /**
     * type is a free String, not a TokenType, and nothing here ties it to getDescription().
     */
    public String type;
    public String family;

    @Override
    public String toString() {
        return "BerkeleyPushToken{" +
                "id=" + id +
                ", address='" + address + '\'' +
                ", type='" + type + '\'' +
                ", family='" + family + '\'' +
                '}';
    }
}
