package br.com.bellalio.oicolaborador.utils;

/**
 * Check-digit validation of a CPF (11 digits) or CNPJ (14 digits), digits only.
 */
public class ValidarDocumento {

    private static final int[] CPF_WEIGHTS = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final int[] CNPJ_WEIGHTS = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * True when the text is a valid CPF or CNPJ; numbers made of one repeated digit are invalid.
     */
    public static boolean check(String digits) {
        if (digits == null || !digits.matches("\\d{11}|\\d{14}") || digits.matches("(\\d)\\1*")) {
            return false;
        }
        int[] weights = digits.length() == 11 ? CPF_WEIGHTS : CNPJ_WEIGHTS;
        int n = digits.length() - 2;
        return digit(digits, n, weights) == digits.charAt(n) - '0'
                && digit(digits, n + 1, weights) == digits.charAt(n + 1) - '0';
    }

    /**
     * Check digit for the first len digits, using the last len weights.
     */
    private static int digit(String digits, int len, int[] weights) {
        int sum = 0;
        int offset = weights.length - len;
        for (int i = 0; i < len; i++) {
            sum += (digits.charAt(i) - '0') * weights[offset + i];
        }
        int rest = sum % 11;
        return rest < 2 ? 0 : 11 - rest;
    }
}
