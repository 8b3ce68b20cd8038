/*
 * Builds TextWatchers that reformat a ValidatedEditText while the user types. Each factory returns
 * a MaskWatcher whose mask turns the raw text into the shown form. afterTextChanged applies the
 * mask, passes the result of unmask to setRealValue, and rewrites the field only when the text
 * changes. A flag makes it ignore the change caused by its own setText.
 */
package br.com.fenbedex.participante.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.fenbedex.participante.widget.ValidatedEditText;

/**
 * Input masks for ValidatedEditText. Each watcher rewrites the shown text with its mask and hands
 * the unmasked value to the field (setRealValue), which validateField checks.
 */
public class AppMask {

	/**
	 * '#' takes one digit, any other character of the mask is shown as is. E.g. "#####-###" shows
	 * "01310-100" and keeps "01310100".
	 */
	public static TextWatcher insert(final String mask, final ValidatedEditText view) {
		return new MaskWatcher(view) {
			@Override
			String mask(String text) {
				// Non-digits are removed first, so mask characters already in the text are not
				// read as input.
				return applyMask(mask, text.replaceAll("[^0-9]", ""));
			}
		};
	}

	/**
	 * "(##) ####-####" up to 10 digits, "(##) #####-####" for 11.
	 */
	public static TextWatcher insertCellphoneMask(final ValidatedEditText view) {
		return new MaskWatcher(view) {
			@Override
			String mask(String text) {
				String digits = text.replaceAll("[^0-9]", "");
				// The layout depends on the digit count: "1133334444" shows "(11) 3333-4444" and
				// "11999998888" shows "(11) 99999-8888". applyMask drops any digits past the
				// eleventh.
				return applyMask(digits.length() > 10 ? "(##) #####-####" : "(##) ####-####", digits);
			}
		};
	}

	/**
	 * Groups of four digits: "#### #### #### ####".
	 */
	public static TextWatcher insertCardNumberVisibleMask(ValidatedEditText view) {
		return insert("#### #### #### ####", view);
	}

	/**
	 * The digits are cents: "123456" shows "R$ 1.234,56".
	 */
	public static TextWatcher insertCurrencyMask(final ValidatedEditText view) {
		return new MaskWatcher(view) {
			@Override
			String mask(String text) {
				// Leading zeros are removed, so erasing down to "0" empties the field.
				String digits = text.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
				if (digits.length() == 0) {
					return "";
				}
				// Padded to at least three digits so there is always a reais digit: "5" becomes
				// "005" and shows "R$ 0,05".
				while (digits.length() < 3) {
					digits = "0" + digits;
				}
				StringBuilder reais = new StringBuilder(digits.substring(0, digits.length() - 2));
				// Dots are inserted from the right every three digits, stopping before index 0.
				// "1234" becomes "1.234", "1234567" becomes "1.234.567", and "123" gets none.
				for (int i = reais.length() - 3; i > 0; i -= 3) {
					reais.insert(i, '.');
				}
				return "R$ " + reais + "," + digits.substring(digits.length() - 2);
			}
		};
	}

	/**
	 * Digits only.
	 */
	public static TextWatcher insertNumberMask(final ValidatedEditText view) {
		return new MaskWatcher(view) {
			@Override
			String mask(String text) {
				return text.replaceAll("[^0-9]", "");
			}
		};
	}

	/**
	 * Letters (accented ones too) and spaces only.
	 */
	public static TextWatcher insertAlphabeticalMask(final ValidatedEditText view) {
		return new MaskWatcher(view) {
			@Override
			String mask(String text) {
				// Letters of any script and plain spaces are kept; digits and punctuation are
				// removed.
				return text.replaceAll("[^\\p{L} ]", "");
			}

			@Override
			String unmask(String masked) {
				// Overrides the digit-only unmask, which would reduce a name to an empty value.
				return masked;
			}
		};
	}

	/**
	 * Places the digits in the mask and stops after the last digit, so erasing works past the
	 * mask's own characters.
	 */
	static String applyMask(String mask, String digits) {
		StringBuilder out = new StringBuilder();
		int d = 0;
		// The loop ends at whichever runs out first. Digits beyond the mask's '#' count are
		// dropped, and mask characters after the last digit are not added. For example,
		// "#####-###" with "01310" gives "01310", not "01310-".
		for (int i = 0; i < mask.length() && d < digits.length(); i++) {
			char c = mask.charAt(i);
			if (c == '#') {
				out.append(digits.charAt(d++));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private abstract static class MaskWatcher implements TextWatcher {
		private final ValidatedEditText mView;
		/**
		 * True while afterTextChanged writes the masked text, so the nested call that setText
		 * triggers returns at once instead of recursing.
		 */
		private boolean isUpdating;

		MaskWatcher(ValidatedEditText view) {
			mView = view;
		}

		abstract String mask(String text);

		String unmask(String masked) {
			return masked.replaceAll("[^0-9]", "");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isUpdating) {
				return;
			}
			String masked = mask(s.toString());
			// Runs on every change, even when the shown text already matches the mask.
			mView.setRealValue(unmask(masked));
			if (!masked.equals(s.toString())) {
				isUpdating = true;
				EditText editText = mView.getEditText();
				// Shifts the cursor by the change in length. Typing "1" after "01310" in
				// "#####-###" gives s "013101" with the cursor at 6; the mask gives "01310-1", so
				// the cursor moves to 7.
				int cursor = editText.getSelectionEnd() + masked.length() - s.length();
				editText.setText(masked);
				int length = editText.length();
				// Clamped to 0..length; when canMoveCursor is false, the cursor goes to the end
				// instead.
				editText.setSelection(mView.canMoveCursor() ? Math.max(0, Math.min(cursor, length)) : length);
				isUpdating = false;
			}
		}
	}
}
