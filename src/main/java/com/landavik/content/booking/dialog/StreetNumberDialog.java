/*
 * Collects a missing street number for an Address in a dialog and hands the completed address to a
 * Delegate. newInstance checks that the address has no street number yet, builds the header and a
 * street/city subheader, and stores the address in the arguments, which onViewCreated reads back.
 * The text listener enables the primary button only for valid input. The button or the keyboard's
 * Done action stores the space-stripped number in streetNumber and dismisses. onHideKeyboard then
 * writes that number into the address and calls didAddStreetNumberOn, while cancelling calls
 * didCancelStreetNumberDialog; both need attachCallback to have found a Delegate.
 */
package com.landavik.content.booking.dialog;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.landavik.R;
import com.landavik.api.entity.Address;
import com.landavik.content.dialog.StandardDialogFragment;
import com.landavik.databinding.DialogSelectStreetnumberBinding;
import com.landavik.resource.StringKey;
import com.landavik.util.EditTextUtil;
import com.landavik.util.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;

public class StreetNumberDialog extends StandardDialogFragment {

    public static final String DIALOG_TAG = StreetNumberDialog.class.getName();
    public static final String ARGUMENT_ADDRESS = "ARGUMENT_ADDRESS";
    Delegate delegate;
    Address address;

    private DialogSelectStreetnumberBinding binding;
    private @Nullable String streetNumber;

    private InputMethod inputMethod = InputMethod.DIGITS;

    public static StreetNumberDialog newInstance(@Nonnull Address address) {
        String streetNumberAndLetter = address.getStreetNumberAndLetter();
        // Only an address without a street number is accepted: a null or empty value passes, while
        // "12" fails the state check.
        Preconditions.checkState(streetNumberAndLetter == null || streetNumberAndLetter.isEmpty());

        final int header = R.string.booking_streetnumber_dialog_title;
        final String subHeader;

        // Picks the subheader: street "Storgata" with city "Bergen" gives "Storgata, Bergen", and
        // a null city gives just the street name. Otherwise the city alone is used, which is null
        // when both parts are null.
        if (address.getStreetName() != null && address.getCity() != null) {
            subHeader = String.format("%s, %s", address.getStreetName(), address.getCity());
        } else if (address.getCity() == null) {
            subHeader = address.getStreetName();
        } else {
            subHeader = address.getCity();
        }

        Bundle arguments = new BundleBuilder()
                .addHeader(header)
                .addSubHeader(StringKey.fromValue(subHeader))
                .addPrimaryButton(R.string.dialog_next)
                .build();

        StreetNumberDialog fragment = new StreetNumberDialog();

        arguments.putSerializable(ARGUMENT_ADDRESS, address);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the base-class flag exitOnKeyboardHide; this class reports its result from
        // onHideKeyboard, not from the empty onDismiss.
        exitOnKeyboardHide = true;
    }

    @Nullable
    @Override
    protected View onCreateCustomView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        binding = DialogSelectStreetnumberBinding.inflate(inflater, parent, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        address =  (Address) getArguments().getSerializable(ARGUMENT_ADDRESS);
        // Starts disabled because the field begins empty; streetNumberTextDidChange enables it
        // once the text passes validation.
        setPrimaryButtonEnabled(false);
        binding.selectStreetnumberLayout.setEndIconOnClickListener(v -> didClickChangeInputType());
        // Applies the digit keyboard and icon so the view matches the initial inputMethod value of
        // DIGITS.
        setDigits();
        EditTextUtil.addAfterTextChangedListener(binding.selectStreetnumberText, this::streetNumberTextDidChange);
        binding.selectStreetnumberText.setOnEditorActionListener(this::onStreetNumberEditorAction);
    }

    @Override
    protected View getKeyboardFocusView() {
        if (binding == null) return null;
        return binding.selectStreetnumberText;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    enum InputMethod {
        LETTERS,
        DIGITS
    }

    /**
     * The end icon shows the mode a tap would switch to: digit mode shows the letters icon, and
     * setLetters does the reverse.
     */
    void setDigits() {
        inputMethod = InputMethod.DIGITS;
        binding.selectStreetnumberText.setInputType(InputType.TYPE_CLASS_NUMBER);
        binding.selectStreetnumberLayout.setEndIconDrawable(R.drawable.ic_abc);
    }

    void setLetters() {
        inputMethod = InputMethod.LETTERS;
        binding.selectStreetnumberText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        binding.selectStreetnumberLayout.setEndIconDrawable(R.drawable.ic_123);
    }

    void didClickChangeInputType() {
        switch (inputMethod) {
            case LETTERS:
                setDigits();
                break;
            case DIGITS:
                setLetters();
                break;
        }
    }

    void streetNumberTextDidChange(String text) {
        setPrimaryButtonEnabled(validateStreetNumber(text));
    }

    boolean onStreetNumberEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String text = v.getText().toString();
            if (validateStreetNumber(text)) {
                setStreetNumberAndDismiss();
            }
            // Done is consumed whether or not the text is valid, so the text view's default Done
            // handling, which hides the keyboard, does not run.
            return true;
        }
        return false;
    }

    /**
     * Spaces are removed before checking, so "12 B" passes as "12B", while "12-B" and a field of
     * only spaces fail. The isEmpty test is needed because StringUtils.isAlphanumeric returns true
     * for an empty string.
     */
    private boolean validateStreetNumber(String number) {
        if (number == null) { return false; }
        number = number.replace(" ", "");
        return !number.isEmpty() && StringUtils.isAlphanumeric(number);
    }

    @Override
    protected boolean attachCallback(Object context) {
        if (context instanceof Delegate) {
            delegate = (Delegate) context;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onButtonClicked(@Nonnull View v, int buttonId) {
        // The button id is ignored: newInstance adds only a primary button, and it is enabled only
        // while the text validates.
        setStreetNumberAndDismiss();
    }

    private void setStreetNumberAndDismiss() {
        // Stored with spaces removed, the same normalisation validateStreetNumber checks;
        // onHideKeyboard reports to the delegate only once this field is non-null.
        streetNumber = binding.selectStreetnumberText.getText().toString().replace(" ", "");
        dismiss();
    }

    @Override
    protected void onDismiss() {
    }

    @Override
    protected void onCancel() {
        // delegate is set only by a successful attachCallback, so this call needs the host to
        // implement Delegate.
        delegate.didCancelStreetNumberDialog();
    }

    @Override
    public String getDialogTag() {
        return DIALOG_TAG;
    }

    @Override
    protected void onHideKeyboard() {
        // Notify the delegate if a street number was entered before the keyboard was hidden

        super.onHideKeyboard();
        if (streetNumber != null) {
            // Writes into the Address that onViewCreated read from the arguments, then passes that
            // same object on.
            address.setStreetNumberAndLetter(streetNumber);
            delegate.didAddStreetNumberOn(address);
        }
    }

    public interface Delegate {
        void didAddStreetNumberOn(Address address);
        void didCancelStreetNumberDialog();
    }
}
