/*
 * Robolectric tests for ValidatedEditText, built in code from an attribute set that names a mask
 * and a validation regex. Text is typed one character at a time into the inner EditText so the
 * mask reformats it after each key, just as it would on a device. The tests then compare the
 * formatted text, the unmasked real value and the validation result, and also check the error
 * colour on the label, state survival and password hiding.
 */
package br.com.fenbedex.participante.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Parcelable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.fenbedex.participante.R;

@RunWith(RobolectricTestRunner.class)
public class ValidatedEditTextTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ValidatedEditText field(String mask, String regex) {
        // The regex attribute can be a string resource reference such as
        // "@string/cpf_format_regex" or a literal pattern such as "\d{14}".
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maskFormat, mask)
                .addAttribute(R.attr.validationREGEX, regex)
                .build();
        ValidatedEditText field = new ValidatedEditText(activity, attrs);
        // View state is saved and restored by id, and every field built here gets the same id, so
        // a second field can pick up the first one's saved state.
        field.setId(R.id.floating_label_edit_text + 1000);
        return field;
    }

    /** Types the text one key at a time, as the keyboard does. */
    private static void type(ValidatedEditText field, String text) {
        EditText editText = field.getEditText();
        for (char c : text.toCharArray()) {
            // Each character goes in at the cursor after the last reformat, so the cursor position
            // the mask leaves behind decides where the next key lands.
            editText.getText().insert(editText.getSelectionEnd(), String.valueOf(c));
        }
    }

    private static boolean valid(ValidatedEditText field) {
        // isValidationConfirmed reports the result of the last validateField call, so validation
        // has to run first.
        field.validateField();
        return field.isValidationConfirmed();
    }

    @Test
    public void eachMaskShowsItsFormatAndValidatesTheUnmaskedValue() {
        // mask, regex, typed, shown, real value, a bad value
        String[][] cases = {
                {"CEP", "@string/CEP_format_regex", "01310100", "01310-100", "01310100", "0131"},
                {"CPF", "@string/cpf_format_regex", "12345678901", "123.456.789-01", "12345678901", "1234567"},
                {"TELEFONE", "@string/phone_format_regex", "1133334444", "(11) 3333-4444", "1133334444", "113333"},
                {"CELULAR", "@string/cellPhone_format_regex", "11987654321", "(11) 98765-4321", "11987654321", "1198765"},
                {"CNPJ", "\\d{14}", "11222333000181", "11.222.333/0001-81", "11222333000181", "112223"},
                {"CARTAO", "@string/cardNumber_format_regex", "4111111111111111", "4111 1111 1111 1111", "4111111111111111", "41111111"},
                {"MOEDA", "\\d+", "0123456", "R$ 1.234,56", "123456", "abc"},
                {"NUMERO", "\\d{4}", "1a2b34", "1234", "1234", "12"},
                {"VALIDA_CPF", "@string/cpf_last_3_digits_regex", "1234", "123", "123", "12"},
                {"NOME", "@string/name_format_regex", "Ana1 Maria", "Ana Maria", "Ana Maria", "12"},
                {"NONE", "@string/email_format_regex", "ana@exemplo.com.br", "ana@exemplo.com.br", "ana@exemplo.com.br", "ana@"},
        };
        // In MOEDA, "0123456" loses its leading zero and the last two digits become cents ("R$
        // 1.234,56"); NUMERO and NOME drop the characters they reject, and VALIDA_CPF keeps only
        // the first three digits.
        for (String[] c : cases) {
            ValidatedEditText good = field(c[0], c[1]);
            type(good, c[2]);
            assertEquals(c[0], c[3], good.getText());
            assertEquals(c[0], c[4], good.getRealValue());
            assertTrue(c[0], valid(good));

            ValidatedEditText bad = field(c[0], c[1]);
            type(bad, c[5]);
            assertFalse(c[0] + " accepted " + c[5], valid(bad));

            // A field with nothing typed must fail validation for every mask.
            assertFalse(c[0] + " accepted an empty field", valid(field(c[0], c[1])));
        }
    }

    @Test
    public void aFailedValidationShowsTheErrorUntilTheFieldIsFocused() {
        ValidatedEditText cpf = field("CPF", "@string/cpf_format_regex");
        activity.setContentView(cpf);
        TextView label = (TextView) cpf.findViewById(R.id.floating_label_hint);
        int red = activity.getResources().getColor(R.color.error_red);

        type(cpf, "123");
        cpf.validateField();
        // "123" is an incomplete CPF, so validation fails and the label turns red.
        assertEquals(red, label.getCurrentTextColor());

        cpf.getEditText().requestFocus();
        // Focusing the input resets the label to gray, without validating again.
        assertEquals(activity.getResources().getColor(R.color.gray_text_color), label.getCurrentTextColor());

        // Erasing past a mask character takes the digit before it away too.
        type(cpf, "4");
        // After typing "4" the field shows "123.4"; deleting positions 3 to 5 removes both the dot
        // and the 4, so no stray mask character is left behind.
        cpf.getEditText().getText().delete(3, 5);
        assertEquals("123", cpf.getText());
        assertEquals("123", cpf.getRealValue());
    }

    @Test
    public void theFieldKeepsItsValueAndStateAcrossARecreation() {
        ValidatedEditText phone = field("TELEFONE", "@string/phone_format_regex");
        type(phone, "1133334444");
        phone.validateField();
        SparseArray<Parcelable> state = new SparseArray<Parcelable>();
        // The state is saved after validation, so the confirmed flag is stored along with the
        // text.
        phone.saveHierarchyState(state);

        ValidatedEditText restored = field("TELEFONE", "@string/phone_format_regex");
        restored.restoreHierarchyState(state);
        assertEquals("(11) 3333-4444", restored.getText());
        assertEquals("1133334444", restored.getRealValue());
        // The flag comes back with the state, and validateField is never called on the restored
        // field.
        assertTrue(restored.isValidationConfirmed());
    }

    @Test
    public void aPasswordFieldHidesWhatIsTyped() {
        // With no mask or regex attributes, the typeField "password" setting alone makes the input
        // hide its characters.
        ValidatedEditText password = new ValidatedEditText(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.typeField, "password").build());
        assertTrue(password.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
