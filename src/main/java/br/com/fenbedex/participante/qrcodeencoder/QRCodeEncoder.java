/*
 * Turns a string into a square QR code Bitmap through ZXing. The constructor only stores the
 * inputs. encodeAsBitmap does all the work on each call and throws WriterException when ZXing
 * cannot encode the contents.
 */
package br.com.fenbedex.participante.qrcodeencoder;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a QR code of the contents, black on white, dimension pixels square. ZXing's default
 * character set (ISO-8859-1) is kept, so each char up to 0xFF goes out as one byte.
 */
public class QRCodeEncoder {

    private final String contents;
    private final int dimension;

    public QRCodeEncoder(String contents, int dimension) {
        this.contents = contents;
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, dimension, dimension);
        // The matrix size is read back instead of using dimension, since the writer can return a
        // larger matrix when the code does not fit.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Holds one int per pixel in row-major order, so pixel (x, y) is at y * width + x. For
        // example, x 3, y 2 on a 100-wide matrix is at index 203.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
