/*
 * Builds the points screen from user data in the default SharedPreferences. It shows the Fenbedex
 * number, the Tam number when one is stored, and a capitalized name. It also shows a QR code that
 * holds the number and a converted name. Missing keys are read as empty strings.
 */
package br.com.fenbedex.participante.JuntePontos;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.fenbedex.participante.AnimationActivity;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.qrcodeencoder.QRCodeEncoder;
import br.com.fenbedex.participante.widget.CustomFontTextView;

import com.google.zxing.WriterException;
import com.newrelic.agent.android.NewRelic;

import java.io.UnsupportedEncodingException;

public class JuntePontosActivity extends AnimationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewRelic.setInteractionName("Tela Juntar Pontos");
        setContentView(R.layout.activity_junte_pontos);

        SharedPreferences userData = PreferenceManager.getDefaultSharedPreferences(this);
        String usuarioNome = userData.getString("nome", "") + " "
                + userData.getString("sobrenome", "");
        try {
            // Reads the UTF-8 bytes back as ISO-8859-1, so each non-ASCII letter becomes one
            // character per byte; for example "José" becomes five characters. The QR code uses
            // this converted form, not the capitalized one.
            usuarioNome = new String(usuarioNome.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If the conversion throws, the QR code uses the name without conversion.
            usuarioNome = userData.getString("nome", "") + " "
                    + userData.getString("sobrenome", "");
        }


        String numeroFenbedex = userData.getString("numeroFenbedex", "");

        ((CustomFontTextView) findViewById(R.id.numero_fenbedex)).setText(numeroFenbedex);

        String numeroTam = userData.getString("numeroTam", "");
        // An empty Tam number hides its block and sets the weight sum to 1; otherwise the weight
        // sum of 1.5 makes room for it.
        if(numeroTam.isEmpty()) {
            ((LinearLayout) findViewById(R.id.numero_tam_container)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.dados_container)).setWeightSum(1);
        }
        else {
            ((LinearLayout) findViewById(R.id.numero_tam_container)).setVisibility(View.VISIBLE);
            ((LinearLayout)findViewById(R.id.dados_container)).setWeightSum(1.5f);
            ((CustomFontTextView) findViewById(R.id.numero_tam)).setText(numeroTam);
        }

        String nome = userData.getString("nome", "");
        // Only names longer than one letter are recased, so "MARIA" becomes "Maria" and a single
        // letter stays as stored.
        if(nome.length() > 1)
            nome = nome.substring(0,1).toUpperCase() + nome.substring(1).toLowerCase();

        String sobrenome = userData.getString("sobrenome", "");
        if(sobrenome.length() > 1)
            sobrenome = sobrenome.substring(0,1).toUpperCase() + sobrenome.substring(1).toLowerCase();
        ((CustomFontTextView) findViewById(R.id.nome_usuario)).setText(nome + " " + sobrenome);


        // The payload is a fixed prefix and then a brace record: nm holds the Fenbedex number and
        // no holds the converted name. For example, "123" and "Ana Lima" give {nm:"123";no:"Ana
        // Lima"}.
        String qrData = "\u00ef\u00bb\u00bf{nm:\"" + numeroFenbedex + "\";no:\"" + usuarioNome + "\"}";

        // A fixed size passed to QRCodeEncoder.
        int smallerDimension = 500;


        ImageView imageView = (ImageView)findViewById(R.id.qrCode);

        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrData, smallerDimension);

        Bitmap bitmap;
        // If encoding fails, the stack trace is printed and the image view is left without a
        // bitmap.
        try {
            bitmap = qrCodeEncoder.encodeAsBitmap();
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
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
}
