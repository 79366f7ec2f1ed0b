/*
 * Linear layout that makes RadioButtons behave as one group even when they sit inside wrapper
 * views. Every addView override passes the new child to setChildrenOnClickListener, which makes
 * this layout the buttons' click listener and records an already checked button as active. A click
 * unchecks the previous active button, checks the clicked one and then tells the optional
 * listener.
 */
package br.com.bellalio.oicolaborador.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class ToggleButtonGroupLinearLayout extends LinearLayout implements View.OnClickListener {

    /**
     * The button this group treats as checked; null until a checked button is added or a button is
     * clicked.
     */
    private RadioButton activeRadioButton;

    public interface OnRadioButtonClicked {
        void onItemClick(View view);
    }

    private OnRadioButtonClicked mListener;

    public ToggleButtonGroupLinearLayout(Context context) {
        super(context);
    }

    public ToggleButtonGroupLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because this listener is only set on RadioButtons. Clicking the active
        // button again rechecks it and still notifies the listener.
        RadioButton radioButton = (RadioButton) v;
        if (activeRadioButton != null) {
            activeRadioButton.setChecked(false);
        }
        radioButton.setChecked(true);
        activeRadioButton = radioButton;
        if (mListener != null) {
            mListener.onItemClick(v);
        }
    }

    /**
     * Each child is scanned once, when it is added, so buttons put into a wrapper afterwards are
     * never wired.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        setChildrenOnClickListener(child);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        setChildrenOnClickListener(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setChildrenOnClickListener(child);
    }

    /**
     * Looks only one level deep, so a button nested two groups down is ignored. If several added
     * buttons are checked, the last one scanned becomes active and the others stay checked.
     */
    private void setChildrenOnClickListener(View child) {
        if (child instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) child;
            int childrenCount = viewGroup.getChildCount();
            for (int i = 0; i < childrenCount; i++) {
                if (viewGroup.getChildAt(i) instanceof RadioButton) {
                    viewGroup.getChildAt(i).setOnClickListener(this);
                    RadioButton radioButton = (RadioButton) viewGroup.getChildAt(i);
                    if (radioButton.isChecked()) {
                        activeRadioButton = radioButton;
                    }
                }
            }
        } else if (child instanceof RadioButton) {
            child.setOnClickListener(this);
            RadioButton radioButton = (RadioButton) child;
            if (radioButton.isChecked()) {
                activeRadioButton = radioButton;
            }
        }
    }

    public int getCheckedRadioButtonId() {
        if (activeRadioButton != null) {
            return activeRadioButton.getId();
        }

        // -1 means no button is active.
        return -1;
    }

    public View getCheckedItem() {
        if (activeRadioButton != null) {
            return activeRadioButton;
        }

        return null;
    }

    /**
     * Same uncheck and check swap as onClick, but the listener is not told; a view that is not a
     * RadioButton makes the cast throw.
     */
    public void setCheckedRadioButtonId(View view) {
        RadioButton radioButton = (RadioButton) view;
        if (activeRadioButton != null) {
            activeRadioButton.setChecked(false);
        }
        radioButton.setChecked(true);
        activeRadioButton = radioButton;
    }

    public void setOnRadioButtonClicked(OnRadioButtonClicked listener) {
        this.mListener = listener;
    }
}
