/*
 * Modal dialog for editing the description of the trace currently selected in the owning
 * TraceContextMenu. Each time it is shown, setVisible copies that trace's description into the
 * text area and turns literal backslash-n pairs into line breaks. Done writes the area's text back
 * to the same trace, and Cancel only hides the dialog.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import au.com.pridero.otdr.belcore.UiUtils;

// Referenced classes of package au.com.pridero.otdr.ui.trace:
//            TraceContextMenu

final class DescriptionDialog extends JDialog
{

    public DescriptionDialog(final TraceContextMenu owner)
    {
        super();
        this.owner = owner;
        // Application modality makes setVisible(true) block the caller until Done or Cancel hides
        // the dialog.
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        setResizable(false);
        setTitle("Add Trace Description");
        setPreferredSize(new Dimension(250, 300));
        JPanel jpanel = new JPanel();
        JLabel jlabel = new JLabel("Trace Description", 0);
        jlabel.setFont(new Font("Arial", 1, 14));
        jpanel.add(jlabel);
        descriptionArea = new JTextArea();
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setLineWrap(true);
        JScrollPane jscrollpane = new JScrollPane(descriptionArea);
        jscrollpane.setPreferredSize(new Dimension(225, 200));
        // Swing's constants here mean the horizontal bar is never shown and the vertical bar is
        // always shown, which fits the word-wrapped area.
        jscrollpane.setHorizontalScrollBarPolicy(31);
        jscrollpane.setVerticalScrollBarPolicy(22);
        jpanel.add(jscrollpane);
        JButton doneButton = new JButton("Done");
        doneButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // A hidden trace is displayed only for the setDescription call and hidden again, which
                // writes it.
                boolean flag = owner.selectedTrace.isDisplayed();
                if(!flag) owner.selectedTrace.setDisplayed(true);
                owner.selectedTrace.setDescription(descriptionArea.getText());
                if(!flag) owner.selectedTrace.setDisplayed(false);
                setVisible(false);
            }

        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent)
            {
                // The typed text is not kept, because the next setVisible(true) reloads the area
                // from the trace.
                setVisible(false);
            }

        });
        jpanel.add(cancelButton);
        jpanel.add(doneButton);
        add(jpanel);
        pack();
        // This runs after pack() so that the centring uses the packed width and height.
        setLocation(UiUtils.getCenteredPosition(getWidth(), getHeight()));
    }

    public void setVisible(boolean flag)
    {
        // Reloading on every show makes the area match the trace selected at that moment, not the
        // text left over from the last use.
        if(flag)
            descriptionArea.setText(owner.selectedTrace.getDescription().replace("\\n", "\n"));
        super.setVisible(flag);
    }

    JTextArea descriptionArea;
    final TraceContextMenu owner;
}
