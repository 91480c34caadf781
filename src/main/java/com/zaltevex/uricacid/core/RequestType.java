/*
 * Lists the kinds of request that an AuthRequest event can name; the constants carry no data.
 */
package com.zaltevex.uricacid.core;

public enum RequestType {
    SETTINGS, HISTORY, ADD, UPDATE, DELETE, SOURCES, RENEW_AUTH, USER_INFO, OWNED_GROUPS, HELP_MENU, PUSH_TOKEN, LOGIN;


}
