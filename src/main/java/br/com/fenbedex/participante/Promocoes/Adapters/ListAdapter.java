/*
 * Flattens a product description and its configuration attributes into one list. Position 0 is
 * section 0, the description. Each configuration i becomes section i+1, with one row per entry of
 * its dominioValores.atributo array. A section's header is drawn on that section's first row
 * rather than taking a position of its own. Section and offset are recomputed by walking the
 * configuration array on every call, and each row's text has the part before its first colon shown
 * in bold.
 */
package br.com.fenbedex.participante.Promocoes.Adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.widget.ApplicationTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapter extends BaseAdapter {
    /**
     * Configurations whose dominioValores.atributo arrays supply the attribute rows; null means
     * only the description row can exist.
     */
    JSONArray mConfiguracoes;
    JSONObject mDetalheProduto;

    public ListAdapter(JSONArray configuracoes, JSONObject detalheProduto) {
        mConfiguracoes = configuracoes;
        mDetalheProduto = detalheProduto;
    }

    @Override
    public int getCount() {
        int count = 0;

        // With no configurations the count is at most 1. Only position 0 is then asked for, which
        // the walks below answer early without touching the null array.
        if (mConfiguracoes == null)
        {
            if(mDetalheProduto != null)
                count = 1;
        }
        else
        {
            // Counts the description row. For example, configurations with 2 and 3 attributes give
            // 1+2+3 = 6 rows.
            count = count + 1;
            for(int i=0; i < mConfiguracoes.length(); i++)
            {
                try {
                    // A configuration missing the nested keys adds 0 rows. The two walks below
                    // skip it the same way, so all three stay in agreement.
                    count = count + mConfiguracoes.getJSONObject(i).getJSONObject("dominioValores").getJSONArray("atributo").length();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }



    public int getSectionForPosition(int position)
    {
        if (position == 0)
        {
            return 0;
        }

        // Running end of the sections so far. With sizes 2 and 3 the ends are 3 and 6, so
        // positions 1–2 map to section 1 and positions 3–5 map to section 2.
        int section = 1;
        for(int i=0; i < mConfiguracoes.length(); i++)
        {
            try {
                section = section + mConfiguracoes.getJSONObject(i).getJSONObject("dominioValores").getJSONArray("atributo").length();
                if (position < section)
                    return i+1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Returned only for positions at or beyond the end.
        return -1;
    }


    public int getIndexForSectionHeader(int section)
    {
        if (section == 0)
            return 0;

        // Running first position of each section. With sizes 2 and 3, section 1 starts at 1 and
        // section 2 starts at 3.
        int index = 1;
        for(int i=0; i < mConfiguracoes.length(); i++)
        {
            if (i+1 == section)
                return index;

            try {
                index = index + mConfiguracoes.getJSONObject(i).getJSONObject("dominioValores").getJSONArray("atributo").length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Also returned for sections beyond the configuration count.
        return 0;
    }

    public int getPositionInSection( int position )
    {
        int section = getSectionForPosition(position);
        int index = getIndexForSectionHeader(section);

        // Zero-based offset of the attribute within its section. For example, position 4 gives
        // section 2, header index 3 and offset 1.
        return position - index;
    }


    public String titleForSection(int section)
    {
        String sectionTitle = "";
        try {
            if (section == 0)
            {
                sectionTitle = "Descrição";
            }
            else
            {
                // Section n takes its title from configuration n-1.
                sectionTitle = mConfiguracoes.getJSONObject(section-1).getString("nomeConfiguracao");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sectionTitle;
    }

    public String getTextForPosition(int position)
    {
        String attributeValue = "";
        int section = getSectionForPosition(position);
        int positionInSection = getPositionInSection(position);
        if (section == 0)
        {
            try {
                // When "descricao" is missing, control falls through to return the empty string.
                return mDetalheProduto.getString("descricao");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            try {
                Log.d("Oferta", String.format("%d %d %d", position, section, positionInSection));
                JSONArray arrayAtributo = mConfiguracoes.getJSONObject(section - 1).getJSONObject("dominioValores").getJSONArray("atributo");
                JSONObject itemAtributo = arrayAtributo.getJSONObject(positionInSection);
                String chave = itemAtributo.getString("chave");
                String valor = itemAtributo.getString("valor");
                // For example, chave "Cor" and valor "Azul" give "Cor: Azul.".
                attributeValue = String.format("%s: %s.", chave, valor);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return attributeValue;
    }


    @Override
    public Object getItem(int position) {
        // Row data is not exposed through getItem; getView builds it from getTextForPosition.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep their earlier header state, so the header visibility is set both
        // ways below on every call.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_promocoes_resgatar_desc_item, parent, false);
        }

        int section = getSectionForPosition(position);
        int headerIndex = getIndexForSectionHeader(section);
        // True only for the first row of each section; that row also shows the section's first
        // attribute.
        boolean isSectionHeader = (headerIndex == position);

        if (isSectionHeader) {
            convertView.findViewById(R.id.header).setVisibility(View.VISIBLE);
            String titleForSection = titleForSection(section);
            ((ApplicationTextView) convertView.findViewById(R.id.header)).setText(titleForSection);
        }
        else {
            convertView.findViewById(R.id.header).setVisibility(View.GONE);
        }

        // Passed through Html.fromHtml, so the bold tags render.
        String textForPosition = getTextForPosition(position);
        textForPosition = putAttributeBold(textForPosition);
        ((ApplicationTextView) convertView.findViewById(R.id.text)).setText(Html.fromHtml(textForPosition));


        return convertView;
    }

    private String putAttributeBold(String textForPosition) {
        // The description row also passes through here, so a colon in it bolds the text before
        // that colon. For example, "Cor: Azul." becomes "<b>Cor</b>: Azul.".
        int indexSeparatorText = textForPosition.indexOf(":");
        if(indexSeparatorText != -1) {
            return "<b>" + textForPosition.substring(0, indexSeparatorText) + "</b>" + textForPosition.substring(indexSeparatorText);
        } else return textForPosition;
    }
}
