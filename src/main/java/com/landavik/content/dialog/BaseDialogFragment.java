package com.landavik.content.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.landavik.R;
import com.landavik.di.FragmentInjector;
import com.landavik.resource.StringKey;

import javax.annotation.Nonnull;

/**
 * Base of the app's dialogs. When it attaches, the dialog offers its parent fragment, then its
 * activity, to attachCallback, so it can find the delegate it reports to.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    public static final StringKey DIALOG_OK = StringKey.fromId(R.string.dialog_ok);

    public void accept(@Nonnull FragmentInjector fragmentInjector) {
        onInject(fragmentInjector);
    }

    public void onInject(@Nonnull FragmentInjector fragmentInjector) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getParentFragment() == null || !attachCallback(getParentFragment())) {
            attachCallback(context);
        }
    }

    /**
     * @return true when the callback is this dialog's delegate and has been kept
     */
    protected boolean attachCallback(Object callback) {
        return false;
    }

    public abstract String getDialogTag();

    @Nullable
    protected abstract View onCreateCustomView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState);

    protected abstract void onButtonClicked(@Nonnull View view, int buttonId);

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        onCancel();
    }

    /**
     * The user closed the dialog without a button, e.g. with back. onDismiss follows.
     */
    protected void onCancel() {
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        onDismiss();
    }

    protected void onDismiss() {
    }
}
