/*
 * Pulls pieces out of a URL string with regular expressions: a query parameter, the segment
 * between "//" and a slash, the text between a label and "?", and the text between a prefix and
 * ":". Each method returns an empty string when its pattern finds no match.
 */
package br.com.bramevia.sentinel.framework;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UrlUtils {

    public static String getParameter(String url, String parameterName) {
        String returnValue = "";
        // The value runs either up to and including the next '&' or to the end of the string.
        // Example: for "x?secret=ABC&issuer=Z" and "secret", the match is "secret=ABC&"; the start
        // skips the name and '=', and the '&' is dropped, giving "ABC".
        String expression = (parameterName)+"=([^&]*&|[^&]*$)";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            int charStart = matcher.start() + parameterName.length() + 1;
            int charEnd = matcher.end();

            // When the value ends the string there is no '&', so nothing is trimmed.
            if (charEnd != url.length()) //skips the trailing '&'
                charEnd--;

            for (int i = charStart; i < charEnd; i++)
                returnValue += url.charAt(i);
        }

        return returnValue;
    }

    public static String getTypeUrl(String url) {
        String returnValue = "";
        String expression = "//.*/";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            int charStart = matcher.start();
            int charEnd = matcher.end();

            for (int i = charStart+2; i < charEnd-1; i++)
                returnValue += url.charAt(i);
        }

        return returnValue;
    }

    public static String getEmail(String typeUrl, String url) {
        String returnValue = "";
        String expression = typeUrl+":.*"+Pattern.quote("?");
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            int charStart = matcher.start();
            int charEnd = matcher.end();

            for (int i = charStart+typeUrl.length()+1; i < charEnd-1; i++)
                returnValue += url.charAt(i);
        }

        return returnValue;
    }

    public static String getAccountType(String app, String url) {
        String returnAccountType = "";
        String expression = app+"/.*:";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            int charStart = matcher.start();
            int charEnd = matcher.end();

            for (int i = charStart+app.length()+1; i < charEnd-1; i++)
                returnAccountType += url.charAt(i);
        }

        return returnAccountType;
    }
	
}
