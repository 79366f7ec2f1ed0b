/*
 * Wires a LeadingView, a LeadingModel and the owning LeadingFragment together through listeners
 * and keeps no state of its own. View events go to the model, either for validation or for
 * database lookups. Model events come back to the view as field errors, dialogs or navigation.
 * Model handlers also write the validated lead into the fragment.
 */
package br.com.bellalio.oicolaborador.ui.mvp.leading;

import br.com.bellalio.mvparchitecture.ChangeEvent;
import br.com.bellalio.mvparchitecture.IChangeListener;
import br.com.bellalio.mvparchitecture.IListener;
import br.com.bellalio.oicolaborador.vo.CityVO;
import br.com.bellalio.oicolaborador.vo.LeadingVO;
import br.com.bellalio.oicolaborador.vo.StateVO;

import java.util.ArrayList;

public class LeadingPresenter {

    /**
     * Registers handlers on the view first, then on the model. The model handlers close over the
     * view and the fragment passed in here.
     */
    public static void bind(final LeadingFragment fragment,
                            final LeadingModel model,
                            final LeadingView view) {

        view.addListener(new IChangeListener<LeadingVO>() {
            @Override
            public void handle(ChangeEvent<LeadingVO> event) {
                // The view's object goes to validateLeadingForm. Its result arrives through the
                // LEADING_FORM_IS_VALID or LEADING_FORM_NOT_VALID handler below.
                LeadingVO leadingVO = event.get(LeadingView.ListenerTypes.BUTTON_NEXT_PRESSED);
                model.validateLeadingForm(leadingVO);
            }
        }, LeadingView.ListenerTypes.BUTTON_NEXT_PRESSED);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                // Builds one line for each failing flag the view has already computed. For
                // example, with an invalid name and a non-empty email that failed, the text is the
                // name line built from the lowercased name hint, followed by " - Email inválido".
                String messageToDisplay = "";

                if (!view.isNameValid) {
                    messageToDisplay += " - Informe o " + view.getHintTxtName().toLowerCase() + "\n";
                }
                if (!view.isPhoneValid) {
                    messageToDisplay += "- Informe o telefone \n";
                }
                // Business forms check CNPJ and all other forms check CPF, never both.
                if (view.typeEmpresarial) {
                    if (!view.isCNPJValid) {
                        messageToDisplay += " - CNPJ inválido \n";
                    }
                } else {
                    if (!view.isCPFValid) {
                        messageToDisplay += " - CPF inválido \n";
                    }
                }
                // Email is optional, so its flag only counts when the field has text.
                if (view.mTxtEmail.getText() != null && !view.mTxtEmail.getText().isEmpty() && !view.isMailValid) {
                    messageToDisplay += " - Email inválido";
                }

                // If every flag is true but the view still reported the form invalid, the model's
                // generic message is shown instead of an empty dialog.
                if (messageToDisplay.isEmpty()) {
                    messageToDisplay = model.getValidationErrorMessage();
                }
                view.displayMessageDialog(messageToDisplay);
            }
        }, LeadingView.ListenerTypes.BUTTON_NEXT_PRESSED_NOT_VALID);

        view.addListener(new IChangeListener<StateVO>() {
            @Override
            public void handle(ChangeEvent<StateVO> event) {
                StateVO ufVO =  event.get(LeadingView.ListenerTypes.STATE_ITEM_SELECTED);
                // The city query runs on the calling thread; then the list is shown and focus
                // moves to the city field.
                ArrayList<CityVO> cityVOs = model.getCityList(view.getContextForDB(), ufVO.getUfId());
                view.populateCityList(cityVOs);
                view.setFocusOnCityField();
            }
        }, LeadingView.ListenerTypes.STATE_ITEM_SELECTED);

        view.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                // Each text-validation handler only forwards the string, and the matching model
                // event carries the result back.
                String name =  event.get(LeadingView.ListenerTypes.TEXT_NAME_VALIDATION);
                model.validateNameField(name);
            }
        }, LeadingView.ListenerTypes.TEXT_NAME_VALIDATION);

        view.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String cnpj =  event.get(LeadingView.ListenerTypes.TEXT_CNPJ_VALIDATION);
                model.validateCNPJField(cnpj);
            }
        }, LeadingView.ListenerTypes.TEXT_CNPJ_VALIDATION);

        view.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String email =  event.get(LeadingView.ListenerTypes.TEXT_EMAIL_VALIDATION);
                model.validateEmailField(email);
            }
        }, LeadingView.ListenerTypes.TEXT_EMAIL_VALIDATION);

        view.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String phone =  event.get(LeadingView.ListenerTypes.TEXT_PHONE_VALIDATION);
                model.validatePhoneField(phone);
            }
        }, LeadingView.ListenerTypes.TEXT_PHONE_VALIDATION);

        view.addListener(new IChangeListener<Integer>() {
            @Override
            public void handle(ChangeEvent<Integer> event) {
                // The event value is not used; losing focus on CNPJ only moves focus to the state
                // field.
                view.setFocusOnStateField();
            }
        }, LeadingView.ListenerTypes.CNPJ_LOST_FOCUS);

        view.addListener(new IListener() {
            @Override
            public void handle() {
                // States are fetched from the database when the view reports it has loaded.
                ArrayList<StateVO> stateVOs = model.getStateList(view.getContextForDB());
                view.populateStateList(stateVOs);
            }
        }, LeadingView.ListenerTypes.LEADING_VIEW_DID_LOAD);


        // Model listeners

        model.addListener(new IChangeListener<LeadingVO>() {
            @Override
            public void handle(ChangeEvent<LeadingVO> event) {
                // The validated object is stored on the fragment before the view is asked to
                // navigate, so anything reading fragment.leadingVO during that step sees the new
                // data.
                fragment.leadingVO =  event.get(LeadingModel.ListenerTypes.LEADING_FORM_IS_VALID);
                view.navigateToProductSelection();
            }
        }, LeadingModel.ListenerTypes.LEADING_FORM_IS_VALID);

        model.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                // Shows the model's required-fields message in a dialog.
                String validationMessage =  event.get(LeadingModel.ListenerTypes.LEADING_FORM_NOT_VALID);
                view.displayMessageDialog(validationMessage);
            }
        }, LeadingModel.ListenerTypes.LEADING_FORM_NOT_VALID);

        model.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                // Each field handler passes the model's value straight to the view: null when
                // there is no error, the message otherwise.
                String validationMessage =  event.get(LeadingModel.ListenerTypes.LEADING_PHONE_FIELD_NOT_VALID);
                view.setPhoneFieldError(validationMessage);
            }
        }, LeadingModel.ListenerTypes.LEADING_PHONE_FIELD_NOT_VALID);

        model.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String validationMessage =  event.get(LeadingModel.ListenerTypes.LEADING_NAME_FIELD_NOT_VALID);
                view.setNameFieldError(validationMessage);
            }
        }, LeadingModel.ListenerTypes.LEADING_NAME_FIELD_NOT_VALID);

        model.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String validationMessage =  event.get(LeadingModel.ListenerTypes.LEADING_EMAIL_FIELD_NOT_VALID);
                view.setEmailFieldError(validationMessage);
            }
        }, LeadingModel.ListenerTypes.LEADING_EMAIL_FIELD_NOT_VALID);

        model.addListener(new IChangeListener<String>() {
            @Override
            public void handle(ChangeEvent<String> event) {
                String validationMessage =  event.get(LeadingModel.ListenerTypes.LEADING_CNPJ_FIELD_NOT_VALID);
                view.setCNPJFieldError(validationMessage);
            }
        }, LeadingModel.ListenerTypes.LEADING_CNPJ_FIELD_NOT_VALID);

    }
}
