/*
 * Builds the fixed list of service entries from Android string resources. The constructor calls
 * one builder per entry; each builder reads its title, an optional header and the label and URL
 * pairs for its web pages from the Context and wraps them in a ServiceItemVO. The result is held
 * in one list that getServiceItemVOs exposes.
 */
package br.com.bellalio.oicolaborador.vo;

import android.content.Context;

import br.com.bellalio.oicolaborador.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de servicos
 * No momento os servicos estao estaticos
 */
public class ServiceListVO {

    private List<ServiceItemVO> serviceItemVOs = new ArrayList<>();

    public ServiceListVO (Context context) {
        // The order of these four adds is the order of the returned list: vans, addresses, service
        // channels, then televendas.
        serviceItemVOs.add(getServiceVans(context));
        serviceItemVOs.add(getServiceEnderecos(context));
        serviceItemVOs.add(getServiceCanaisAtendimento(context));
        serviceItemVOs.add(getServiceTelevendas(context));

    }

    public List<ServiceItemVO> getServiceItemVOs() {
        // Returns the internal list itself, so changes by callers change this object.
        return serviceItemVOs;
    }

    private ServiceItemVO getServiceCanaisAtendimento(Context context) {
        String title = context.getString(R.string.lbl_service_canais_atendimentos);
        // This entry's header comes from the lbl_service_telefones string, not from the title.
        String header = context.getString(R.string.lbl_service_telefones);

        List<WebViewVo> webviews = new ArrayList<>();
        // Two pages, internal and external, each a label and URL pair from resources.
        webviews.add(new WebViewVo(context.getString(R.string.lbl_service_canais_atendimentos_interno), context.getString(R.string.url_service_canais_atendimentos_interno)));
        webviews.add(new WebViewVo(context.getString(R.string.lbl_service_canais_atendimentos_externo), context.getString(R.string.url_service_canais_atendimentos_externo)));

        return new ServiceItemVO(ServiceItemVO.ServiceType.CANAIS_ATENDIMENTO, title, header, webviews);
    }

    private ServiceItemVO getServiceTelevendas(Context context) {
        String title = context.getString(R.string.lbl_service_televendas);

        List<WebViewVo> webviews = new ArrayList<>();
        webviews.add(new WebViewVo(context.getString(R.string.lbl_service_televendas), context.getString(R.string.url_service_televendas)));

        // A null header means this entry carries no header text.
        return new ServiceItemVO(ServiceItemVO.ServiceType.TELEVENDAS, title, null, webviews);
    }

    private ServiceItemVO getServiceEnderecos(Context context) {
        String title = context.getString(R.string.lbl_service_enderecos);

        List<WebViewVo> webviews = new ArrayList<>();
        webviews.add(new WebViewVo(context.getString(R.string.title_service_interno_enderecos), context.getString(R.string.url_service_interno_enderecos)));

        return new ServiceItemVO(ServiceItemVO.ServiceType.ENDERECOS, title, null, webviews);
    }

    private ServiceItemVO getServiceVans(Context context) {
        String title = context.getString(R.string.lbl_service_vans);
        String header = context.getString(R.string.lbl_service_utilities);

        List<WebViewVo> webviews = new ArrayList<>();
        // The vans entry gets an empty page list, so it carries a header and title but no web
        // pages.
        return new ServiceItemVO(ServiceItemVO.ServiceType.HORARIOS_VANS, title, header, webviews);
    }

    private ServiceItemVO getServiceBi(Context context) {
        String title = context.getString(R.string.lbl_service_bi);

        List<WebViewVo> webviews = new ArrayList<>();
        // Like vans, the BI entry has no pages and no header.
        return new ServiceItemVO(ServiceItemVO.ServiceType.BI, title, null, webviews);
    }

}
