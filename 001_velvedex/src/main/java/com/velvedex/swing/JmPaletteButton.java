/*
 * Implements a palette button that acts as a drag source. A drag gesture on it starts a copy drag
 * whose transferable is a new button holding the same data string, and drop targets read that
 * string through getTransferData. Buttons built from a PaletteItem take the item's type as their
 * data and the item's tooltip as theirs. The border shows while the mouse is over the button
 * unless the application frame is skinning.
 */
package com.velvedex.swing;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.PaletteItem;
import com.velvedex.common.repository.util.Lib;

import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public class JmPaletteButton extends JButton
        implements DragSourceListener,
        DragGestureListener,
        Transferable {
    public static final DataFlavor DEFAULT_BUTTON_TEXT_FLAVOR = new DataFlavor( String.class, "Default" );

    /**
     * Index STRING (1) selects DataFlavor.stringFlavor; index PLAIN_TEXT (2) is past the end of
     * this two-entry array.
     */
    static DataFlavor[] flavors = {DEFAULT_BUTTON_TEXT_FLAVOR, DataFlavor.stringFlavor};

    static final int STRING = 1;
    static final int PLAIN_TEXT = 2;

    private String buttonData = "DEFAULT";
    static Dimension dim = new Dimension( 36, 36 );

    private PaletteItem paletteItem = null;

    /**
     * paletteItem must be non-null, because its tooltip is read at once.
     */
    public void setPaletteItem(PaletteItem paletteItem) {
        this.paletteItem = paletteItem;
        this.setToolTipText( paletteItem.getTooltip() );
    }

    public PaletteItem getPaletteItem() {
        return paletteItem;
    }

    /**
     * Only this constructor runs jbInit, so only buttons made this way get the etched border and
     * the hover listener.
     */
    public JmPaletteButton() {
        try { jbInit(); } catch (Exception ex) { ex.printStackTrace(); }
    }

    public JmPaletteButton(PaletteItem paletteItem) {
        // Uses the item's type as the drag data, then stores the item, which also sets the
        // tooltip.
        this( paletteItem.getType() );
        setPaletteItem( paletteItem );
        setOpaque( false );
    }

    public JmPaletteButton(String buttonData) {
        setFocusPainted( false );
        this.buttonData = buttonData;
        setBorderPainted( false );

        // The etched border is added only when Lib reports the ui.preferences attribute
        // paletteItemsEtched as true; false is the default.
        if (Lib.getUserAttributeStringTruthValue( "ui.preferences", "paletteItemsEtched", false )) {
            setBorder( BorderFactory.createEtchedBorder() );
        }

        DragSource ds = DragSource.getDefaultDragSource();
        // Registers this button as the listener for its own copy or move gestures, so a drag leads
        // to dragGestureRecognized.
        ds.createDefaultDragGestureRecognizer( this, DnDConstants.ACTION_COPY_OR_MOVE, this );
    }

    // Implementation of the Transferable interface
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public void dragDropEnd(DragSourceDropEvent e) {
    }

    public void dragEnter(DragSourceDragEvent e) {
    }

    public void dragExit(DragSourceEvent e) {
    }

    public void dragOver(DragSourceDragEvent e) {
    }

    public void dropActionChanged(DragSourceDragEvent e) {
    }

    public void dragGestureRecognized(DragGestureEvent e) {
        // drag a copy of this button carrying the same data
        final JmPaletteButton button = new JmPaletteButton( buttonData );
        DragSource ds = DragSource.getDefaultDragSource();
        // This button listens to the drag while the copy supplies the data; building the copy also
        // registers a gesture recognizer on it and reads the etched-border setting again.
        ds.startDrag( e, DragSource.DefaultCopyDrop, button, this );
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        Object retval = null;

        if (flavor.equals( flavors[STRING] )) {
            retval = buttonData == null ? buttonData.toString() : buttonData.toString();
        } else if (PLAIN_TEXT < flavors.length && flavor.equals( flavors[PLAIN_TEXT] )) {
            retval = new ByteArrayInputStream( (
                                               ( buttonData == null ? buttonData.toString() : buttonData.
                                                 toString() )
                                               ).getBytes() );
        } else {
            throw new UnsupportedFlavorException( flavor );
        }
        return retval;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        boolean ret = false;
        int len = flavors.length;

        // Linear scan using DataFlavor.equals that stops at the first match.
        for (int i = 0; i < len; i++) {
            if (flavor.equals( flavors[i] )) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private void jbInit() throws Exception {
        setBorder( BorderFactory.createEtchedBorder() );
        this.addMouseListener( new MouseAdapter() {
            public void mouseEntered(MouseEvent e) { this_mouseEntered( e ); }

            public void mouseExited(MouseEvent e) { this_mouseExited( e ); }
        } );
    }

    void this_mouseEntered(MouseEvent e) {
        // Shows the border while the pointer is over the button unless the application frame
        // reports skinning; mouseExited hides it again under the same check.
        if (!ConfigurationContext.getApplicationFrame().isSkinning()) {
            setBorderPainted( true );
        }
    }

    void this_mouseExited(MouseEvent e) {
        if (!ConfigurationContext.getApplicationFrame().isSkinning()) {
            setBorderPainted( false );
        }
    }

}
