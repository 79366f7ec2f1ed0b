package br.com.bellalio.oicolaborador.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe para validar informações em geral.
 */
public class ValidationUtil {
	
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * This allows 10 to 13 digits in total: a prefix of 2 to 4 digits, then 8 or 9 digits.
	 */
	private static final String MSISDN_PATTERN = "^[0-9]{2,4}[0-9]{8,9}$";

	private static final Pattern PATTERN_MSISDN = Pattern.compile(MSISDN_PATTERN);
	private static Pattern pattern = Pattern.compile(EMAIL_PATTERN);
	private static Matcher matcher;

	/**
	 * Verifica se uma String é um CNPJ válido.
	 *
	 * @param cnpj A string para ser validada.
	 * @return <b>true</b> se a string é um CNPJ valido e <b>false</b> caso contrário.
	 * */
	public static boolean isCNPJ(String cnpj) 
	{
		// Fewer than 12 characters cannot hold the 12 base digits, so the input is rejected before
		// any substring call.
		if(cnpj.length()<12)
			return false;
		
		if(cnpj.substring(0, 1).equals(""))
			return false;

		// Any exception while parsing, such as substring on a value that became shorter than 12
		// after unmasking, is reported as false instead of being thrown.
		try {

			// The dots, slash and dash of the mask become spaces and are then removed, so a masked
			// CNPJ reduces to its 14 digits.
			String unmasked = cnpj.replace('.',' ');
			unmasked = unmasked.replace('/',' ');
			unmasked = unmasked.replace('-',' ');

			unmasked = unmasked.replaceAll(" ", "");

			String aux = unmasked.substring(0,12);


			if (unmasked.length() != 14) return false;

			char dig13, dig14;
			int sm, i, r, num, peso;

			sm = 0;
			peso = 2;
			char[] ss = unmasked.toCharArray();
			// The weights run from 2 up to 9, starting at the rightmost of the first 12 digits,
			// and restart at 2 after 9.
			for (i=11; i>=0; i--) {
				// converte o i-ésimo caractere do CNPJ em um número;
				// caracteres que não são dígitos são ignorados na soma
				num = (int)(ss[i] - 48);
				if (num >= 0 && num <= 9)
					sm = sm + (num * peso);
				peso = peso + 1;
				if (peso == 10)
					peso = 2;
			}

			// A remainder of 0 or 1 gives check digit 0; any other remainder gives 11 minus it,
			// e.g. remainder 3 gives 8.
			r = sm % 11;
			if ((r == 0) || (r == 1))
				dig13 = '0';
			else dig13 = (char)((11-r) + 48);

			aux = aux + (dig13 == 10? '0' : dig13)+"";

			sm = 0;
			peso = 2;
			ss = aux.toCharArray();
			// The second pass covers the 12 base digits plus the 13th digit just computed, so the
			// weights shift one place.
			for (i=12; i>=0; i--) {
				num = (int)(ss[i] - 48);
				if (num >= 0 && num <= 9)
					sm = sm + (num * peso);
				peso = peso + 1;
				if (peso == 10)
					peso = 2;
			}

			r = sm % 11;
			if ((r == 0) || (r == 1))
				dig14 = '0';
			else dig14 = (char)((11-r) + 48);


			// Both computed digits must match the last two characters of the unmasked value.
			if ((dig13 == unmasked.charAt(12)) && (dig14 == unmasked.charAt(13)))
			{

				return true;

			} else {

				return false;

			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Verifica se uma String é um CPF válido.
	 *
	 * @param cpf A string para ser validada.
	 * @return <b>true</b> se a string é um CPF valido, <b>false</b> se somente 
	 * 		os dígitos é valido ou <b>false</b> caso contrário.
	 * */
	public static boolean isCPF(String cpf) {
		if (cpf.length() == 0)
			return false;

		cpf = cpf.replace(".", "").replace("-", "");

		if (cpf.length() > 14)
			return false;

		cpf = cpf.replace(".", "").replace("-", "");

		return ValidarDocumento.check(cpf);
	}

	/**
	 * Verifica se uma String é um CPF, com ou sem máscara. Sem a máscara deve
	 * 		ser: XXXXXXXXXDD. Uma string vazia é considerada válida.
	 * */
	public static boolean isValidCPF(final String cpfComMascara) {
		final String cpf = unmaskCPF(cpfComMascara);
		
		if (TextUtils.isEmpty(cpf)) return true;
	    if (cpf.length() != 11) return false;

	    final int multiplicadoresPrimeiroDigito[] = { 11, 10, 9, 8, 7, 6, 5, 4, 3, 2 };
	    // Both digits share one weight array; calcularDigito takes only its last n entries, so 9
	    // digits use 10..2 and 10 digits use 11..2.
	    final int multiplicadoresSegundoDigito[] = multiplicadoresPrimeiroDigito;

	    Integer primeiroDigitoVerificador = calcularDigito(cpf.substring(0, 9), multiplicadoresPrimeiroDigito);
	    final Integer segundoDigitoVerificador = calcularDigito(cpf.substring(0, 9) + primeiroDigitoVerificador, multiplicadoresSegundoDigito);

	    return cpf.equals(cpf.substring(0, 9) + primeiroDigitoVerificador.toString() + segundoDigitoVerificador.toString());
	}
	
	/**
	 * Removes the CPF mask.
	 * */
	public static String unmaskCPF(String cpfComMascara) {
		return cpfComMascara.replace(".", "").replace("-", "");
	};

	/**
	 * Calcula um dígito verificador do CPF.
	 * */
	private static int calcularDigito(final String parteCpfInt, final int[] multiplicadores) {
	    int soma = 0;
	    for(int i = parteCpfInt.length()- 1; i >= 0; i--) {
	        // A non-digit character throws NumberFormatException, which this method does not
	        // catch.
	        int pos = Integer.parseInt(parteCpfInt.substring(i, i+1));
	        // The weights are aligned from the right: for 9 digits and 10 weights the offset is 1,
	        // so the first digit gets weight 10.
	        int posMult = multiplicadores[multiplicadores.length - parteCpfInt.length() + i];
	        soma = soma + pos * posMult;
	    }
	    // A sum mod 11 of 0 or 1 gives 11 or 10 here, and both become digit 0.
	    soma = 11 - soma % 11;
	    if (soma > 9) {
	        soma = 0;
	    }
	    return soma;
	}

	/**
	 * Verifica se uma String é um EMAIL.
	 * 
	 * @param email String para ser validada.
	 * @return <b>true</b> se a string é um EMAIL valido e <b>false</b> caso 
	 * 		contrário.
	 * */
	public static boolean isEmail(final String email) {
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Verifica se o MSISDN é válido.
	 * 	O MSISDN deve conter apenas dígitos, de 10 a 13 no total.
	 * */
	public static boolean isValidMsisdn(final String msisdn){
		if(StringUtils.isEmpty(msisdn)) {
			return false;
		}
		return PATTERN_MSISDN.matcher(msisdn).matches();
	}

	/**
	 * Método para calcular um texto em BASE 64
	 *
	 * @param text
	 * @return String com o texto em base64
	 */
	public static String getBase64(String text){
		String value = "";
		try {
			// Base64.DEFAULT wraps long output and ends it with a newline; if UTF-8 is
			// unsupported, the method returns "".
			value = Base64.encodeToString(text.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}
}
