/*
 * Lets callers react to text edits with a single one-method listener instead of a full
 * TextWatcher. The watcher it registers leaves the before and during callbacks empty and forwards
 * only the after-change one, passing the field's contents as a String. Each call registers another
 * watcher, so calling it twice on one field fires both listeners.
 */
package com.landavik.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EditTextUtil {

    private EditTextUtil() {
    }

    /**
     * One abstract method, so Kotlin lambdas convert to it, as the EditText extension in this
     * package relies on.
     */
    public interface TextChangedListener {
        void onTextChanged(String text);
    }

    /**
     * The listener gets the whole text after every change.
     */
    public static void addAfterTextChangedListener(EditText editText, TextChangedListener listener) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.onTextChanged(s.toString());
            }
        });
    }
}
