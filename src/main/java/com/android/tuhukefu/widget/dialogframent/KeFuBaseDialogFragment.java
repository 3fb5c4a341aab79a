package com.android.tuhukefu.widget.dialogframent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the SDK's dialogs: the context it is attached to and its view, and showing under its own tag.
 */
public class KeFuBaseDialogFragment extends DialogFragment {

    protected Context mContext;
    protected View mView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
