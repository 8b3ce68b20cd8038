/*
 * Checks that a three-character entry matches the start of the number stored under
 * "numeroFenbedex" in the default SharedPreferences. It reports the outcome through an optional
 * callback.
 */
package br.com.fenbedex.participante.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class ThreeDigitValidatorHelper {
    private final int FIRST_THREE_FENBEDEX_NUMBER = 3;

    public void validateThreeDigit(Context ctx, String threeDigits, ThreeDigitValidationResponse threeDigitValidationResponse) {

        String numeroFenbedex = PreferenceManager.getDefaultSharedPreferences(ctx).getString("numeroFenbedex", "");

        // An empty or missing stored number makes startsWith false for any three-character input.
        // Input of any other length fails without the prefix check, and a null threeDigits throws
        // NullPointerException.
        if (threeDigits.length() == FIRST_THREE_FENBEDEX_NUMBER && numeroFenbedex.startsWith(threeDigits)) {
            if (threeDigitValidationResponse != null)
                threeDigitValidationResponse.OnSuccess();
        } else {
            if (threeDigitValidationResponse != null)
                threeDigitValidationResponse.OnFailure();
        }
    }

    public interface ThreeDigitValidationResponse {
        void OnSuccess();

        void OnFailure();
    }
}
