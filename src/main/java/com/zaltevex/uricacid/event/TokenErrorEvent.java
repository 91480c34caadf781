/*
 * Empty marker event with no fields, so a receiver learns only from its type.
 */
package com.zaltevex.uricacid.event;

public class TokenErrorEvent {
}
