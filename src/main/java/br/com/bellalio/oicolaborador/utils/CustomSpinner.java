/*
 * Spinner that starts with no item selected and shows its prompt text in the closed view until the
 * user picks one. setAdapter wraps the given adapter in a dynamic proxy whose handler,
 * SpinnerAdapterProxy, forwards every call to the real adapter except getView with a negative
 * position, which it answers with a text item showing getPrompt(). After installing the proxy,
 * setAdapter forces both the pending and the current selected position of AdapterView to -1
 * through reflection, which is the negative case the proxy's prompt branch handles.
 */
package br.com.bellalio.oicolaborador.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class CustomSpinner extends Spinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // super.setAdapter picks its own starting selection, so the -1 writes below must come
        // after it or they would be overwritten.
        super.setAdapter(newProxy(adapter));


        try {
            // Both positions are written through AdapterView's non-public setters; a missing
            // method or denied access is rethrown unchecked from setAdapter.
            Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);

            m = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            m.setAccessible(true);
            m.invoke(this, -1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected SpinnerAdapter newProxy(SpinnerAdapter adapter) {

        // The proxy implements only SpinnerAdapter, so it cannot be cast to the adapter's own
        // class or to other interfaces. adapter must be non-null.
        return (SpinnerAdapter) Proxy.newProxyInstance(adapter.getClass().getClassLoader(), new Class[]{SpinnerAdapter.class}, new SpinnerAdapterProxy(adapter));
    }

    /**
     * Invocation handler behind the proxy; it holds the real adapter and the
     * SpinnerAdapter.getView Method that every incoming call is compared against.
     */
    protected class SpinnerAdapterProxy implements InvocationHandler {
        protected SpinnerAdapter adapter;
        protected Method getView;

        /**
         * getView is looked up once so each invoke only compares Method objects; a lookup failure
         * surfaces as a RuntimeException at construction.
         */
        protected SpinnerAdapterProxy(SpinnerAdapter adapter) {
            this.adapter = adapter;
            try {
                this.getView =
                        SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Only getView with a negative first argument takes the prompt path; every other
                // call, including Object methods such as equals and hashCode routed through the
                // proxy, is invoked on the wrapped adapter with the same arguments.
                return method.equals(this.getView) &&
                                ((Integer) (args[0])).intValue() < 0
                        ? getView(
                        ((Integer) (args[0])).intValue(), (View) args[1], (ViewGroup) args[2])
                        : (method.invoke(adapter, args));
            } catch (InvocationTargetException e) {
                // Unwraps the adapter's own exception so callers see it rather than
                // InvocationTargetException.
                throw e.getTargetException();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        protected View getView(int position, View convertView, ViewGroup parent) throws IllegalAccessException {
            if (position < 0) {
                // Inflates the platform simple_spinner_item, a TextView, into parent without
                // attaching it, and ignores convertView, so a recycled item view is not reused for
                // the prompt.
                final TextView v = (TextView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_spinner_item, parent, false);
                v.setText(getPrompt());
                return v;
            }

            return adapter.getView(position, convertView, parent);
        }
    }
}
