package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the chat's dialogs: keeps the context and the content view for subclasses, handles their clicks, and
 * shows itself even after the host saved its state (where a plain show would throw).
 */
public abstract class KeFuBaseDialogFragment extends DialogFragment implements View.OnClickListener {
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

    /** Shows the dialog under its class name. */
    public void show(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        String tag = getClass().getSimpleName();
        if (manager.isStateSaved()) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            show(manager, tag);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
