package br.com.bramevia.sentinel.framework;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * Reads one byte at a time and turns each byte into one char, until read returns -1.
     */
    static String convertStreamToString(InputStream is) {
		String line = "";
	  	int i = 0;
        do {
            try {
                i = is.read();
            } catch (IOException ignored) {

            }
            line += (char)i;
        } while (i != -1);

        return line;
    }
	
}
