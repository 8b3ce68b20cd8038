/*
 * Static helpers with no shared state, so each method can be called alone and in any order. They
 * convert dates between a server text form (yyyy-MM-dd'T'...) and day/month/year display text, and
 * measure gaps between display date-time strings. They also validate text and CPF check digits,
 * hash strings to MD5 hex, and query connectivity. Others map a two-letter state code to and from
 * an index in 0 to 26 and read or lock the screen orientation. Most string inputs are dereferenced
 * without a null check, so null throws NullPointerException everywhere except isBlank.
 */
package br.com.fenbedex.participante.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.InputMismatchException;

public class Utils {

    /**
     * Character class of punctuation that hasSpecialChars looks for; inside the brackets the
     * square brackets are escaped and the other listed symbols are literal.
     */
    private static final String SPECIAL_CHARS_PATTERN = "[~#@*+%{}<>\\[\\]|\"'_^$&():;?!,]";

    public static boolean hasSpecialChars(String string) {
        // Wrapping the class in ".*" lets matches(), which must cover the whole string, succeed
        // when a listed symbol appears anywhere: "abc!" gives true and "abc" gives false.
        return string.matches(".*" + SPECIAL_CHARS_PATTERN + ".*");
    }


    public static boolean isBlank(String text) {
        if (text == null) return true;
        // Whitespace-only text such as "  " counts as blank once trimmed.
        return text.trim().isEmpty();
    }

    public static String stringDateFormat(String dataString) {
        // Keeps only the part before "T" and reverses its dash-separated fields, so
        // "yyyy-MM-dd'T'..." becomes "dd/MM/yyyy"; text with fewer than two dashes throws
        // ArrayIndexOutOfBoundsException at the [2] index.
        String[] dataArray = dataString.split("T");
        String[] newDataFormat = dataArray[0].split("-");
        return newDataFormat[2] + "/" + newDataFormat[1] + "/" + newDataFormat[0];
    }

    public static String stringDateServerFormat(Date data) {
        // Formats in the device's default time zone, then appends a fixed time and a +0000 offset,
        // so the result carries the local calendar day rather than the exact instant held in data.
        String dateInString = new SimpleDateFormat("yyyy-MM-dd").format(data.getTime());
        return dateInString + "T03:00:00.000+0000";
    }

    public static Date dateFromString(String serverDateString) {
        // On parsing, the z letter also accepts an RFC 822 offset such as +0000, so text built by
        // stringDateServerFormat parses back.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
        Date date;
        try {
            date = format.parse(serverDateString);
        } catch (ParseException e) {
            // Unparseable text yields the epoch (Date(0)) instead of null, so callers always get a
            // Date and must treat that value as the failure case.
            date = new Date(0);
        }

        return date;
    }

    public static String stringDateSimpleFormat(Date data) {
        // Produces the same dd/MM/yyyy display shape that stringDateFormat builds from server
        // text, here from a Date in the default time zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(data.getTime());
    }

    //Makes date as in format dd/MM/yyyy HH:mm given a Calendar
    public static String dateTimeFromCalendar(Calendar date) {

        // Fields are appended as plain ints without zero padding, so minute 5 gives ":5" rather
        // than ":05". SimpleDateFormat and Integer.valueOf in the methods below still read such
        // unpadded numbers.
        String formatedDate = "";

        formatedDate += date.get(Calendar.DAY_OF_MONTH); //dd
        formatedDate += "/";
        // Calendar.MONTH is zero-based, hence the +1.
        formatedDate += date.get(Calendar.MONTH) + 1; //MM
        formatedDate += "/";
        formatedDate += date.get(Calendar.YEAR); //yyyy
        formatedDate += " ";
        formatedDate += date.get(Calendar.HOUR_OF_DAY); //HH
        formatedDate += ":";
        formatedDate += date.get(Calendar.MINUTE); //mm

        return formatedDate;

    }

