/*
 * Stores BI favorite panels as one JSON list in an app file named by a string resource.
 * addFavorite writes on a new background thread and deleteFavorite on the calling thread. Both
 * hold the same class lock while they read the whole list, change it and save it back.
 * getFavorites takes no lock and returns an empty list for a missing, empty or unparsable file.
 */
package br.com.bellalio.oicolaborador.ui.mvp.bi.controller;

import android.content.Context;
import android.text.TextUtils;

import br.com.bellalio.oicolaborador.R;
import br.com.bellalio.oicolaborador.ui.mvp.bi.model.PanelFilterTypeAnswers;
import br.com.bellalio.oicolaborador.utils.FileUtils;
import br.com.bellalio.oicolaborador.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ControllerBI {

    private Context context;

    public ControllerBI(Context context) {

        this.context = context;

    }

    public void addFavorite(final PanelFilterTypeAnswers panel) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // One change at a time reads and rewrites the file, so none overwrites another.
                synchronized (ControllerBI.class) {

                    List<PanelFilterTypeAnswers> list = getFavorites();

                    if (list == null) {

                        list = new ArrayList<>();
                    }

                    // Inserting at index 0 keeps the newest favorite first: [A, B] plus C is saved
                    // as [C, A, B].
                    list.add(0, panel);

                    String json = JsonUtils.parseToJSON(list);

                    FileUtils.saveFile(context, context.getString(R.string.pref_bi_favorites), json);
                }

            }
        });

        // Returns before the file is written, so a getFavorites call right after may not include
        // the panel yet.
        thread.start();

    }

    public void deleteFavorite(PanelFilterTypeAnswers panelFilterTypeAnswers) {
        synchronized (ControllerBI.class) {

            List<PanelFilterTypeAnswers> list = getFavorites();

            if (list != null) {

                for (PanelFilterTypeAnswers panel : list) {

                    // Panels are matched by id alone. The break removes only the first match and
                    // ends the loop at once, because going on iterating after remove would throw
                    // ConcurrentModificationException.
                    if (panel.id == panelFilterTypeAnswers.id) {

                        list.remove(panel);
                        break;
                    }
                }
            }

            String json = JsonUtils.parseToJSON(list);

            FileUtils.saveFile(context, context.getString(R.string.pref_bi_favorites), json);
        }
    }

    public List<PanelFilterTypeAnswers> getFavorites() {

        // A missing or empty file gives empty text and falls through to the empty list below.
        String json = FileUtils.getFile(context, context.getString(R.string.pref_bi_favorites));

        if (!TextUtils.isEmpty(json)) {

            try {

                return (List<PanelFilterTypeAnswers>) JsonUtils.parseToListObjects(json, new TypeToken<List<PanelFilterTypeAnswers>>() {
                }.getType());


            } catch (Exception e) {

                // A parse failure is printed and also ends in the empty list, so callers see no
                // favorites instead of an exception.
                e.printStackTrace();
            }
        }

        return new ArrayList<>();

    }


}
