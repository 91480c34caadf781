package com.zaltevex.uricacid.event.auth;

import android.app.Dialog;
import com.zaltevex.uricacid.AuthManager;

/**
 * Immutable event pairing an AuthManager.ErrorType with the error's description. Neither
 * argument is null-checked.
 */
public class DialogRequest {
    private final AuthManager.ErrorType type;
    private final Dialog dialog;
    private final String description;

    public DialogRequest(AuthManager.ErrorType type, String description) {
        this.type = type;
        this.description = description;
        this.dialog = null;
    }

    public AuthManager.ErrorType getType() {
        return type;
    }

}
