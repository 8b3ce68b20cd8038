/*
 * Inflates a fixed placeholder layout; it keeps no state and takes no arguments, so newInstance
 * does the same as the constructor.
 */
package br.com.fenbedex.participante.Movimentacoes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.fenbedex.participante.R;

/**
 * Shown instead of the statement when there is nothing to list.
 */
public class MovimentacoesPlaceholderFragment extends Fragment {

    public static MovimentacoesPlaceholderFragment newInstance() {
        return new MovimentacoesPlaceholderFragment();
    }

    /**
     * Nothing is bound to the view; its content comes entirely from the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_movimentacoes_placeholder, container, false);
    }
}
