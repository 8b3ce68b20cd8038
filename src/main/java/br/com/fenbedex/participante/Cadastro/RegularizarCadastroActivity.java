/*
 * Runs a two-step account update: a form fragment collects contact data, then a documents fragment
 * collects photos of identity documents, which are sent together by email. onCreate shows the form
 * only when the starting intent carries a non-empty number, and clickedConfirm stores the form
 * data and swaps in the documents step. Each image slot is filled by camera or gallery:
 * editarClicked picks the source, the add methods record the slot in mImageSelector and launch a
 * request, and onActivityResult decodes the result into that slot's URI field and preview.
 * confirmDocuments checks that the slots the chosen document type needs are set before building
 * the email.
 */
package br.com.fenbedex.participante.Cadastro;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.R;


import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the listener for both fragments, so they report confirm, documents and outside-click
 * events here rather than to each other.
 */
public class RegularizarCadastroActivity extends br.com.fenbedex.participante.AnimationActivity
        implements RegularizarCadastroFragment.OnFragmentInteractionListener, RegularizarCadastroDocumentsFragment.OnFragmentInteractionListener {

    /**
     * Tags under which the two fragments are added; they are also used to find instances the
     * fragment manager already holds after the activity is recreated.
     */
    private String mRegCadastroTag;
    private String mRegCadastroDocsTag;
    private RegularizarCadastroFragment mRegCadastroFragment;
    private RegularizarCadastroDocumentsFragment mRegCadastroDocsFragment;
    private FragmentManager mFragmentManager;
    /**
     * Number taken from the starting intent; confirmDocuments places it in the email body.
     */
    private String mNumeroFenbedex;

    /**
     * Slot that the pending camera or gallery request will fill; it is set just before the request
     * starts and read when its result arrives.
     */
    private ImageSelector mImageSelector;

    /**
     * Contact data handed over by the form step; it stays null until clickedConfirm runs, and
     * confirmDocuments reads its fields.
     */
    private RegularizarCadastroFragment.RegularizarCadastroDataHolder mHolder;

    /**
     * Request code for the gallery pick.
     */
    private static final int RESULT_LOAD_IMAGE = 0;
    /**
     * Request code for the email chooser; its return shows the thank-you dialog.
     */
    private static final int RESULT_EMAIL = 2;

    /**
     * One value per document image slot; NONE means no slot matched the clicked view.
     */
    private enum ImageSelector {
        NONE, RG_FRENTE, RG_VERSO, CPF, CNH, COMPROVANTE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regularizar_cadastro);
        // When the number extra is missing or empty, no fragment is added and the content
        // container stays empty.
        if(getIntent().getExtras().containsKey("numeroFenbedex")) {
            mNumeroFenbedex = getIntent().getExtras().getString("numeroFenbedex");
            if(!mNumeroFenbedex.equals("")) {
                mFragmentManager = getFragmentManager();

                mRegCadastroTag = "regCadastro";
                //RegularizarCadastroFragment
                mRegCadastroFragment = (RegularizarCadastroFragment) mFragmentManager.findFragmentByTag(mRegCadastroTag);
                // A new fragment is created only when none with that tag exists yet, so a restored
                // instance keeps its state.
                if (mRegCadastroFragment == null) {
                    mRegCadastroFragment = RegularizarCadastroFragment.newInstance();
                }
                //RegularizarCadastroDocsFragment
                mRegCadastroDocsTag = "regCadastroDocs";
                // The documents fragment is prepared here but is only added when the form is
                // confirmed.
                mRegCadastroDocsFragment = (RegularizarCadastroDocumentsFragment) mFragmentManager.findFragmentByTag(mRegCadastroDocsTag);
                if (mRegCadastroDocsFragment == null) {
                    mRegCadastroDocsFragment = RegularizarCadastroDocumentsFragment.newInstance();
                }

                // Only the form is shown at start, and this transaction is not put on the back
                // stack.
                mFragmentManager.beginTransaction().replace(R.id.contentContainer, mRegCadastroFragment, mRegCadastroTag).commit();
            }
        }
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
     * Click handler for the document buttons and previews. It asks whether to use the camera or
     * the gallery, then passes the clicked view on so its id decides which slot gets filled.
     */
    public void editarClicked(View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final CharSequence[] itens = {getResources().getString(R.string.regularizar_cadastro_alert_camera),
                getResources().getString(R.string.regularizar_cadastro_alert_gallery)};

        builder.setTitle(R.string.regularizar_cadastro_imagem_alert)
                .setItems(itens, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera entry; any other choice opens the gallery.
                        if (which == 0) {
                            addImageCamera(v);
                        } else { /*Gallery selected*/
                            addImageGallery(v);
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Launches the camera so it writes straight to a new file; the photo is then read back from
     * the slot's URI rather than from the returned intent. Nothing happens when no camera app can
     * handle the intent.
     */
    private void addImageCamera(View v) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            String fileName = createImageFileName();
            // Example: a random draw of 42 gives the path <external storage>/JPEG_42.jpg.
            String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName + ".jpg";
            File imageFile = new File(imageFilePath);
            Uri imageUri;
            // Reset first, so an id that matches no slot leaves NONE; the default case then
            // returns before anything is launched.
            mImageSelector = ImageSelector.NONE;
            switch (v.getId()) {
                // Each button and its preview image map to the same slot. The URI is stored before
                // launching so that a successful result can decode it and a cancel can clear it.
                case R.id.regularizar_cadastro_btn_rg_frente:
                    mRgFrenteUri = Uri.fromFile(imageFile);
                    imageUri = mRgFrenteUri;
                    mImageSelector = ImageSelector.RG_FRENTE;
                    break;
                case R.id.regularizar_cadastro_img_rg_frente:
                    mRgFrenteUri = Uri.fromFile(imageFile);
                    imageUri = mRgFrenteUri;
                    mImageSelector = ImageSelector.RG_FRENTE;
                    break;
                case R.id.regularizar_cadastro_btn_rg_verso:
                    mRgVersoUri = Uri.fromFile(imageFile);
                    imageUri = mRgVersoUri;
                    mImageSelector = ImageSelector.RG_VERSO;
                    break;
                case R.id.regularizar_cadastro_img_rg_verso:
                    mRgVersoUri = Uri.fromFile(imageFile);
                    imageUri = mRgVersoUri;
                    mImageSelector = ImageSelector.RG_VERSO;
                    break;
                case R.id.regularizar_cadastro_btn_cpf:
                    mCpfUri = Uri.fromFile(imageFile);
                    imageUri = mCpfUri;
                    mImageSelector = ImageSelector.CPF;
                    break;
                case R.id.regularizar_cadastro_img_cpf:
                    mCpfUri = Uri.fromFile(imageFile);
                    imageUri = mCpfUri;
                    mImageSelector = ImageSelector.CPF;
                    break;
                case R.id.regularizar_cadastro_btn_cnh:
                    mCnhUri = Uri.fromFile(imageFile);
                    imageUri = mCnhUri;
                    mImageSelector = ImageSelector.CNH;
                    break;
                case R.id.regularizar_cadastro_img_cnh:
                    mCnhUri = Uri.fromFile(imageFile);
                    imageUri = mCnhUri;
                    mImageSelector = ImageSelector.CNH;
                    break;
                case R.id.regularizar_cadastro_btn_comprovante:
                    mComprovanteUri = Uri.fromFile(imageFile);
                    imageUri = mComprovanteUri;
                    mImageSelector = ImageSelector.COMPROVANTE;
                    break;
                case R.id.regularizar_cadastro_img_comprovante:
                    mComprovanteUri = Uri.fromFile(imageFile);
                    imageUri = mComprovanteUri;
                    mImageSelector = ImageSelector.COMPROVANTE;
                    break;
                default:
                    return;
            }

            if (imageFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // onActivityResult matches the camera branch on REQUEST_IMAGE_CAPTURE.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Gallery variant: only the slot is recorded here, because the URI is known and stored only
     * when the pick returns.
     */
    private void addImageGallery(View v) {
        mImageSelector = ImageSelector.NONE;
        switch (v.getId()) {
            case R.id.regularizar_cadastro_btn_rg_frente:
                mImageSelector = ImageSelector.RG_FRENTE;
                break;
            case R.id.regularizar_cadastro_img_rg_frente:
                mImageSelector = ImageSelector.RG_FRENTE;
                break;
            case R.id.regularizar_cadastro_btn_rg_verso:
                mImageSelector = ImageSelector.RG_VERSO;
                break;
            case R.id.regularizar_cadastro_img_rg_verso:
                mImageSelector = ImageSelector.RG_VERSO;
                break;
            case R.id.regularizar_cadastro_btn_cpf:
                mImageSelector = ImageSelector.CPF;
                break;
            case R.id.regularizar_cadastro_img_cpf:
                mImageSelector = ImageSelector.CPF;
                break;
            case R.id.regularizar_cadastro_btn_cnh:
                mImageSelector = ImageSelector.CNH;
                break;
            case R.id.regularizar_cadastro_img_cnh:
                mImageSelector = ImageSelector.CNH;
                break;
            case R.id.regularizar_cadastro_btn_comprovante:
                mImageSelector = ImageSelector.COMPROVANTE;
                break;
            case R.id.regularizar_cadastro_img_comprovante:
                mImageSelector = ImageSelector.COMPROVANTE;
                break;
            default:
                return;
        }
        // Picks from the external images collection; onActivityResult resolves the returned data
        // URI.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    /**
     * Called by the form step with its data. It keeps the data for the email and replaces the form
     * with the documents step on the back stack, so back returns to the form.
     */
    @Override
    public void clickedConfirm(RegularizarCadastroFragment.RegularizarCadastroDataHolder holder) {
        mHolder = holder;
        hideKeyboard();
        getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.contentContainer, mRegCadastroDocsFragment, mRegCadastroDocsTag).addToBackStack(null).commit();
    }

    public static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Request code for camera captures; onActivityResult tests requestCode against it.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;

    /**
     * One URI per document slot; null means no image, which confirmDocuments treats as missing.
     */
    public Uri mRgFrenteUri;
    public Uri mRgVersoUri;
    public Uri mCpfUri;
    public Uri mCnhUri;
    public Uri mComprovanteUri;

    /**
     * Returns JPEG_ followed by a random number from 0 to 9999, for example JPEG_731; the caller
     * adds the extension.
     */
    private String createImageFileName() {
        // Create an image file name
        Random random = new Random();
        int n = 10000;
        n = random.nextInt(n);
        String imageFileName = "JPEG_" + n;
        return imageFileName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs on every result, before the request code is checked.
        mRegCadastroDocsFragment.setViews();
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // The slot's URI was set before the camera launched, so a cancel clears it; otherwise
            // confirmDocuments would count a photo that was never written.
            if (resultCode == RESULT_CANCELED) {
                switch (mImageSelector) {
                    case RG_FRENTE:
                        mRgFrenteUri = null;
                        break;
                    case RG_VERSO:
                        mRgVersoUri = null;
                        break;
                    case CPF:
                        mCpfUri = null;
                        break;
                    case CNH:
                        mCnhUri = null;
                        break;
                    case COMPROVANTE:
                        mComprovanteUri = null;
                        break;
                    default:
                        break;
                }
            } else if (resultCode == RESULT_OK) {
                // Any exception while decoding or looking up the preview is printed and skipped,
                // leaving the bitmap or the view null.
                Bitmap imageBitmap = null;
                ImageView v = null;
                try {
                    switch (mImageSelector) {
                        case RG_FRENTE:
                            imageBitmap = readBitmap(mRgFrenteUri);
                            v = (ImageView) mRegCadastroDocsFragment.getView().findViewById(R.id.regularizar_cadastro_img_rg_frente);
                            break;
                        case RG_VERSO:
                            imageBitmap = readBitmap(mRgVersoUri);
                            v = (ImageView) mRegCadastroDocsFragment.getView().findViewById(R.id.regularizar_cadastro_img_rg_verso);
                            break;
                        case CPF:
                            imageBitmap = readBitmap(mCpfUri);
                            v = (ImageView) mRegCadastroDocsFragment.getView().findViewById(R.id.regularizar_cadastro_img_cpf);
                            break;
                        case CNH:
                            imageBitmap = readBitmap(mCnhUri);
                            v = (ImageView) mRegCadastroDocsFragment.getView().findViewById(R.id.regularizar_cadastro_img_cnh);
                            break;
                        case COMPROVANTE:
                            imageBitmap = readBitmap(mComprovanteUri);
                            v = (ImageView) mRegCadastroDocsFragment.getView().findViewById(R.id.regularizar_cadastro_img_comprovante);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No view when the documents step is not on screen or no slot is known.
                if (v != null) {
                    v.setImageBitmap(imageBitmap);
                    setMarginsForSelectedImage(v);
                }
            }
        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            // Gallery pick: this branch needs an OK result with data, so a cancelled pick changes
            // nothing and the slot keeps any earlier image.
            Bitmap imageBitmap = null;

            Uri selectedImage = data.getData();
            // Asks the media provider for the file path column of the picked item.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath = null;
            // The path stays null when the query returns no cursor or no row.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
            }

            // Without a file path from the provider, the picked image is read through its own URI.
            Uri uri = picturePath != null ? Uri.fromFile(new File(picturePath)) : selectedImage;

            try {
                imageBitmap = readBitmap(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImageView v = null;

            try {
                switch (mImageSelector) {
                    case RG_FRENTE:
                        v = (ImageView) mRegCadastroDocsFragment.getView().findViewById(R.id.regularizar_cadastro_img_rg_frente);
                        // Unlike the camera branch, the URI is stored only after a successful
                        // pick, and it is stored even if decoding returned null.
                        mRgFrenteUri = uri;
                        break;
                    case RG_VERSO:
                        v = (ImageView) mRegCadastroDocsFragment.getView().findViewById(R.id.regularizar_cadastro_img_rg_verso);
                        mRgVersoUri = uri;
                        break;
                    case CPF:
                        v = (ImageView) mRegCadastroDocsFragment.getView().findViewById(R.id.regularizar_cadastro_img_cpf);
                        mCpfUri = uri;
                        break;
                    case CNH:
                        v = (ImageView) mRegCadastroDocsFragment.getView().findViewById(R.id.regularizar_cadastro_img_cnh);
                        mCnhUri = uri;
                        break;
                    case COMPROVANTE:
                        v = (ImageView) mRegCadastroDocsFragment.getView().findViewById(R.id.regularizar_cadastro_img_comprovante);
                        mComprovanteUri = uri;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No view when the documents step is not on screen or no slot is known.
            if (v != null) {
                v.setImageBitmap(imageBitmap);
                setMarginsForSelectedImage(v);
            }

            // The cursor is closed only after the path has been read.
            if (cursor != null) {
                cursor.close();
            }
        } else if (requestCode == RESULT_EMAIL) {
            // Shown when the chooser returns, whatever the result code, since resultCode is not
            // checked in this branch.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Chain together various setter methods to set the dialog characteristics
            builder.setMessage(R.string.email_enviado)
                    .setTitle(R.string.label_obrigado);

            // Yes ends the activity; No only closes the dialog and stays on the documents step.
            builder.setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Replaces the preview's layout params with a width of 0 and weight 0.5, so the preview shares
     * its row by weight. It also sets a fixed height of 250 px and 20 px margins on each side,
     * centred. These params only apply when the parent is a LinearLayout.
     */
    private void setMarginsForSelectedImage(ImageView selectedImage) {
        // setMargins
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 250, 0.5f);
        params.setMargins(20, 20, 20, 20);
        params.gravity = Gravity.CENTER;
        selectedImage.setLayoutParams(params);
    }

    private Bitmap readBitmap(Uri selectedImage) {
        Bitmap bm = null;
        AssetFileDescriptor fileDescriptor = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory rounds a sample size down to a power of two, so 5 acts as 4: a 4000x3000
        // photo decodes to 1000x750, using a sixteenth of the memory.
        options.inSampleSize = 5;
        try {
            // A missing file is logged and leaves the descriptor null.
            fileDescriptor = this.getContentResolver().openAssetFileDescriptor(selectedImage, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                // Nothing to decode when the file could not be opened: the result stays null.
                if (fileDescriptor != null) {
                    // Decoding happens in the finally block, and the descriptor is closed after
                    // it; the result is null when the data cannot be decoded as an image.
                    bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);

                    fileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    /**
     * Checks that the images the chosen document type needs are set, then opens an email chooser
     * with them attached; otherwise it shows an error on the documents step.
     */
    @Override
    public void confirmDocuments(RegularizarCadastroDocumentsFragment.DocumentSelector selector) {
        boolean dataOk = false;

        ArrayList<Uri> uris = new ArrayList<Uri>();

        // RG_COM_CPF needs the front and back of the RG, RG_SEM_CPF also needs the CPF image, and
        // CNH needs only the CNH image; the proof image is never attached. Example: RG_SEM_CPF
        // with the CPF slot null leaves dataOk false and shows the error.
        switch (selector) {
            case RG_COM_CPF:
                if(mRgFrenteUri != null && mRgVersoUri != null) {
                    dataOk = true;
                    uris.add(mRgFrenteUri);
                    uris.add(mRgVersoUri);
                }
                break;
            case RG_SEM_CPF:
                if(mRgFrenteUri != null && mRgVersoUri != null && mCpfUri != null) {
                    dataOk = true;
                    uris.add(mRgFrenteUri);
                    uris.add(mRgVersoUri);
                    uris.add(mCpfUri);
                }
                break;
            case CNH:
                if(mCnhUri != null) {
                    dataOk = true;
                    uris.add(mCnhUri);
                }
                break;
            // Any other selector value counts as incomplete.
            default:
                break;
        }
        if(dataOk) {
            Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { "suporte@app.example" });
            i.putExtra(Intent.EXTRA_SUBJECT, "Atualização Cadastral - Aplicativo");
            // The body holds the number and the form's phone and email fields, so mHolder must
            // already have been set by clickedConfirm.
            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Esqueci minha senha de acesso. Favor atualizar meu cadastro conforme os dados abaixo. Estou ciente que as informações descritas serão incluídas em meu cadastro Fenbedex.<br><br>Número Fenbedex:" + mNumeroFenbedex + "<br>Telefone Celular: "+mHolder.celular+"<br>Telefone Residencial: "+mHolder.residencial+"<br>Email: "+mHolder.email+"<br>"));
            // The collected URIs are sent as a list of attachments.
            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // This replaces the earlier message/rfc822 type, so the chooser offers apps for
            // image/jpg.
            i.setType("image/jpg");
            try {
                // Uses RESULT_EMAIL so that the return shows the thank-you dialog in
                // onActivityResult.
                startActivityForResult(Intent.createChooser(i, "Enviando Email..."), RESULT_EMAIL);
            } catch (android.content.ActivityNotFoundException ex) {
                // When no app can start, a short toast is shown and the activity stays open.
                Toast.makeText(this, "Não existe nenhum Client de email no seu aparelho.", Toast.LENGTH_SHORT).show();
            }
        } else {
            mRegCadastroDocsFragment.setOpaError(getString(R.string.verifyFields));
        }
    }

    /**
     * Asks before leaving: Yes finishes the activity, No only closes the dialog.
     */
    @Override
    public void clickedOutside() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.regularizar_cadastro_cancelar_title));
        builder.setMessage(getString(R.string.regularizar_cadastro_cancelar_text));
        builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
}