    /**
     * Expects both strings as "dd/MM/yyyy HH:mm" and returns fromDate minus toDate in minutes when
     * that lies in 0 to 14, counting months as 30 days and years as 360. A missing space or colon
     * throws ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
     */
    public static int differenceInMinutes(String fromDate, String toDate) {

        // 100 is the sentinel returned for an empty toDate and for any gap outside 0 to 14.
        int diferenca = 100;

        if (toDate.equals("")) {
            diferenca = 100;
        } else {
            String[] fDate = fromDate.split(" ");
            String[] fDiasDate = fDate[0].split("/");
            String[] fHorasDate = fDate[1].split(":");

            String[] tDate = toDate.split(" ");

            String[] tDiasDate = tDate[0].split("/");
            String[] tHorasDate = tDate[1].split(":");

            int value1, value2;

            value1 = Integer.valueOf(fHorasDate[1]);
            value2 = Integer.valueOf(tHorasDate[1]);

            // A field of fromDate smaller than toDate's borrows from the coarser fields, which are
            // only added while the total stays under 15. A total outside 0 to 14 gives 100.
            diferenca = value1 - value2;

            // Example: from 10:05 to 09:58 on the same day, minutes give 5 - 58 = -53 and hours
            // add (10 - 9) * 60 = 60, making 7. Equal days, months and years then add nothing, so
            // 7 is returned.
            if (diferenca < 15) {
                value1 = Integer.valueOf(fHorasDate[0]);
                value2 = Integer.valueOf(tHorasDate[0]);

                diferenca += (value1 - value2) * 60;

                if (diferenca < 15) {
                    value1 = Integer.valueOf(fDiasDate[0]);
                    value2 = Integer.valueOf(tDiasDate[0]);

                    diferenca += (value1 - value2) * 24 * 60;

                    if (diferenca < 15) {
                        value1 = Integer.valueOf(fDiasDate[1]);
                        value2 = Integer.valueOf(tDiasDate[1]);

                        diferenca += (value1 - value2) * 30 * 24 * 60;

                        if (diferenca < 15) {
                            value1 = Integer.valueOf(fDiasDate[2]);
                            value2 = Integer.valueOf(tDiasDate[2]);

                            diferenca += (value1 - value2) * 12 * 30 * 24 * 60;

                        }
                    }
                }
            }

            // Example: from minute 40 to minute 10 in the same hour gives 30 at once, the coarser
            // fields are never added, and this check turns it into 100.
            if (diferenca < 0 || diferenca >= 15) {
                diferenca = 100;
            }

        }

        return diferenca;


    }


