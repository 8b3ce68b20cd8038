/*
 * Shows one voucher, chosen by its index in MeusResgastesActivity's list, and handles Back itself.
 * newInstance stores the index. onCreateView takes the voucher from the activity, or from saved
 * JSON after recreation, fills the texts and installs a key listener. onResume gives the root view
 * focus so that listener receives Back, and onSaveInstanceState writes the voucher for the next
 * onCreateView. The host must be a MeusResgastesActivity, or the casts fail.
 */
package br.com.fenbedex.participante.Vouchers;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.fenbedex.api.models.Voucher;
import br.com.fenbedex.participante.R;

import com.google.gson.Gson;

/**
 * A voucher of the list, shown in place of the vouchers tab with the tabs hidden. Back returns
 * to the list and shows the tabs again.
 */
public class VoucherDetailFragment extends Fragment {

    private static final String ARG_INDEX = "index";
    /**
     * Bundle key for the voucher as Gson JSON, written in onSaveInstanceState and checked first in
     * onCreateView.
     */
    private static final String STATE_VOUCHER = "voucher";

    /**
     * Set on every onCreateView and serialized by onSaveInstanceState.
     */
    private Voucher mVoucher;

    public interface OnFragmentInteractionListener {
    }

    public static VoucherDetailFragment newInstance(int index) {
        VoucherDetailFragment fragment = new VoucherDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    public VoucherDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MeusResgastesActivity activity = (MeusResgastesActivity) getActivity();
        // A recreated activity no longer holds the list: the voucher comes from the saved state.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_VOUCHER)) {
            mVoucher = new Gson().fromJson(savedInstanceState.getString(STATE_VOUCHER), new VoucherTypeToken(this).getType());
        } else {
            // The index must be valid in the list the activity last received through setVouchers.
            mVoucher = activity.getVoucher(getArguments().getInt(ARG_INDEX));
        }
        activity.useDefaultLayoutSize();

        View view = inflater.inflate(R.layout.fragment_voucher_detail, container, false);
        ((TextView) view.findViewById(R.id.descricaoVoucher)).setText(mVoucher.getNomeParceiro());
        ((TextView) view.findViewById(R.id.voucherDescription)).setText(mVoucher.getNomeVoucher());
        ((TextView) view.findViewById(R.id.validoAte)).setText(String.format("Válido até %s", mVoucher.getDataValidade()));
        ((TextView) view.findViewById(R.id.fragment_voucher_detail_numero_fenbedex_value)).setText(
                PreferenceManager.getDefaultSharedPreferences(activity).getString("numeroFenbedex", ""));

        // The activity closes on Back; the focused detail takes the key first and goes back to the list.
        view.setFocusableInTouchMode(true);
        // Consumes both the down and the up event of Back, so the activity never sees them. Only
        // on the up event does it show the tabs, restore the container background and pop, so one
        // press acts once.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    // Other keys are not consumed and get normal handling.
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
                    // Reverses the most recent back stack transaction.
                    getFragmentManager().popBackStack();
                }
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root is focusable in touch mode and must hold focus to receive key events.
        // Requesting focus on every resume keeps Back working after returning to this screen.
        getView().requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity, which no longer has the list, can still rebuild this
        // voucher.
        outState.putString(STATE_VOUCHER, new Gson().toJson(mVoucher));
    }
}
