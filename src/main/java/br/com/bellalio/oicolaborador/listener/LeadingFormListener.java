/*
 * One callback that asks its implementer to reset a form.
 */
package br.com.bellalio.oicolaborador.listener;

public interface LeadingFormListener {
    void resetLeadingForm();
}
