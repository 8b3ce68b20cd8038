/*
 * Inflates an error-connection layout into this LinearLayout and lets the size of its error image
 * be set in pixels. Only the two-argument constructor reads the sizeImage attribute, mapping 1, 2
 * and 3 to small, medium and big integer resources; other values keep the layout's size. init must
 * run first because customizeImage uses the image that init finds.
 */
package br.com.fenbedex.participante.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.fenbedex.participante.R;

public class ErrorServerView extends LinearLayout {

    private ImageView mImgError;

    public ErrorServerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ErrorServerView(Context context) {
        super(context);
        init();
    }

    public ErrorServerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ErrorServerView);
        // A missing attribute defaults to 1, the small size.
        int size = attributes.getInteger(R.styleable.ErrorServerView_sizeImage, 1);

        switch (size) {
            case 1:
                customizeImage(getResources().getInteger(R.integer.size_small_bad_connection_img));
                break;
            case 2:
                customizeImage(getResources().getInteger(R.integer.size_medium_bad_connection_img));
                break;
            case 3:
                customizeImage(getResources().getInteger(R.integer.size_big_bad_connection_img));
                break;

        }
        attributes.recycle();
    }

    private void init() {
        inflate(getContext(), R.layout.fragment_error_connection, this);
        mImgError = (ImageView) findViewById(R.id.img_bad_connection);
    }

    /***
     * @param size
     *  width and height applied to the error image
     */
    public void customizeImage(int size) {
        // The image's existing layout params are changed in place and set back so the new width
        // and height take effect. The top padding is read from a resource on each call.
        ViewGroup.LayoutParams params = mImgError.getLayoutParams();

        int paddingTopBadConnectionImg = getResources().getInteger(R.integer.padding_top_bad_connection_img);
        mImgError.setPadding(0, paddingTopBadConnectionImg, 0, 0);
        params.width = size;
        params.height = size;
        mImgError.setLayoutParams(params);
    }
}
