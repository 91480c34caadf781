/*
 * Declares a type with no members, so an instance holds no data.
 */
package com.zaltevex.uricacid.model;

public class BerkeleyPhotoNotes {

}
