/*
 * Groups the answers of every field for one panel item, and renders them by hand as a JSON object
 * holding the panel name and a flat filters array. toJson walks each field's answer list and
 * writes one name/value entry per answer. Every string it puts into the text goes through escape
 * first.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.model;

import br.com.bellalio.oicolaborador.vo.BiItemVO;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Representa as respostas de todos os campos. Nome do painel + answers;
 */

public class PanelFilterTypeAnswers implements Serializable {

    @SerializedName("itemVO")
    public BiItemVO itemVO;

    @SerializedName("answers")
    public List<PanelFilterTypeAnswer> answers;

    public long id;

    public PanelFilterTypeAnswers(BiItemVO item, List<PanelFilterTypeAnswer> answers) {
        this.answers = answers;
        this.itemVO = item;
        // The id is the creation time in milliseconds, so two instances built in the same
        // millisecond get the same id.
        this.id = System.currentTimeMillis();
    }

    public String toJson() {

        // itemVO must not be null here. A null name turns into the text null inside the quotes,
        // because escape returns null and string concatenation prints it as null.
        String json = "{\n" +
                "            \"panelName\": \"" + escape(itemVO.name) + "\",\n" +
                "                \"filters\": [\n";

        if ( answers != null && answers.size()>0){

            /**
             * Para cada grupo de campo
             */
            for (PanelFilterTypeAnswer fta : answers){

                /**
                 * Nome do campo
                 */
                String title = fta.filterTypeName;

                /**
                 * Para cada resposta deste campo
                 */
                for (String answer : fta.answers){

                    // Every field's answers list must be non-null. Each entry ends with a comma,
                    // and a field with three answers adds three entries that share the same name.
                    json += "{\n" +
                            "      \"name\": \""+ escape(title) +"\",\n" +
                            "      \"value\": \""+ escape(answer)+"\"\n" +
                            "    },";

                }

            }

            // Drops the comma left after the last entry, so the array closes cleanly.
            json = json.substring(0,json.length()-1);

        }

        json += "            ]\n" +
                "        }";

        return json;

    }

    /**
     * Escapa o texto para uso dentro de uma string JSON
     */
    private static String escape(String value) {
        // Backslashes are doubled first, so the backslashes added later for quotes and control
        // characters are not doubled again; for example, a"b becomes a\"b.
        if (value == null) return null;
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }
}
