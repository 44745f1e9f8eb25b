package com.velvedex.swing;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Spinner over whole numbers. Any Number given to setValue is stored as an Integer, so the
 * arrows keep working after a Long is set.
 */
public class JmNumberSpinner extends JSpinner {
    public JmNumberSpinner(int value, int minimum, int maximum, int step) {
        super(new SpinnerNumberModel(value, minimum, maximum, step));
    }

    public void setValue(Object value) {
        super.setValue(Integer.valueOf(((Number) value).intValue()));
    }

    public int getValueAsInt() {
        return ((Number) getValue()).intValue();
    }
}
