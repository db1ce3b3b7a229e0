/*
 * Inflates dialog_standard and fills it from the arguments that BundleBuilder writes. The header
 * and sub-header are shown when present and hidden otherwise. The primary button appears only if a
 * text was given, and the subclass's onCreateCustomView goes into the content frame. A primary
 * click reaches onButtonClicked as BUTTON_POSITIVE. On resume, the subclass's focus view takes
 * focus and the keyboard. With exitOnKeyboardHide set, dismiss hides the keyboard first and exits
 * through onHideKeyboard.
 */
package com.landavik.content.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.landavik.R;
import com.landavik.content.base.translate.AndroidTranslate;
import com.landavik.resource.StringKey;
import com.landavik.util.KeyboardUtil;

/**
 * A dialog with a header, an optional sub-header, the subclass's own content and an optional
 * primary button, set up through a BundleBuilder.
 */
public abstract class StandardDialogFragment extends BaseDialogFragment {

    /**
     * The builder writes these keys and onCreateView reads them.
     */
    private static final String ARG_HEADER = "com.landavik.content.dialog.HEADER";
    private static final String ARG_SUB_HEADER = "com.landavik.content.dialog.SUB_HEADER";
    private static final String ARG_PRIMARY_BUTTON = "com.landavik.content.dialog.PRIMARY_BUTTON";

    /**
     * With this set, dismissing first hides the keyboard of getKeyboardFocusView; the dialog exits
     * in onHideKeyboard.
     */
    protected boolean exitOnKeyboardHide;

    /**
     * Set in onCreateView, so setPrimaryButtonEnabled must not be called before the view exists.
     */
    private Button primaryButton;

    /**
     * Each add call overwrites its key, so the last header or button wins. build returns this same
     * Bundle, so later adds still change it.
     */
    public static class BundleBuilder {
        private final Bundle bundle = new Bundle();

        public BundleBuilder addHeader(@StringRes int header) {
            // A resource id is wrapped as a StringKey, so both header forms are stored and read
            // the same way.
            return addHeader(StringKey.fromId(header));
        }

        public BundleBuilder addHeader(StringKey header) {
            bundle.putSerializable(ARG_HEADER, header);
            return this;
        }

        public BundleBuilder addSubHeader(StringKey subHeader) {
            bundle.putSerializable(ARG_SUB_HEADER, subHeader);
            return this;
        }

        public BundleBuilder addPrimaryButton(@StringRes int text) {
            // Unlike the headers, the button text is stored as a raw string resource id.
            bundle.putInt(ARG_PRIMARY_BUTTON, text);
            return this;
        }

        public Bundle build() {
            return bundle;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_standard, container, false);
        Bundle arguments = requireArguments();
        AndroidTranslate translate = new AndroidTranslate(getContext());
        showText(view.findViewById(R.id.dialog_standard_header), (StringKey) arguments.getSerializable(ARG_HEADER), translate);
        showText(view.findViewById(R.id.dialog_standard_sub_header), (StringKey) arguments.getSerializable(ARG_SUB_HEADER), translate);

        primaryButton = view.findViewById(R.id.dialog_standard_primary_button);
        // The button is shown only if a text was added.
        if (arguments.containsKey(ARG_PRIMARY_BUTTON)) {
            primaryButton.setText(arguments.getInt(ARG_PRIMARY_BUTTON));
            primaryButton.setOnClickListener(v -> onButtonClicked(v, DialogInterface.BUTTON_POSITIVE));
        } else {
            primaryButton.setVisibility(View.GONE);
        }

        FrameLayout content = view.findViewById(R.id.dialog_standard_content);
        // The content frame is passed only as the parent for layout params. The subclass must
        // return an unattached view, or addView throws.
        View customView = onCreateCustomView(inflater, content, savedInstanceState);
        if (customView != null) {
            content.addView(customView);
        }
        return view;
    }

    /**
     * A null text hides the view, so the layout keeps no empty gap for it.
     */
    private static void showText(TextView textView, @Nullable StringKey text, AndroidTranslate translate) {
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text.toString(translate));
        }
    }

    protected void setPrimaryButtonEnabled(boolean enabled) {
        primaryButton.setEnabled(enabled);
    }

    /**
     * The view that takes the keyboard while the dialog shows; none by default.
     */
    @Nullable
    protected View getKeyboardFocusView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        View focusView = getKeyboardFocusView();
        // If the view cannot take focus, requestFocus returns false and no keyboard is shown.
        if (focusView != null && focusView.requestFocus()) {
            KeyboardUtil.INSTANCE.showKeyboard(focusView);
        }
    }

    @Override
    public void dismiss() {
        View focusView = getKeyboardFocusView();
        // The flag does nothing without a focus view; that case dismisses at once.
        if (exitOnKeyboardHide && focusView != null) {
            KeyboardUtil.INSTANCE.hideKeyboard(focusView);
            onHideKeyboard();
        } else {
            super.dismiss();
        }
    }

    /**
     * The keyboard has gone; with exitOnKeyboardHide the dialog exits here.
     */
    protected void onHideKeyboard() {
        // super.dismiss skips this class's dismiss, so exiting here cannot loop back into hiding
        // the keyboard. Without the flag, this does nothing.
        if (exitOnKeyboardHide) {
            super.dismiss();
        }
    }
}
