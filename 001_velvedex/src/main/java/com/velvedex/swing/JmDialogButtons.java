package com.velvedex.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Row of standard dialog buttons. The mask picks them by bit: OK (1), Apply (2) and Cancel (4),
 * shown in that order; each is then addressed by its bit.
 */
public class JmDialogButtons extends JPanel {
    public static final int OK = 1;
    public static final int APPLY = 2;
    public static final int CANCEL = 4;

    private Hashtable buttons = new Hashtable();

    /**
     * OK and Cancel.
     */
    public JmDialogButtons() {
        this(OK | CANCEL);
    }

    public JmDialogButtons(int mask) {
        this(mask, FlowLayout.RIGHT);
    }

    /**
     * alignment is a FlowLayout alignment, for example FlowLayout.RIGHT (2).
     */
    public JmDialogButtons(int mask, int alignment) {
        super(new FlowLayout(alignment));
        setOpaque(false);
        addButton(mask, OK, "OK");
        addButton(mask, APPLY, "Apply");
        addButton(mask, CANCEL, "Cancel");
    }

    private void addButton(int mask, int bit, String text) {
        if ((mask & bit) != 0) {
            JButton button = new JButton(text);

            buttons.put(Integer.valueOf(bit), button);
            add(button);
        }
    }

    /**
     * bit must name a button in the mask.
     */
    public void addActionListener(int bit, ActionListener listener) {
        ((JButton) buttons.get(Integer.valueOf(bit))).addActionListener(listener);
    }

    public void setText(int bit, String text) {
        ((JButton) buttons.get(Integer.valueOf(bit))).setText(text);
    }
}
