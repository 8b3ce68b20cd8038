package br.com.fenbedex.participante;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A message with one button, shown in the screen's fragment container. The button's listener may
 * be set before or after the fragment's view exists.
 */
public class DefaultDialogWithButtonFragment extends Fragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_BUTTON = "button";

    private View.OnClickListener mButtonListener;
    private View mButton;

    public static DefaultDialogWithButtonFragment newInstance(String message, String buttonLabel) {
        DefaultDialogWithButtonFragment fragment = new DefaultDialogWithButtonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_BUTTON, buttonLabel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_dialog_with_button, container, false);
        ((TextView) view.findViewById(R.id.default_dialog_with_button_message)).setText(getArguments().getString(ARG_MESSAGE));
        ((TextView) view.findViewById(R.id.default_dialog_with_button_button_label)).setText(getArguments().getString(ARG_BUTTON));
        mButton = view.findViewById(R.id.default_dialog_with_button_button);
        mButton.setOnClickListener(mButtonListener);
        return view;
    }

    public void setButtonListener(View.OnClickListener listener) {
        mButtonListener = listener;
        if (mButton != null) {
            mButton.setOnClickListener(listener);
        }
    }
}
