package com.zaltevex.uricacid.event.auth;

import android.app.Dialog;
import com.zaltevex.uricacid.AuthManager;

/**
 * Immutable event pairing an AuthManager.ErrorType with a name. Neither argument is null-checked.
 */
public class DialogRequest {
    private final AuthManager.ErrorType type;
    private final Dialog dialog;
    private final String name;

    public DialogRequest(AuthManager.ErrorType type, String name) {
        this.type = type;
        this.name = name;
        this.dialog = null;
    }

    public AuthManager.ErrorType getType() {
        return type;
    }

}