    /**
     * Returns true when toDate is at least 24 hours after fromDate, both parsed as "dd/MM/yyyy
     * HH:mm". An empty fromDate is replaced by a fixed early default, so a current toDate then
     * counts as another day.
     */
    public static boolean isAnotherDay(String fromDate, String toDate) {

        DateFormat df;
        Date dateFrom = null;
        Date dateTo = null;

        boolean result = false;

        if (fromDate.equals("")) {
            fromDate = "1/1/2000 21:00";
        }

        df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // A parse failure is only printed. dateTo stays null whether fromDate or toDate failed, so
        // the method returns false.
        try {
            dateFrom = df.parse(fromDate);
            dateTo = df.parse(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dateFrom != null && dateTo != null) {

            // 86,400,000 ms fits in an int, so the int product does not overflow before widening
            // to long.
            long timeOneDay = 60 * 60 * 24 * 1000;

            // Compares elapsed milliseconds, not calendar days: 23:00 to 08:00 the next day gives
            // false, while exactly 24 hours later gives true.
            if ((dateFrom.getTime() + timeOneDay) <= dateTo.getTime()) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;

    }

    //Generate md5 keys
    final public static String md5(final String s) {

        // Returns the digest as 32 upper-case hex characters, or an empty string when the MD5
        // provider is unavailable.
        final String MD5 = "MD5";
        String returnString = "";

        try {

            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            // getBytes() uses the platform default charset, so non-ASCII input gives the same hash
            // only on devices sharing that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0 to 255 before hex conversion. A
                // byte 0x0A gives "a", which the loop pads to "0a", so every byte takes exactly
                // two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) {
                    h = "0" + h;
                }

                hexString.append(h);
            }

            // Upper-casing runs once at the end, turning "0a" into "0A".
            returnString = hexString.toString().toUpperCase();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return returnString;

    }

    /**
     * Rewrites two fixed insecure host prefixes to secure ones. A URL containing neither prefix
     * comes back unchanged.
     */
    public static String replaceForHttps(String url) {
        return url.replace("http://static.cdn-rewards.example", "https://www.rewards-portal.example")
                .replace("http://qa.static.cdn-rewards.example", "https://qa.rewards-portal.example");
    }


    /**
     * Strips dots and dashes, rejects any length other than 11 and the ten repeated-digit strings,
     * then recomputes both check digits and compares them with positions 9 and 10.
     */
    public static Boolean isValidCpf(String CPF)
    {

        // considera-se erro CPF's formados por uma sequencia de numeros iguais
        String s = CPF.replace(".", "").replace("-", "");

        if (s.equals("00000000000") ||
                s.equals("11111111111") ||
                s.equals("22222222222") || s.equals("33333333333") ||
                s.equals("44444444444") || s.equals("55555555555") ||
                s.equals("66666666666") || s.equals("77777777777") ||
                s.equals("88888888888") || s.equals("99999999999") ||
                (s.length() != 11))
            return false;

        Boolean status;

        try {
            char dig10, dig11;
            int sm, i, r, num, peso;

            // "try" - protege o código para eventuais erros de conversao de tipo (int)
            sm = 0;
            // First check digit: the first nine digits are weighted 10 down to 2 and summed, and r
            // = 11 - sum % 11 becomes the digit, with 10 or 11 mapped to '0'. Example: digits 1 to
            // 9 sum to 10+18+24+28+30+30+28+24+18 = 210; 210 % 11 = 1, r = 10, so '0'.
            peso = 10;
            for (i = 0; i < 9; i++)
            {
                // converte o i-esimo caractere do CPF em um numero:
                // por exemplo, transforma o caractere '0' no inteiro 0
                // (48 eh a posicao de '0' na tabela ASCII)
                num = s.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig10 = '0';
            else
                dig10 = (char)(r + 48); // converte no respectivo caractere numerico

            // Calculo do 2o. Digito Verificador
            sm = 0;
            // Second check digit repeats the rule over the first ten digits with weights 11 down
            // to 2, so it also covers the first check digit. Continuing with "1234567890":
            // 11+20+27+32+35+36+35+32+27+0 = 255; 255 % 11 = 2, r = 9, so "12345678909" passes.
            peso = 11;
            for (i = 0; i < 10; i++)
            {
                num = s.charAt(i) - 48;
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11))
                dig11 = '0';
            else
                dig11 = (char)(r + 48);

            // Verifica se os digitos calculados conferem com os digitos informados.
            if ((dig10 == s.charAt(9)) && (dig11 == s.charAt(10)))
                status = true;
            else
                status = false;
        }
        catch (InputMismatchException erro)
        {
            status = false;
        }

        return status;

    }

    /**
     * Returns true as soon as any network listed by ConnectivityManager is CONNECTED. A missing
     * service or a null list gives false.
     */
    public static boolean isOnline(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }


    public static void unregisterInBackground(Context context) {
    }


    /**
     * Maps 0 to 26 to two-letter codes in the same order estadoToId uses, so the two are inverses,
     * and any other id gives "". The order is alphabetical except that RS (20) comes before RO and
     * RR.
     */
    public static String idToEstado(int estadoId) {

        String estado = "";

        switch (estadoId) {

            case 0:
                estado = "AC";
                break;
            case 1:
                estado = "AL";
                break;
            case 2:
                estado = "AM";
                break;
            case 3:
                estado = "AP";
                break;
            case 4:
                estado = "BA";
                break;
            case 5:
                estado = "CE";
                break;
            case 6:
                estado = "DF";
                break;
            case 7:
                estado = "ES";
                break;
            case 8:
                estado = "GO";
                break;
            case 9:
                estado = "MA";
                break;
            case 10:
                estado = "MG";
                break;
            case 11:
                estado = "MS";
                break;
            case 12:
                estado = "MT";
                break;
            case 13:
                estado = "PA";
                break;
            case 14:
                estado = "PB";
                break;
            case 15:
                estado = "PE";
                break;
            case 16:
                estado = "PI";
                break;
            case 17:
                estado = "PR";
                break;
            case 18:
                estado = "RJ";
                break;
            case 19:
                estado = "RN";
                break;
            case 20:
                estado = "RS";
                break;
            case 21:
                estado = "RO";
                break;
            case 22:
                estado = "RR";
                break;
            case 23:
                estado = "SC";
                break;
            case 24:
                estado = "SE";
                break;
            case 25:
                estado = "SP";
                break;
            case 26:
                estado = "TO";
                break;
        }

        return estado;
    }


    public static boolean isProduction() {
        return "PRODUCTION".equals("PRODUCTION");
    }

    /**
     * Exact, case-sensitive match: an unknown or lower-case code returns -1.
     */
    public static int estadoToId(String estado) {

        int id = -1;

        if (estado.equals("AC")) {
            id = 0;
        } else if (estado.equals("AL")) {
            id = 1;
        } else if (estado.equals("AM")) {
            id = 2;
        } else if (estado.equals("AP")) {
            id = 3;
        } else if (estado.equals("BA")) {
            id = 4;
        } else if (estado.equals("CE")) {
            id = 5;
        } else if (estado.equals("DF")) {
            id = 6;
        } else if (estado.equals("ES")) {
            id = 7;
        } else if (estado.equals("GO")) {
            id = 8;
        } else if (estado.equals("MA")) {
            id = 9;
        } else if (estado.equals("MG")) {
            id = 10;
        } else if (estado.equals("MS")) {
            id = 11;
        } else if (estado.equals("MT")) {
            id = 12;
        } else if (estado.equals("PA")) {
            id = 13;
        } else if (estado.equals("PB")) {
            id = 14;
        } else if (estado.equals("PE")) {
            id = 15;
        } else if (estado.equals("PI")) {
            id = 16;
        } else if (estado.equals("PR")) {
            id = 17;
        } else if (estado.equals("RJ")) {
            id = 18;
        } else if (estado.equals("RN")) {
            id = 19;
        } else if (estado.equals("RS")) {
            id = 20;
        } else if (estado.equals("RO")) {
            id = 21;
        } else if (estado.equals("RR")) {
            id = 22;
        } else if (estado.equals("SC")) {
            id = 23;
        } else if (estado.equals("SE")) {
            id = 24;
        } else if (estado.equals("SP")) {
            id = 25;
        } else if (estado.equals("TO")) {
            id = 26;
        }

        return id;
    }


    /**
     * Method for determining if the device is in portrait mode or not.
     *
     * @param context : The context of the application
     * @return True if the device's screen is in portrait mode
     */
    public static boolean isPortrait(Context context) {

        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

    }

    /**
     * Locks the activity to its current orientation family, and any non-landscape configuration
     * pins portrait. Reverse variants are never requested here, so a device held upside down is
     * shown in the normal form.
     */
    public static void pinOrientation(Activity self) {

        Configuration orientationMode = self.getResources().getConfiguration();

        if (orientationMode.orientation == Configuration.ORIENTATION_LANDSCAPE)
            self.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            self.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Works out the device's natural orientation from the current rotation and screen dimensions.
     * It then maps the rotation to one of four ActivityInfo constants, including the reverse ones.
     */
    public static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // Example: a phone rotated 90 degrees reporting 1920 by 1080 has width > height with
            // ROTATION_90, so it is naturally portrait and the result is
            // SCREEN_ORIENTATION_LANDSCAPE.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // A landscape-natural device reports ROTATION_90 when held upright, so that rotation
            // maps to portrait here. A square screen also falls into this branch.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }
}
