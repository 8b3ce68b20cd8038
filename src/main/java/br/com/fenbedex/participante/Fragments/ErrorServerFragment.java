package br.com.fenbedex.participante.Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.fenbedex.participante.Promocoes.Interfaces.TryAgainListener;
import br.com.fenbedex.participante.R;

/**
 * The "bad connection" placeholder; its try-again button calls the activity's TryAgainListener.
 */
public class ErrorServerFragment extends Fragment {

    public static ErrorServerFragment newInstance() {
        return new ErrorServerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error_connection, container, false);
        view.findViewById(R.id.btn_try_again_connection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof TryAgainListener) {
                    ((TryAgainListener) getActivity()).tryAgainClicked();
                }
            }
        });
        return view;
    }
}
