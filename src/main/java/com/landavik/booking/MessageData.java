/*
 * Describes a dialog by string keys rather than finished text, so it can be serialized and
 * resolved later.
 */
package com.landavik.booking;

import androidx.annotation.Nullable;

import com.landavik.resource.StringKey;

import java.io.Serializable;

/**
 * The content of a generic error or modal dialog.
 */
public final class MessageData implements Serializable {

    /**
     * Serializing an instance also needs StringKey to be serializable, since the keys are stored
     * as fields.
     */
    private static final long serialVersionUID = 1L;

    private final String tag;
    private final StringKey title;
    private final StringKey message;
    @Nullable
    private final StringKey positiveButton;
    @Nullable
    private final StringKey negativeButton;

    /**
     * Title and message are not marked nullable, yet the constructor does not reject null for
     * them; only the two button keys are declared nullable.
     */
    public MessageData(String tag, StringKey title, StringKey message,
                       @Nullable StringKey positiveButton, @Nullable StringKey negativeButton) {
        this.tag = tag;
        this.title = title;
        this.message = message;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    public String getTag() {
        return tag;
    }

    public StringKey getTitle() {
        return title;
    }

    public StringKey getMessage() {
        return message;
    }

    @Nullable
    public StringKey getPositiveButton() {
        return positiveButton;
    }

    @Nullable
    public StringKey getNegativeButton() {
        return negativeButton;
    }
}
