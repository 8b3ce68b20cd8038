/*
 * Inflates the statement layout and, once its view exists, asks the host activity to build the
 * list in it through OnFragmentInteractionListener.
 */
package br.com.fenbedex.participante.Movimentacoes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.fenbedex.participante.R;

/**
 * Holds the statement's list view. The activity builds the list each time this view is created,
 * since the same instance is added again after every reload.
 */
public class MovimentacoesFragment extends Fragment {

    public static MovimentacoesFragment newInstance() {
        return new MovimentacoesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movimentacoes, container, false);
    }

    /**
     * The host must implement OnFragmentInteractionListener, or the cast fails with a
     * ClassCastException. setupList runs after inflation, so the activity can find the list's
     * views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((OnFragmentInteractionListener) getActivity()).setupList();
    }

    public interface OnFragmentInteractionListener {
        void setupList();
    }
}
