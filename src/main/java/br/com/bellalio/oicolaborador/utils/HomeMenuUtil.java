/*
 * Fills in a home menu item from its key: each known key string gets a fixed numeric id from 1 to
 * 13, a drawable icon and a HomeOption, and any other key gets id 99 and an info icon. resolveMenu
 * changes the given object in place and returns that same object, so callers can use either
 * reference.
 */
package br.com.bellalio.oicolaborador.utils;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO;
import br.com.bellalio.oicolaborador.vo.HomeMenuItemVO.HomeOption;

public class HomeMenuUtil {
	
    /**
     * Key strings are compared against getKey() with equals, so matching is exact and
     * case-sensitive.
     */
    public static String EU_RESOLVO = "EU_RESOLVO";
    public static String EU_INDICO = "EU_INDICO";
    public static String EU_TO_DE_OLHO = "EU_TO_DE_OLHO";
    public static String EU_APONTO = "EU_APONTO";
    public static String CENTRAL_VENDAS = "CENTRAL_VENDAS";
    public static String OFERTAS = "OFERTAS";
    public static String SERVICOS = "SERVICOS";
    public static String BUSCA_COLABORADOR = "BUSCA_COLABORADOR";
    public static String BI_INFORMA = "BI_INFORMA";
    public static String FIQUE_POR_DENTRO = "FIQUE_POR_DENTRO";
    public static String CLUBE_DE_DESCONTOS = "CLUBE_DE_DESCONTOS";
    public static String GENTE_ATENDE = "GENTE_ATENDE";
    public static String CALENDARIO = "CALENDARIO";

    /**
     * menuItemVO must not be null; a null key matches no constant and falls through to the default
     * branch.
     */
    public static HomeMenuItemVO resolveMenu(HomeMenuItemVO menuItemVO) {
        // Ids follow this branch order, not the order of the constants above; e.g. EU_INDICO gets
        // 1 though EU_RESOLVO is declared first.
        if (EU_INDICO.equals(menuItemVO.getKey())) {
            menuItemVO.setId(1L);
            menuItemVO.setMenuIcon(R.drawable.ic_lead_active);
            menuItemVO.setOption(HomeOption.LEADING);
        } else if (EU_RESOLVO.equals(menuItemVO.getKey())) {
            menuItemVO.setId(2L);
            menuItemVO.setMenuIcon(R.drawable.ic_joia_active);
            menuItemVO.setOption(HomeOption.EU_RESOLVO);
        } else if (EU_TO_DE_OLHO.equals(menuItemVO.getKey())) {
            menuItemVO.setId(3L);
            menuItemVO.setMenuIcon(R.drawable.ic_plantaexterna_active);
            // A key and its option do not always share a name: EU_TO_DE_OLHO gives PLANTA_EXTERNA
            // and EU_APONTO gives CONTROLE_FREQUENCIA, so options are looked up here rather than
            // derived from the key.
            menuItemVO.setOption(HomeOption.PLANTA_EXTERNA);
        } else if (EU_APONTO.equals(menuItemVO.getKey())) {
            menuItemVO.setId(4L);
            menuItemVO.setMenuIcon(R.drawable.ic_ponto_active);
            menuItemVO.setOption(HomeOption.CONTROLE_FREQUENCIA);
        } else if (BUSCA_COLABORADOR.equals(menuItemVO.getKey())) {
            menuItemVO.setId(5L);
            menuItemVO.setMenuIcon(R.drawable.ic_buscacolab);
            menuItemVO.setOption(HomeOption.BUSCA_COLAB);
        } else if (SERVICOS.equals(menuItemVO.getKey())) {
            menuItemVO.setId(6L);
            menuItemVO.setMenuIcon(R.drawable.ic_services_active);
            menuItemVO.setOption(HomeOption.SERVICOS);
        } else if (CENTRAL_VENDAS.equals(menuItemVO.getKey())) {
            menuItemVO.setId(7L);
            // Icons are not unique: this reuses the services icon, the calendar icon serves both
            // CALENDARIO and OFERTAS, and ic_news serves the last three keys.
            menuItemVO.setMenuIcon(R.drawable.ic_services_active);
            menuItemVO.setOption(HomeOption.CENTRAL_VENDAS);
        } else if (CALENDARIO.equals(menuItemVO.getKey())) {
            menuItemVO.setId(8L);
            menuItemVO.setMenuIcon(R.drawable.ic_calendar_active);
            menuItemVO.setOption(HomeOption.CALENDARIO);
        } else if (OFERTAS.equals(menuItemVO.getKey())) {
            menuItemVO.setId(9L);
            menuItemVO.setMenuIcon(R.drawable.ic_calendar_active);
            menuItemVO.setOption(HomeOption.OFERTAS);
        } else if (BI_INFORMA.equals(menuItemVO.getKey())) {
            menuItemVO.setId(10L);
            menuItemVO.setMenuIcon(R.drawable.ico_bi);
            menuItemVO.setOption(HomeOption.BI_INFORMA);
        } else if (FIQUE_POR_DENTRO.equals(menuItemVO.getKey())) {
            menuItemVO.setId(11L);
            menuItemVO.setMenuIcon(R.drawable.ic_news);
            menuItemVO.setOption(HomeOption.FIQUE_POR_DENTRO);
        } else if (CLUBE_DE_DESCONTOS.equals(menuItemVO.getKey())) {
            menuItemVO.setId(12L);
            menuItemVO.setMenuIcon(R.drawable.ic_news);
            menuItemVO.setOption(HomeOption.CLUBE_DE_DESCONTOS);
        } else if (GENTE_ATENDE.equals(menuItemVO.getKey())) {
            menuItemVO.setId(13L);
            menuItemVO.setMenuIcon(R.drawable.ic_news);
            menuItemVO.setOption(HomeOption.GENTE_ATENDE);  
        } else {
            // Unknown keys keep whatever option the item already had, since setOption is not
            // called here; callers can tell them apart by id 99.
            menuItemVO.setId(99L);
            menuItemVO.setMenuIcon(R.drawable.ic_info);
        }

        return menuItemVO;
    }
}
