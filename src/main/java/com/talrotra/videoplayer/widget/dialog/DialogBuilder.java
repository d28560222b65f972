/*
 * Wraps an AlertDialog.Builder with chainable setters for a title, a message, and a positive and a
 * negative button, then creates the dialog. Every setter forwards to the wrapped builder and
 * returns this, so the calls can be chained in any order before create.
 */
package com.talrotra.videoplayer.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Builds the app's simple message dialogs with a title, a message and two buttons.
 */
public class DialogBuilder {
    private final AlertDialog.Builder builder;

    public DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Only builds the dialog; the caller must call show on the result.
     */
    public AlertDialog create() {
        return builder.create();
    }
}
