/*
 * Shows a list of Voucher objects, one row per entry. Each row's child views are cached in a
 * Holder kept in the row's tag, so recycled rows skip the lookups. Tapping a row passes its
 * position to the DetailVoucherListener.
 */
package br.com.fenbedex.participante.Vouchers.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.fenbedex.api.models.Voucher;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.Vouchers.Interfaces.DetailVoucherListener;
import br.com.fenbedex.participante.widget.CustomFontTextView;

import java.util.ArrayList;

public class VouchersAdapter extends BaseAdapter
{
	/**
	 * Read by index in getCount, getItem and getView, so it must not be null.
	 */
	ArrayList<Voucher> listVouchers;
	Context context;
	DetailVoucherListener detailVoucherListener;
	
	public VouchersAdapter(Context context, ArrayList<Voucher> listVouchers, DetailVoucherListener detailVoucherListener)
	{
		this.listVouchers = listVouchers;
		this.context = context;
		this.detailVoucherListener = detailVoucherListener;
	}

	@Override
	public int getCount()
	{
		return listVouchers.size();
	}

	@Override
	public Object getItem(int i)
	{
		return this.listVouchers.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// Positions double as ids, so ids are stable only while the list is unchanged.
		return i;
	}

	@Override
	/**
	 * This is where the view is created. We'll custom our data on it
	 */
	public View getView(final int posicao, View view, ViewGroup viewGroup)
	{
		//If the view is not instantiated, we should create it
        Holder holder;
        if (view == null) {
            // 	Instantiates a layout XML file into its corresponding View objects.
            view = View.inflate(context, R.layout.layout_voucher_item, null);
            // A Holder is created only along with a freshly inflated view; a recycled view gets
            // its Holder back from the tag, so every view passed in must come from this adapter.
            holder = new Holder();

            holder.container = view.findViewById(R.id.voucherItem);
            holder.nome = (CustomFontTextView) view.findViewById(R.id.voucher_item_title);
            holder.descricao = (CustomFontTextView) view.findViewById(R.id.voucher_item_description);
            holder.dataValidade = (CustomFontTextView) view.findViewById(R.id.voucher_item_date);
            
            view.setTag(holder);
        }
        else
        {
            holder = (Holder) view.getTag();
        }

        //set the Holder fields

        holder.nome.setText(listVouchers.get(posicao).getNomeParceiro());
        holder.descricao.setText(listVouchers.get(posicao).getNomeVoucher());
        // The expiry value is inserted as returned by getDataValidade, inside a fixed Portuguese
        // label.
        holder.dataValidade.setText(String.format("Válido até %s", listVouchers.get(posicao).getDataValidade()));

        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it was first created for.
        holder.container.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				goToDetail(posicao);
			}
		});

        return view;
	}
	
	private void goToDetail(int index)
	{
		detailVoucherListener.goToDetail(index);
	}
	
	/**
	 * Holds the row container that receives clicks and the three text views filled on each bind.
	 */
	public class Holder
	{
		View container;
		CustomFontTextView nome;
		CustomFontTextView descricao;
		CustomFontTextView dataValidade;
	}
}
