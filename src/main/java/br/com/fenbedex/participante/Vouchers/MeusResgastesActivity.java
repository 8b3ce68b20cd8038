/*
 * Hosts a two-tab screen, products and vouchers, where each tab's container holds a fragment.
 * Every fragment change goes through switchFragment, which records a tag in mFragTag, and then
 * switchToFragment, which replaces a container's content, pushes the change on the back stack and
 * resets the tag. actualFragment tracks the fragment last shown; it is saved in the state bundle
 * and used to redraw on configuration changes. Fragments read the voucher list through setVouchers
 * and getVoucher, voucher rows call goToDetail, and loading fragments are added and removed under
 * the tag "loading".
 */
package br.com.fenbedex.participante.Vouchers;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import br.com.fenbedex.api.models.Voucher;
import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.Fragments.FragmentUtils;
import br.com.fenbedex.participante.LoadingFragment;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.Vouchers.Interfaces.DetailVoucherListener;
import br.com.fenbedex.participante.Vouchers.Interfaces.LoadingMeusResgastesListener;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class MeusResgastesActivity extends AnimationActivity implements VoucherDetailFragment.OnFragmentInteractionListener,
        TabHost.OnTabChangeListener, DetailVoucherListener, VouchersFragment.OnFragmentInteractionListener, LoadingMeusResgastesListener {

    @Bind(android.R.id.tabs)
    TabWidget tabs;

    @Bind(android.R.id.tabcontent)
    FrameLayout tabcontent;

    @Bind(R.id.contentContainer)
    FrameLayout contentContainer;

    @Bind(R.id.tab_host_meus_resgates)
    TabHost tabHostMeusResgates;

    private static final String TAG_FRAGMENT_PRODUCT = "product_fragment";
    /**
     * Bundle key for the selected tab index.
     */
    private static final String TAG_CURRENT_TAB = "current_tab";

    private ArrayList<Voucher> mVouchers;
    /**
     * Tag for the next fragment transaction. It is null before the first switch, and reset to ""
     * after each one.
     */
    private String mFragTag;
    Fragment productFragment;
    Fragment voucherFragment;

    SharedPreferences mPreferences;
    /**
     * The fragment last placed by a tab switch; it is saved in the bundle and must be non-null for
     * onConfigurationChanged.
     */
    private Fragment actualFragment;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers);
        // Must run before setupTabs, which uses the bound tabHostMeusResgates field.
        ButterKnife.bind(this);

        // The listener is registered only after both tabs are added, so selecting the first tab
        // during setup does not call onTabChanged; the branch below places the products fragment
        // itself.
        setupTabs();

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (savedInstanceState == null) {
            productFragment = new ProductFragment();
            actualFragment = productFragment;
            switchFragment(productFragment, R.id.fragment_products, mFragTag);
        } else {
            int tab = savedInstanceState.getInt(TAG_CURRENT_TAB);
            tabHostMeusResgates.setCurrentTab(tab);
            // Only actualFragment is restored. productFragment and voucherFragment stay null, so
            // onTabChanged creates new instances; when it ran above, its fragment is the current one.
            if (actualFragment == null)
                actualFragment = getFragmentManager().getFragment(savedInstanceState, "actual_fragment");
        }

        // The extra only needs to be present; switching to index 1 calls onTabChanged, which loads
        // the vouchers fragment.
        if (getIntent().hasExtra("isFromParceiro"))
            tabHostMeusResgates.setCurrentTab(1);
    }

    private void setupTabs() {
        // setup() is required before addTab on a TabHost that was not created by a TabActivity.
        tabHostMeusResgates.setup();
        // Each tab's tag is its localized label, and onTabChanged compares tabId with the same
        // R.string.products, so the two must stay in step.
        tabHostMeusResgates.addTab(newTab(getString(R.string.products), R.string.products, R.id.fragment_products, true));
        tabHostMeusResgates.addTab(newTab(getString(R.string.vouchers), R.string.vouchers, R.id.fragment_vouchers, false));
        tabHostMeusResgates.setOnTabChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Keeps the voucher list across recreation and drops it only when the activity is really
        // closing.
        if (isFinishing()) {
            mVouchers = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(TAG_CURRENT_TAB, tabHostMeusResgates.getCurrentTab());

        // Stored under "actual_fragment", the key onCreate reads back.
        getFragmentManager().putFragment(outState, "actual_fragment", actualFragment);
    }

    /**
     * This is used to create a new tab
     *
     * @param tag          Tag of the tab
     * @param labelId      Label referring to text to be used on the tab
     * @param tabContentId ID of the view inflated from xml that must be focused when tab is selected
     * @return tabSpec of the newly created tab
     */
    private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId, boolean isProduto) {
        View indicator;
        if (isProduto) {
            indicator = LayoutInflater.from(this).inflate(R.layout.tab_resgates_produtos, (ViewGroup) findViewById(android.R.id.tabs), false);
        } else {
            indicator = LayoutInflater.from(this).inflate(R.layout.tab_resgates_vouchers, (ViewGroup) findViewById(android.R.id.tabs), false);
        }

        ((TextView) indicator.findViewById(R.id.resgates_tab_label)).setText(labelId);

        // setContent points the tab at the container id; onTabChanged places that tab's fragment
        // into the same id.
        TabHost.TabSpec tabSpec = tabHostMeusResgates.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(tabContentId);

        return tabSpec;
    }

    @Override
    public View getAnimatedContainerView() {
        return findViewById(R.id.contentContainer);
    }

    @Override
    public View getBackgroundView() {
        return findViewById(R.id.whiteBg);
    }

    /**
     * This is used to change the fragment on the given container (or on the content
     * container when none is given). The voucher detail is shown without the container
     * backgrounds and without the tabs.
     *
     * @param frag fragment to be displayed
     */
    private void switchToFragment(Fragment frag, int contentFragment) {

        // Exact class comparison, so only a VoucherDetailFragment itself clears the backgrounds
        // and hides the tab bar.
        if (frag.getClass() == VoucherDetailFragment.class) {
            findViewById(R.id.contentContainer).setBackground(null);
            findViewById(R.id.tab_host_meus_resgates).setBackground(null);
            findViewById(R.id.header_meus_resgates).setBackground(null);
            findViewById(android.R.id.tabs).setVisibility(View.GONE);
        } else {
            findViewById(R.id.contentContainer).setBackgroundResource(R.drawable.dialog_container_bg);
        }

        // Zero selects contentContainer; startLoading() relies on this by passing 0.
        int content = R.id.contentContainer;
        if (contentFragment != 0) {
            content = contentFragment;
        }


        // Every switch goes on the back stack, but onBackPressed finishes the activity, so the
        // back key does not pop these entries.
        getFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(content, frag, mFragTag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();

        // clear the tag for the next transaction

        mFragTag = "";
    }

    public void setVouchers(ArrayList<Voucher> voucherList) {
        this.mVouchers = voucherList;
    }

    public Voucher getVoucher(int index) {
        // Returns null until setVouchers has been called; an index out of range throws
        // IndexOutOfBoundsException.
        return (mVouchers == null) ? null : mVouchers.get(index);
    }

    /**
     * for force repaint on device rotation
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Detaching and attaching in one transaction rebuilds the fragment's view for the new
        // configuration. Android calls this only for configuration changes the activity handles
        // itself.
        transaction.detach(actualFragment).attach(actualFragment).commit();
    }

    @SuppressWarnings("unused")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Any visible loading indicator is hidden before the tab's fragment is swapped in.
        FragmentUtils.hideLoading(this);
        if (tabId.equalsIgnoreCase(getString(R.string.products))) {
            // Each tab's fragment is created once and reused, but every switch still replaces the
            // container and adds a back stack entry.
            if (productFragment == null) {
                productFragment = new ProductFragment();
            }
            switchFragment(productFragment, R.id.fragment_products, mFragTag);
            actualFragment = productFragment;
        } else {
            if (voucherFragment == null) {
                voucherFragment = new VouchersFragment();
            }
            switchFragment(voucherFragment, R.id.fragment_vouchers, mFragTag);
            actualFragment = voucherFragment;
        }
    }

    @Override
    public void goToDetail(int index) {
        VoucherDetailFragment detail = VoucherDetailFragment.newInstance(index);

        // The tag is set and then switchToFragment is called directly, so "detail" is used for
        // this transaction and then cleared.
        mFragTag = "detail";

        switchToFragment(detail, R.id.fragment_vouchers);
    }

    @Override
    public void switchFragment(Fragment fragment, int resourceContent, String tag) {
        // Overwrites mFragTag with the caller's tag; onTabChanged passes mFragTag itself, which is
        // "" after any earlier switch.
        mFragTag = tag;
        switchToFragment(fragment, resourceContent);
    }

    @Override
    public void startLoading() {
        LoadingFragment loading = LoadingFragment.newInstance();

        // The "loading" tag is what removeLoading searches for.
        mFragTag = "loading";

        switchFragment(loading, 0, mFragTag);
    }

    @Override
    public void startLoading(int resourceContent) {
        LoadingFragment loading = LoadingFragment.newInstance();

        mFragTag = "loading";

        switchFragment(loading, resourceContent, mFragTag);
    }

    @Override
    public void removeLoading() {
        // findFragmentByTag returns one match, so each call removes at most one loading fragment.
        if (getFragmentManager().findFragmentByTag("loading") != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag("loading");
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void hideLoading() {
        FragmentUtils.hideLoading(this);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    public void useDefaultLayoutSize() {
        // Width and height come from integer resources and are taken as pixels, since LayoutParams
        // sizes are in pixels; the container is then centred in its parent.
        RelativeLayout.LayoutParams defaultLayout =
                new RelativeLayout.LayoutParams(
                        getResources().getInteger(R.integer.default_content_container_width),
                        getResources().getInteger(R.integer.default_content_container_height));

        defaultLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentContainer.setLayoutParams(defaultLayout);
    }

}
