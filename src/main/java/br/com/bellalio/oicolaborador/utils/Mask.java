/*
 * TextWatcher factories that reformat an EditText as the user types, using patterns where '#'
 * marks a digit slot and any other character is a literal separator. Each watcher strips the
 * input, rebuilds the masked string and writes it back. An isUpdating flag makes it ignore the
 * change event caused by its own setText. CNPJ_CPF_insert picks between two patterns by digit
 * count.
 */
package br.com.bellalio.oicolaborador.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class Mask {
	
	/**
	 * Strips only the separators . - / ( ); letters and spaces are kept.
	 */
	public static String unmask(String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
    }

    /**
     * Removes every non-digit, e.g. "123.456.789-01" becomes "12345678901".
     */
    public static String CNPJ_CPF_unmask(String s) {
        return s.replaceAll("[^0-9]*", "");
    }

    public static TextWatcher CNPJ_CPF_insert(final String cpfMask, final String cnpjMask, final EditText ediTxt) {
        return new TextWatcher() {
            // Set just before setText, so the echoed callback only records the new value in old
            // and returns instead of reformatting again.
            boolean isUpdating;
            String old = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String unmasked = CNPJ_CPF_unmask(s.toString());
                String mask = cpfMask;

                // Up to 11 digits use the CPF pattern and more use the CNPJ pattern; the switch
                // below restates the same choice for exactly 11 and 14 digits.
                if (unmasked.length() > 11) {
                    mask = cnpjMask;
                }

                switch (unmasked.length()) {
                    case 11:
                        mask = cpfMask;
                        break;
                    case 14:
                        mask = cnpjMask;
                        break;
                    default:
                        break;
                }

                if(isUpdating) {
                    old = unmasked;
                    isUpdating = false;
                    return;
                }

                String masked = "";
                char ar[] = mask.toCharArray();
                int index = 0;
                for (int i = 0; i < ar.length; i++) {

                    char c = ar[i];

                    // Literals are added while typing forwards; while deleting, they are added
                    // only until every digit is placed, so a trailing separator is dropped and
                    // backspace can remove it.
                    if (c != '#' && unmasked.length() > old.length() || c != '#'
                            && unmasked.length() < old.length()
                            && unmasked.length() != index) {
                        masked += c;
                    } else {
                        try {
                            masked += unmasked.charAt(index);
                            index++;
                        } catch (Exception e) {
                            // charAt throws once the digits run out, which ends the output there;
                            // e.g. the digits "1234" under "###.###.###-##" give "123.4".
                            break;
                        }
                    }
                }
                isUpdating = true;
                ediTxt.setText(masked);
                ediTxt.setSelection(masked.length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }

    public static TextWatcher insert(final String mask, final EditText ediTxt) {
        return new TextWatcher() {
            boolean isUpdating;
            String old = "";

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String unmasked = unmask(s.toString());

                if (isUpdating) {
                    old = unmasked;
                    isUpdating = false;
                    return;
                }

                String masked = "";
                char ar[] = mask.toCharArray();
                int index = 0;
                for (int i = 0; i < ar.length; i++) {

                    char c = ar[i];

                    // Unlike the CPF/CNPJ watcher, literals appear only when the text grew; on
                    // deletion, literal slots take digits instead, so "1234" under "###.###" shows
                    // as "1234".
                    if (c != '#' && unmasked.length() > old.length()) {
                        masked += c;
                    } else {
                        try {
                            masked += unmasked.charAt(index);
                            index++;
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
                isUpdating = true;
                ediTxt.setText(masked);
                ediTxt.setSelection(masked.length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }
}
