/*
 * Checks CPF and CNPJ check-digit validation, through ValidarDocumento on bare digits and through
 * ValidationUtil on punctuated numbers.
 */
package br.com.bellalio.oicolaborador.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationUtilTest {

    @Test
    public void checkDigitsOfCpfAndCnpjReadTheSameEverywhere() {
        assertTrue(ValidarDocumento.check("52998224725"));
        assertTrue(ValidarDocumento.check("11222333000181"));
        // The rejected cases alter one check digit of a valid number (the last, or the tenth of
        // eleven and thirteenth of fourteen). An all-ones number and a ten-digit number must fail
        // too.
        assertFalse(ValidarDocumento.check("52998224724"));
        assertFalse(ValidarDocumento.check("52998224735"));
        assertFalse(ValidarDocumento.check("11222333000180"));
        assertFalse(ValidarDocumento.check("11222333000191"));
        assertFalse(ValidarDocumento.check("11111111111"));
        assertFalse(ValidarDocumento.check("5299822472"));

        assertTrue(ValidationUtil.isCPF("529.982.247-25"));
        assertFalse(ValidationUtil.isCPF("529.982.247-24"));
        assertTrue(ValidationUtil.isValidCPF("390.533.447-05"));
        assertFalse(ValidationUtil.isValidCPF("390.533.447-06"));
        assertTrue(ValidationUtil.isCNPJ("11.222.333/0001-81"));
        assertFalse(ValidationUtil.isCNPJ("11.222.333/0001-71"));
    }
}
