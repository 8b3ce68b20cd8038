/*
 * Shows a JSON array of campaigns as grid cells. Each cell is inflated from a layout, and the
 * shared Universal Image Loader loads its banner asynchronously while a spinner is shown. Once the
 * image arrives, the cell also shows the campaign's expiry date. Tapping a cell starts
 * PromocoesActivity with that campaign's JSON passed as a string extra. The constructor
 * initialises the global ImageLoader singleton, so it must run before any getView.
 */
package br.com.fenbedex.participante.Promocoes.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.com.fenbedex.participante.Promocoes.PromocoesActivity;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.utils.Utils;
import br.com.fenbedex.participante.widget.CustomFontTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridCampaignAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * EXACTLY_STRETCHED scales every banner to exactly the target view size, stretching it if
     * needed, and the same options are shared by all cells.
     */
    private DisplayImageOptions optionsImage;
    /**
     * The adapter holds this array by reference, and getCount reads its length on each call.
     */
    private JSONArray jsonArrayCampaigns;

    public GridCampaignAdapter(Context context, JSONArray jsonArrayCampaigns) {
        this.context = context;
        this.jsonArrayCampaigns = jsonArrayCampaigns;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        optionsImage = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        // Initialise only when the singleton has no configuration yet, so a configuration already
        // set elsewhere in the app is kept.
        if(!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance()
                    .init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @Override
    public int getCount() {
        return jsonArrayCampaigns.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when get throws, for example for a position outside the array.
        Object object = null;
        try {
            object = jsonArrayCampaigns.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is always inflated; convertView is not recycled
        View rootView = null;
        // Declared final because the anonymous image listener below captures it.
        final ViewHolder holder;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_item_campaign_home, null);
            holder = new ViewHolder(rootView);
            rootView.setTag(holder);
        }
        else {
            holder = (ViewHolder) rootView.getTag();
        }

        try {
            // If the element is not an object, or "urlImagem" is missing, the JSONException skips
            // everything below. The cell is then returned with no image load and no click
            // listener.
            final JSONObject jsonCampaign = jsonArrayCampaigns.getJSONObject(position);
            // The spinner is shown when loading starts and hidden on every end state. Only a
            // completed load fills the expiry text, so after a failed or cancelled load the expiry
            // view keeps whatever visibility the layout gives it.
            ImageLoader.getInstance().displayImage(jsonCampaign.getString("urlImagem"), holder.imageViewBannerPromo, optionsImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    holder.loadingSpinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    holder.loadingSpinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.loadingSpinner.setVisibility(View.GONE);
                    fillingExpiresDate(holder, jsonCampaign);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    holder.loadingSpinner.setVisibility(View.GONE);
                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, PromocoesActivity.class);
                        // The element is read again at click time and serialised with toString,
                        // rather than reusing jsonCampaign.
                        intent.putExtra("jsonCampaign", jsonArrayCampaigns.get(position).toString());
                        // Android requires FLAG_ACTIVITY_NEW_TASK when the context passed to the
                        // adapter is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void fillingExpiresDate(ViewHolder holder, JSONObject jsonCampaign) {
        try {
            // Utils.dateFromString parses "dataFimVigencia" and Utils.stringDateSimpleFormat
            // reformats it. A missing key throws JSONException, which is caught below and leaves
            // the text view untouched.
            String expiresDate = Utils.stringDateSimpleFormat(Utils.dateFromString(jsonCampaign.getString("dataFimVigencia")));
            // The formatted date is passed as the format argument of the expires_msg string
            // resource.
            holder.txtPromocaoExpira.setText(context.getString(R.string.expires_msg, expiresDate));
            holder.txtPromocaoExpira.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ButterKnife.bind fills the annotated fields from the inflated row through the matching
     * ViewBinder class.
     */
    static class ViewHolder {
        @Bind(R.id.image_view_banner_promo) ImageView imageViewBannerPromo;
        @Bind(R.id.txt_promocao_expira) CustomFontTextView txtPromocaoExpira;
        @Bind(R.id.loading_spinner) ProgressBar loadingSpinner;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
