/*
 * Opens the points card from Home's juntePontos entry as an enrolled participant. It checks the
 * number and name the card shows and the QR code it draws. The QR bitmap is read back pixel by
 * pixel and decoded with ZXing. Its raw byte segments are then compared with the exact expected
 * payload, so both the content and the byte encoding are checked.
 */
package br.com.fenbedex.participante.JuntePontos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

import br.com.fenbedex.participante.Home.HomeActivity;
import br.com.fenbedex.participante.Login.LoginFlow;
import br.com.fenbedex.participante.Movimentacoes.MovimentacoesActivityTest;
import br.com.fenbedex.participante.R;
import br.com.fenbedex.participante.StandIn;

@RunWith(RobolectricTestRunner.class)
public class JuntePontosActivityTest {

    @Test
    public void cardShowsTheParticipantAndAQrCodeOfNumberAndName() throws Exception {
        // enrolledAs makes this participant the one the StandIn server answers for, so it must run
        // before Home is built.
        StandIn.enrolledAs("100200301");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LoginFlow.click(home, home.getString(R.string.juntePontos));
        // Home only records the intent it started; MovimentacoesActivityTest.start builds the
        // screen from it, and the cast fails if another screen was started.
        JuntePontosActivity card = (JuntePontosActivity) MovimentacoesActivityTest.start(shadowOf(home).getNextStartedActivity());

        assertEquals("100200301", ((TextView) card.findViewById(R.id.numero_fenbedex)).getText().toString());
        assertEquals("João Souza", ((TextView) card.findViewById(R.id.nome_usuario)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.numero_tam_container).getVisibility());

        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrCode)).getDrawable()).getBitmap();
        assertEquals(500, qr.getWidth());
        // getPixels fills the array row by row with a stride of 500, the layout RGBLuminanceSource
        // reads; only the width is asserted, so the height is taken to match.
        int[] pixels = new int[500 * 500];
        qr.getPixels(pixels, 0, 500, 0, 0, 500, 500);
        // PURE_BARCODE tells the reader the image holds just the code, unrotated, so no detection
        // step is needed.
        Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(500, 500, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Joining the byte segments and comparing them, rather than result.getText(), checks the
        // bytes actually encoded, including the leading BOM.
        for (Object segment : (List<?>) result.getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS)) {
            bytes.write((byte[]) segment);
        }
        // The partner's reader gets UTF-8 with a BOM.
        assertArrayEquals("\uFEFF{nm:\"100200301\";no:\"João Souza\"}".getBytes("UTF-8"), bytes.toByteArray());
    }
}
