/*
 * Renders a partner card from an inflated layout and keeps its fields in step with the views they
 * drive. init reads the styled attributes and applies them through the same setters callers use,
 * so text, icon visibility and the favourite drawable come out the same either way. The fade
 * methods animate the bottom icon section and the navigation icon over 100 ms and report
 * completion through an AnimationListener. The navigation icon depends on the location stored by
 * setLocation; with none set it is never shown, and fade-out reports completion at once.
 */
package br.com.fenbedex.participante.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.location.Location;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fenbedex.api.models.Parceiro;
import br.com.fenbedex.participante.R;

public class ParceiroCard extends FrameLayout {
    private String image = null; // URL da imagem da oferta
    private int categoryIcon = 0; // Icone do centro
    private String categoryName = ""; // Texto abaixo do icone
    private String storeName = ""; // Nome da loja
    private String storeAddress = ""; // Endereco da loja
    private boolean acumule = false; // Mostra o icone de Acumule
    private boolean favorite = false; // Mostra o icone de Favorito
    private boolean resgate = false; // Mostra o icone de Resgate
    private boolean resgateDisponivel = false; // Indica se o resgate esta disponivel
    private Parceiro parceiroDetalhe;

    private ImageView mFavoritoButton;
    /**
     * Kept so it can be attached whenever the favourite button is known; see
     * setFavoritoButtonListener.
     */
    private OnClickListener mFavoritoButtonListener;
    /**
     * This view's own copy, holding only latitude and longitude, or null when the card has no
     * position.
     */
    private Location location;


    public ParceiroCard(Context context) {
        super(context);
        init(null, 0);
    }


