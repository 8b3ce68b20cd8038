package br.com.bramevia.sentinel.framework;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Reads one byte at a time and turns each byte into one char, until read returns -1 or fails.
     */
    static String convertStreamToString(InputStream is) {
		String text = "";
	  	int i = 0;
        do {
            try {
                i = is.read();
            } catch (IOException e) {
                i = -1;
            }
            if (i != -1)
                text += (char)i;
        } while (i != -1);

        return text;
    }
	
}
