package br.com.bellalio.oicolaborador.ui.mvp.searchresultdetail;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.oicolaborador.http.DefaultCallback;
import br.com.bellalio.oicolaborador.http.Service;
import br.com.bellalio.oicolaborador.ui.fragment.BaseFragment;
import br.com.bellalio.oicolaborador.ui.mvp.search.SearchFragment;
import br.com.bellalio.oicolaborador.utils.AnalyticsUtils;
import br.com.bellalio.oicolaborador.utils.PermissionUtils;
import br.com.bellalio.oicolaborador.utils.PrefsWrapper;
import br.com.bellalio.oicolaborador.utils.ProfileUtils;
import br.com.bellalio.oicolaborador.vo.RegisterSendSmsRequestVO;
import br.com.bellalio.oicolaborador.vo.SearchResultVO;
import br.com.bellalio.oicolaborador.vo.UserProfileVO;

/**
 * Classe responsável em suportar e gerenciar os eventos da tela de
 * detalhes do resultado da busca
 */
public class SearchResultDetailFragment extends BaseFragment {

    // parâmetros
    public static final String SEARCH_RESULT_PARAMETER = "kSearchResultDetailsIntent";

    /**
     * Only CALL_PHONE is requested here. ACTION_CALL dials straight away and needs it, while the
     * SMS and e-mail intents only open other apps.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};
    /**
     * Lets onRequestPermissionsResult tell this request apart from other results delivered to the
     * fragment.
     */
    private static final int REQUEST_CODE_PERMISSION_CALL = 102;

    // mapeando modelo e e visão
    private SearchResultDetailModel mModel;
    private SearchResultDetailView mView;
    private View view;

    private static SearchResultDetailFragment searchResultDetailFragment;

    public static SearchResultDetailFragment getInstance() {
        return searchResultDetailFragment == null ? new SearchResultDetailFragment() : searchResultDetailFragment;
    }

    /**
     * Evento chamado para gerar a visão a partir do conteúdo do layout e
     * pelo controlador
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once in onCreate and reused on every onCreateView call. A view can
        // have only one parent, so when the fragment view is recreated it is first detached from
        // the old container, or adding it again throws IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) mView.getView().getParent();
            if (parent != null) {
                parent.removeView(mView.getView());
            }
        } else {
            // Relies on onCreate having already run, which the fragment lifecycle guarantees, so
            // mView is set here.
            view = mView.getView();
        }

        return mView.getView();
    }

    /**
     * Evento de inicialização da classe
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AnalyticsUtils.sendTracker(getActivity(), "Busca por Colaborador Detalhe Resultado");

        mContext = getActivity();
        // recuperando os valores do intent do fragmento
        UserProfileVO profile = (UserProfileVO) getArguments().getSerializable(SearchFragment.PROFILE_IDENTIFIER);
        // getArguments() must be set and must hold both entries. A missing Bundle throws here, and
        // missing entries become null values that the model dereferences later.
        SearchResultVO searchResult = (SearchResultVO) getArguments().getSerializable(SEARCH_RESULT_PARAMETER);
    
        final PrefsWrapper prefs = new PrefsWrapper(mContext);
        // criando o modelo
        mModel = new SearchResultDetailModel(profile, searchResult, prefs);
        // criando a visão
        mView = new SearchResultDetailView(mContext);

        // Binding needs both the model and the view, so it must come after both are built. It
        // fills the view and wires every click.
        SearchResultDetailPresenter.bind(this, mModel, mView);
    }

    /**
     * Evento para a chamada do iniciador de intent para adicionar
     * um resultado de pesquisa na listas de contatos do sistema
     */
    public void startAddToContactsIntent(String name, String cellphone, String email) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, cellphone);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        startActivity(intent);
    }

    /**
     * Evento para a chamada do iniciador de intent para efetuar uma
     * chamada a partir do número de telefone
     */
    public void startCallPhoneIntent(String cellphone) {
        // Runtime permissions exist only from API 23. Older versions grant CALL_PHONE at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.authorizedPermissions(getContext(), PERMISSIONS)) {

                // Returns without calling. The call is retried from onRequestPermissionsResult
                // once the user grants the permission.
                requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSION_CALL);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cellphone));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because PERMISSIONS holds a single entry. An empty
        // array means the request was interrupted, and a denial makes no call.
        if (requestCode == REQUEST_CODE_PERMISSION_CALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Retries with the model's number. Every caller passes that same number, so this
                // dials the contact the user tapped.
                startCallPhoneIntent(mModel.getResultCellphone());
            }
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * Evento para a chamada do iniciador de intent para efetuar o envio
     * de um e-mail
     */
    public void startSendEmailIntent(String email) {
        // fromParts encodes the address as the mailto part. The chooser makes the user pick an app
        // each time instead of using a default.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        startActivity(Intent.createChooser(intent, "Enviar email..."));
    }

    /**
     * Evento para a chamada do iniciador de intent para enviar um SMS
     */
    public void startSendSmsIntent(String cellphone) {
        // Opens a messaging app with the recipient filled in. Nothing is sent from here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", cellphone, null));
        startActivity(intent);
    }

    /**
     * Evento usado para registrar o SMS enviado
     */
    protected void registerSendSms(long userId) {
        // The sender is the logged-in user and the receiver is the search result, both passed as
        // strings.
        String user_from = ProfileUtils.getCurrentUserId(getContext());
        String user_to = String.valueOf(userId);

        // The request is queued and its outcome is ignored by the callback.
        Service.getApi().registerSendSMS(new RegisterSendSmsRequestVO(user_from, user_to))
                .enqueue(new RegisterSendSmsCallback());
    }

    /**
     * Being static, the pending request holds no reference to the fragment.
     */
    private static class RegisterSendSmsCallback extends DefaultCallback.VoidT {

        @Override
        public void onSuccess(Void s) {
            
        }

        @Override
        public void onFailure(Throwable throwable) {
            
        }
    }
}
