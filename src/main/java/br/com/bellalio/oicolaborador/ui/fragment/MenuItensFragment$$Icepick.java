/*
 * Saves and restores MenuItensFragment's mMenuList in a Bundle under a key prefixed with this
 * class's name. On restore it reads the list before calling the base injector, and on save it
 * writes after; a null bundle restores nothing.
 */
package br.com.bellalio.oicolaborador.ui.fragment;

import android.os.Bundle;

import icepick.Injector;

import java.util.ArrayList;

public class MenuItensFragment$$Icepick<T extends MenuItensFragment> extends Injector.Object<T> {
    private static final Injector.Helper H = new Injector.Helper("br.com.bellalio.oicolaborador.ui.fragment.MenuItensFragment$$Icepick.");

    @Override
    public void restore(T target, Bundle state) {
        if (state == null) {
            return;
        }
        target.mMenuList = (ArrayList) H.getSerializable(state, "mMenuList");
        super.restore(target, state);
    }

    @Override
    public void save(T target, Bundle state) {
        super.save(target, state);
        H.putSerializable(state, "mMenuList", target.mMenuList);
    }
}
