/*
 * Lets the user choose which document set to send: RG with CPF, RG without CPF, or CNH. The choice
 * is kept in mSelector, and only the photo slots that set needs are shown. The radio group's
 * listener updates mSelector and calls setViews. The conclude button passes mSelector to the host
 * through confirmDocuments, and the photos themselves stay with the activity.
 */
package br.com.fenbedex.participante.Cadastro;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.Crouton;
import br.com.fenbedex.participante.widget.CustomScrollView;

/**
 * Registration fix, second step: the document set and its photos. The slots' buttons and images
 * call the activity's editarClicked (android:onClick in the layout).
 */
public class RegularizarCadastroDocumentsFragment extends Fragment {

    public enum DocumentSelector {
        RG_COM_CPF, RG_SEM_CPF, CNH
    }

    Crouton mCrouton;

    /**
     * The default equals the fallback branch below, so RG_COM_CPF is both the starting state and
     * the answer for any unrecognized id.
     */
    private DocumentSelector mSelector = DocumentSelector.RG_COM_CPF;
    private OnFragmentInteractionListener mListener;

    public static RegularizarCadastroDocumentsFragment newInstance() {
        return new RegularizarCadastroDocumentsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener, or attaching fails with
        // ClassCastException.
        mListener = (OnFragmentInteractionListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regularizar_cadastro_documentos, container, false);
        mCrouton = (Crouton) view.findViewById(R.id.error);

        RadioGroup selector = (RadioGroup) view.findViewById(R.id.regularizar_cadastro_selector);
        selector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.regularizar_cadastro_selector_cnh) {
                    mSelector = DocumentSelector.CNH;
                } else if (checkedId == R.id.regularizar_cadastro_selector_rg_sem_cpf) {
                    mSelector = DocumentSelector.RG_SEM_CPF;
                } else {
                    mSelector = DocumentSelector.RG_COM_CPF;
                }
                setViews();
            }
        });

        CustomScrollView scroll = (CustomScrollView) view.findViewById(R.id.scroll);
        scroll.getViewTreeObserver().addOnGlobalLayoutListener(new DocumentsLayoutListener(this, scroll));
        scroll.getViewTreeObserver().addOnScrollChangedListener(new DocumentsScrollListener(this, scroll, view.findViewById(R.id.header)));

        view.findViewById(R.id.regularizar_cadastro_btn_concluir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the selector is handed over.
                mListener.confirmDocuments(mSelector);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called here rather than in onCreateView because getView() returns null until
        // onCreateView has returned, so setViews would do nothing there.
        setViews();
    }

    /**
     * Shows the photo slots the chosen document set needs, and the proof of address.
     */
    public void setViews() {
        View view = getView();
        // With no view, either before onCreateView finishes or after the view is destroyed,
        // nothing changes.
        if (view == null) {
            return;
        }
        // RG_COM_CPF shows the RG front and back slots, RG_SEM_CPF adds the CPF slot, and CNH
        // shows only the CNH slot.
        boolean rg = mSelector != DocumentSelector.CNH;
        view.findViewById(R.id.regularizar_cadastro_rg_frente).setVisibility(rg ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.regularizar_cadastro_rg_verso).setVisibility(rg ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.regularizar_cadastro_cpf).setVisibility(mSelector == DocumentSelector.RG_SEM_CPF ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.regularizar_cadastro_cnh).setVisibility(rg ? View.GONE : View.VISIBLE);
    }

    public void setOpaError(String message) {
        // Shows the message under the R.string.opa title, as the other sign-up screens do.
        mCrouton.makeText(getActivity(), message, getString(R.string.opa));
    }

    public interface OnFragmentInteractionListener {
        void confirmDocuments(DocumentSelector selector);
    }
}
