/*
 * Fetches the participant's vouchers from ListarVouchersParticipanteAPIRv1 and lists them.
 * onCreateView starts the loading view and returns at once. The callback parses the voucher array
 * with Gson, or uses an empty list when the reply has none or the request fails, and passes it to
 * mostrar. mostrar hides the loading view, stores the list in MeusResgastesActivity, where
 * VoucherDetailFragment later looks up a voucher by index, and sets a VouchersAdapter that gets
 * the activity as both context and listener.
 */
package br.com.fenbedex.participante.Vouchers;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.fenbedex.api.models.Voucher;
import br.com.fenbedex.api.util.AbsResourceParser;
import br.com.fenbedex.api.util.FenbedexHttpClient;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.Vouchers.Adapters.VouchersAdapter;
import br.com.fenbedex.participante.Vouchers.Interfaces.LoadingMeusResgastesListener;
import br.com.fenbedex.participante.utils.JsonUtils;
import br.com.fenbedex.participante.utils.ResourceParser;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Vouchers tab: the participant's available vouchers. A row opens its detail through the
 * activity (DetailVoucherListener).
 */
public class VouchersFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void switchFragment(Fragment fragment, int resourceContent, String tag);
    }

    public VouchersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tab_voucher, container, false);

        ((LoadingMeusResgastesListener) getActivity()).startLoading();
        new ResourceParser().executarServico(FenbedexHttpClient.CONNECTION_TYPE.SSL_MUTUA, "ListarVouchersParticipanteAPIRv1",
                JsonUtils.getParamsVouchers(PreferenceManager.getDefaultSharedPreferences(getActivity())), getActivity(),
                new AbsResourceParser.ResourceParserHandler() {
                    @Override
                    public void onSuccess(Object resource) {
                        // Stays empty if the reply lacks vouchers or voucher.
                        ArrayList<Voucher> lista = new ArrayList<Voucher>();
                        JSONObject vouchers = ((JSONObject) resource).optJSONObject("vouchers");
                        JSONArray voucher = vouchers == null ? null : vouchers.optJSONArray("voucher");
                        if (voucher != null) {
                            // Replaced by a list that Gson builds from the array's JSON text,
                            // using the type from VouchersListTypeToken.
                            lista = new Gson().fromJson(voucher.toString(), new VouchersListTypeToken(VouchersFragment.this).getType());
                        }
                        mostrar(view, lista);
                    }

                    @Override
                    public void onFailure(Throwable erro) {
                        mostrar(view, new ArrayList<Voucher>());
                    }
                });
        return view;
    }

    private void mostrar(View view, ArrayList<Voucher> lista) {
        // The reply can come after the fragment has detached, when getActivity is null; in that
        // case nothing is done.
        if (!isAdded()) {
            return;
        }
        MeusResgastesActivity activity = (MeusResgastesActivity) getActivity();
        activity.hideLoading();
        // Stored before the adapter is set, so a tapped row's index refers to this same list when
        // the detail looks it up.
        activity.setVouchers(lista);
        ListView listView = (ListView) view.findViewById(R.id.vouchers_list_view);
        listView.setAdapter(new VouchersAdapter(activity, lista, activity));
        listView.setEmptyView(view.findViewById(R.id.empty_vouchers));
    }
}
