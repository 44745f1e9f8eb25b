package com.velvedex.swing;

import com.velvedex.centralconfig.actions.DoF1;
import com.velvedex.common.repository.ui.IconLib;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Title strip of an editor: an image on the left, a bold heading over a line of detail, and a
 * help button on the right that appears once a help page is named and calls showOnLineHelp.
 * The strip is transparent until made opaque, so by default it shows the shading behind it.
 */
public class JmHeaderPanel extends JmShadedPanel {
    JLabel imageLabel = new JLabel();
    JLabel headingLabel = new JLabel();
    JLabel detailLabel = new JLabel();
    JButton helpButton = new JButton();
    JPanel textPanel = new JPanel(new JmSingleFiledLayout(2));
    private String htmlFileName = null;

    public JmHeaderPanel() {
        this("", "", null);
    }

    public JmHeaderPanel(String heading, String detail, String imagePath) {
        super(new BorderLayout(8, 0));
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));

        headingLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        detailLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        textPanel.setOpaque(false);
        textPanel.add(headingLabel);
        textPanel.add(detailLabel);

        helpButton.setIcon(IconLib.loadImageIcon("resources/musehelp.gif"));
        helpButton.setText("?");
        helpButton.setToolTipText("Help");
        helpButton.setOpaque(false);
        helpButton.setVisible(false);
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showOnLineHelp();
            }
        });

        add(imageLabel, BorderLayout.WEST);
        add(textPanel, BorderLayout.CENTER);
        add(helpButton, BorderLayout.EAST);

        setHeadingText(heading);
        setDetailedText(detail);
        setDefaultImage(imagePath);
    }

    public void setHeadingText(String text) {
        headingLabel.setText(text);
    }

    /**
     * An empty detail takes no room.
     */
    public void setDetailedText(String text) {
        detailLabel.setText(text);
        detailLabel.setVisible(text != null && text.length() > 0);
    }

    /**
     * path is an IconLib resource path; null shows no image.
     */
    public void setDefaultImage(String path) {
        imageLabel.setIcon(path == null ? null : IconLib.loadImageIcon(path));
    }

    public String getHTMLFileName() {
        return htmlFileName;
    }

    public void setHTMLFileName(String htmlFileName) {
        this.htmlFileName = htmlFileName;
        helpButton.setVisible(htmlFileName != null);
    }

    /**
     * Opens the named page through the client's help browser.
     */
    public void showOnLineHelp() {
        DoF1.showHelpFile(getHTMLFileName());
    }
}
