package br.com.fenbedex.participante;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A message with two buttons, shown in the screen's fragment container. The listeners may be set
 * before or after the fragment's view exists.
 */
public class DefaultDialogWithTwoButtonsFragment extends Fragment {

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TOP = "top";
    private static final String ARG_BOTTOM = "bottom";

    private View.OnClickListener mTopListener;
    private View.OnClickListener mBottomListener;
    private View mTopButton;
    private View mBottomButton;

    public static DefaultDialogWithTwoButtonsFragment newInstance(String message, String topLabel, String bottomLabel) {
        DefaultDialogWithTwoButtonsFragment fragment = new DefaultDialogWithTwoButtonsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TOP, topLabel);
        args.putString(ARG_BOTTOM, bottomLabel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_dialog_with_two_buttons, container, false);
        ((TextView) view.findViewById(R.id.default_dialog_with_two_buttons_message)).setText(getArguments().getString(ARG_MESSAGE));
        ((TextView) view.findViewById(R.id.default_dialog_with_two_buttons_top_button_label)).setText(getArguments().getString(ARG_TOP));
        ((TextView) view.findViewById(R.id.default_dialog_with_two_buttons_bottom_button_label)).setText(getArguments().getString(ARG_BOTTOM));
        mTopButton = view.findViewById(R.id.default_dialog_with_two_buttons_top_button);
        mBottomButton = view.findViewById(R.id.default_dialog_with_two_buttons_bottom_button);
        mTopButton.setOnClickListener(mTopListener);
        mBottomButton.setOnClickListener(mBottomListener);
        return view;
    }

    public void setTopButtonListener(View.OnClickListener listener) {
        mTopListener = listener;
        if (mTopButton != null) {
            mTopButton.setOnClickListener(listener);
        }
    }

    public void setBottomButtonListener(View.OnClickListener listener) {
        mBottomListener = listener;
        if (mBottomButton != null) {
            mBottomButton.setOnClickListener(listener);
        }
    }
}