    public ParceiroCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }


    public ParceiroCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ParceiroCard, defStyle, 0);
        inflate(getContext(), R.layout.layout_parceiro_card, this);


        // set Atributytes
        categoryName = attributes.getString(R.styleable.ParceiroCard_ParceiroCard_category_name);
        storeName = attributes.getString(R.styleable.ParceiroCard_ParceiroCard_store_name);
        storeAddress = attributes.getString(R.styleable.ParceiroCard_ParceiroCard_store_address);

        acumule = attributes.getBoolean(R.styleable.ParceiroCard_ParceiroCard_acumule, false);
        resgate = attributes.getBoolean(R.styleable.ParceiroCard_ParceiroCard_resgate, false);
        favorite = attributes.getBoolean(R.styleable.ParceiroCard_ParceiroCard_favorite, false);


        setAcumule(acumule);
        setResgate(resgate);
        // setFavorite also stores the favourite button, which the listener check below and
        // setFavoritoButtonListener depend on.
        setFavorite(favorite);
        setStoreAddress(storeAddress);
        setStoreName(storeName);
        setCategoryName(categoryName);

        attributes.recycle();

        if (mFavoritoButtonListener != null && mFavoritoButton != null) {
            mFavoritoButton.setOnClickListener(mFavoritoButtonListener);
        }
    }

    public void setImage(String url) {
        image = url;
        // The view is looked up on each call, and the URL is handed to it before loadImage is
        // triggered.
        AsyncImageView imageView = (AsyncImageView) findViewById(R.id.parceiro_card_image);
        imageView.setImageURL(url);
        imageView.loadImage();
    }

    public void setCategoryIcon(int resourceID) {
        categoryIcon = resourceID;
        ImageView iconView = (ImageView) findViewById(R.id.parceiro_card_category_icon);
        // The icon is applied as the view's background, not as its image drawable.
        iconView.setBackgroundResource(resourceID);
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        ((TextView) findViewById(R.id.parceiro_card_category_title)).setText(categoryName);
    }

    public void setAcumule(boolean acumule) {
        this.acumule = acumule;
        findViewById(R.id.parceiro_card_acumule_icon).setVisibility(acumule ? View.VISIBLE : View.GONE);
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        mFavoritoButton = (ImageView) findViewById(R.id.parceiro_card_fav_icon);

        // Swaps between the on and off drawables; the button is looked up again on every call.
        mFavoritoButton.setImageDrawable(getResources().getDrawable(favorite ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off));
    }

    public void setResgate(boolean resgate) {
        this.resgate = resgate;
        findViewById(R.id.parceiro_card_resgate_icon).setVisibility(resgate ? View.VISIBLE : View.GONE);
    }

    public void setResgateDisponivel(boolean resgateDisponivel) {
        this.resgateDisponivel = resgateDisponivel;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
        ((TextView) findViewById(R.id.parceiro_card_address)).setText(storeAddress);
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
        ((TextView) findViewById(R.id.parceiro_card_name)).setText(storeName);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks are routed to the inner root view rather than registered on the card itself, so
        // the listener fires for taps on the layout's root.
        findViewById(R.id.parceiro_card_root).setOnClickListener(l);
    }


    public void fadeOutBottomIcons(final Animation.AnimationListener animationListener) {
        final View iconsSection = findViewById(R.id.partner_card_bottom_icons_section);
        // With neither icon shown there is nothing to fade, so the caller is told at once. The
        // listener always receives null, so it must not rely on the Animation argument.
        if (!resgate && !acumule) {
            animationListener.onAnimationEnd(null);
        } else {
            // Fades the section from full to no opacity in 100 ms. The section keeps alpha 0 and
            // its visibility afterwards until fadeInBottomIcons runs.
            ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(iconsSection, "alpha", 1.0f, 0.0f);
            fadeOutAnim.setDuration(100);
            fadeOutAnim.start();
            fadeOutAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationListener.onAnimationEnd(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    public void fadeInNavigateIcon() {
        if (location != null) {
            final View navigateIcon = findViewById(R.id.partner_card_navigate_icon);
            // Made visible here; each call also sets a new click listener, which replaces the
            // previous one.
            navigateIcon.setVisibility(VISIBLE);
            navigateIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the icon is fully transparent, as at the first frame
                    // of the fade-in, and once the location has been cleared.
                    if (location != null && navigateIcon.getAlpha() > 0.0f) {

                        // The destination is the stored latitude and longitude joined by a comma
                        // in a maps URL, opened with ACTION_VIEW through the card's context. For
                        // example, latitude -23.5 and longitude -46.6 give the query value
                        // -23.5,-46.6.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + location.getLatitude() + "," + location.getLongitude()));
                        getContext().startActivity(intent);
                    }
                }
            });
            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(navigateIcon, "alpha", 0.0f, 1.0f);
            fadeInAnim.setDuration(100);
            fadeInAnim.start();
        }
    }

    public void fadeOutNavigateIcon(final Animation.AnimationListener animationListener) {
        if (location != null) {
            final View navigateIcon = findViewById(R.id.partner_card_navigate_icon);
            ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(navigateIcon, "alpha", 1.0f, 0.0f);
            fadeOutAnim.setDuration(100);
            fadeOutAnim.start();
            fadeOutAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The caller is notified before the icon is set INVISIBLE, which keeps its
                    // layout space. Without a location the caller is notified at once below.
                    animationListener.onAnimationEnd(null);
                    navigateIcon.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            animationListener.onAnimationEnd(null);
        }

    }

    public void fadeInBottomIcons() {
        final View iconsSection = findViewById(R.id.partner_card_bottom_icons_section);
        // Runs only when the section has icons, mirroring the fade-out; otherwise the section
        // keeps whatever alpha it has.
        if (resgate || acumule) {
            ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(iconsSection, "alpha", 0.0f, 1.0f);
            fadeInAnim.setDuration(100);
            fadeInAnim.start();
        }
    }

    public void setLocation(Location location) {
        if (location != null) {
            // Copies just latitude and longitude into a fresh Location with an empty provider, so
            // later changes to the caller's object do not reach the card.
            this.location = new Location("");

            this.location.setLatitude(location.getLatitude());
            this.location.setLongitude(location.getLongitude());
        } else {
            // Clearing the location hides nothing by itself. Afterwards fadeInNavigateIcon does
            // nothing, fadeOutNavigateIcon reports completion at once, and a shown icon ignores
            // taps.
            this.location = null;
        }
    }

    public void setFavoritoButtonListener(OnClickListener mFavoritoButtonListener) {
        this.mFavoritoButtonListener = mFavoritoButtonListener;
        // Attached at once when the button is already known, which is the case after construction
        // because init calls setFavorite. Passing null leaves any earlier listener on the button.
        if (this.mFavoritoButtonListener != null && mFavoritoButton != null) {
            mFavoritoButton.setOnClickListener(this.mFavoritoButtonListener);
        }
    }

}
