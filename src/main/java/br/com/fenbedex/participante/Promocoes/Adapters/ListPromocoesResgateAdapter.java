/*
 * Lists the product's skus.sku entries as radio rows showing each name and points price, and
 * tracks one selected index. The continue click reads idSku and pontos from the selected entry and
 * passes them to the fragment's clickProduct. The selection comes from setSelectedIndex, or is set
 * automatically when there is a single SKU. Rows are recycled through ViewHolder tags, and the
 * header, check state and button container are reset on every bind.
 */
package br.com.fenbedex.participante.Promocoes.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import br.com.fenbedex.participante.Promocoes.PromocoesResgateSelecaoFragment;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.GenericDialogFragment;
import br.com.fenbedex.participante.widget.ApplicationTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adaptador para a seleção de SKUs de um produto.
 */
public class ListPromocoesResgateAdapter extends BaseAdapter {

    JSONObject mDetalheProduto;
    /**
     * Dialog id passed to GenericDialogFragment.novoDialog for the no-selection warning.
     */
    public static final int ID_DIALOG_ERROR = 20;
    private Context mContext;
    private PromocoesResgateSelecaoFragment mFragment;
    /**
     * -1 means no SKU is selected.
     */
    int selectedIndex =-1;


    static class ViewHolder {

        @Bind(R.id.btn_radio_product) RadioButton btnRadioButton;
        @Bind(R.id.descricao) ApplicationTextView  descricao;
        @Bind(R.id.pontos) ApplicationTextView  pontos;
        @Bind(R.id.header) ApplicationTextView  header;
        @Bind(R.id.btn_promotion_selection_continue) ApplicationTextView  btnPromotionSelectionContinue;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public ListPromocoesResgateAdapter(Context context, JSONObject jsonDetalheProduto, PromocoesResgateSelecaoFragment fragment) {
        mContext = context;
        mDetalheProduto = jsonDetalheProduto;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        int count = 0;

        try
        {
            // A missing "skus" or "sku" key leaves the count at 0.
            count = mDetalheProduto.getJSONObject("skus").getJSONArray("sku").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        JSONObject jsonObject = null;

        try
        {
            jsonObject = mDetalheProduto.getJSONObject("skus").getJSONArray("sku").getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_promocoes_resgatar_selecao_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Only the first row shows the header.
        if(position==0) {
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.GONE);
        }

        try
        {
            // The check is derived from selectedIndex on each bind, so recycled rows do not keep
            // an old check.
            holder.btnRadioButton.setChecked(position == selectedIndex);

            // With a single SKU it is checked and selected automatically, so continue works
            // without a tap.
            if (getCount()==1)
            {
                holder.btnRadioButton.setChecked(true);
                setSelectedIndex(position); }


            final JSONObject jsonSKUDetalheProduto = mDetalheProduto.getJSONObject("skus").getJSONArray("sku").getJSONObject(position);
            holder.descricao.setText(jsonSKUDetalheProduto.getString("nomeSku"));

            // For example, pontos "12500" is shown as "por 12.500 pontos Fenbedex" with pt-BR
            // grouping. A non-integer string throws NumberFormatException, which the JSONException
            // handler here does not catch.
            holder.pontos.setText("por " + NumberFormat.getNumberInstance(new Locale("pt", "BR")).format(Integer.parseInt(jsonSKUDetalheProduto.getJSONObject("preco").getString("pontos"))) + " pontos Fenbedex");
            holder.btnPromotionSelectionContinue.setEnabled(true);

            // The listener reads selectedIndex at click time, not this row's position, so any
            // row's button acts on the current selection.
            holder.btnPromotionSelectionContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    try {
                        // With a selection, the button is disabled to block repeated taps. Without
                        // one, a dialog asks the user to pick a model.
                        if (selectedIndex!=-1) {
                            clickedView.setEnabled(false);
                        }else {
                            GenericDialogFragment dialog = new GenericDialogFragment();
                            dialog = dialog.novoDialog(ID_DIALOG_ERROR, mContext.getString(R.string.atencao),mContext.getString(R.string.select_model) , new int[] { android.R.string.ok });
                            dialog .abrir(mFragment.getFragmentManager());
                        }

                        // When selectedIndex is -1, getJSONObject throws JSONException, so
                        // clickProduct is not called.
                        String id = mDetalheProduto.getJSONObject("skus").getJSONArray("sku").getJSONObject(selectedIndex).get("idSku").toString();
                        String pontos = mDetalheProduto.getJSONObject("skus").getJSONArray("sku").getJSONObject(selectedIndex).getJSONObject("preco").getString("pontos");
                        mFragment.clickProduct(id, pontos);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Mostra botões somente no último item
            if (position + 1 == getCount()) {

                convertView.findViewById(R.id.buttons_container).setVisibility(View.VISIBLE);

            } else {

                convertView.findViewById(R.id.buttons_container).setVisibility(View.GONE);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so visible radio states change only when rows are next
     * bound.
     */
    public void setSelectedIndex(int index){
        selectedIndex  = index;

    }
    /**
     * Returns -1 until a SKU is selected.
     */
    public int getSelectedIndex(){
        return selectedIndex;

    }
}
