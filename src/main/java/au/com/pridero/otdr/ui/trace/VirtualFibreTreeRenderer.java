/*
 * Draws each row of the virtual fibre tree with an icon, text colour and HTML tooltip chosen from
 * the node's user object. Fibre rows list their details, and instructor details and permissions
 * too when the user did not create the fibre. They get an A end, B end or plain icon from the
 * registry's connection state. Cable label rows list their fibres with connection markers and turn
 * red when their text matches the current fibre's customer. A root holding neither type gets a
 * database icon.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import au.com.pridero.otdr.trace.FibrePermissions;
import au.com.pridero.otdr.trace.Label;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

final class VirtualFibreTreeRenderer extends DefaultTreeCellRenderer
{
    /**
     * Called for every visible row. The same component is returned each time, so each call must
     * overwrite what earlier rows left on it.
     */
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                        boolean leaf, int row, boolean hasFocus)
    {
        // The superclass fills in default text, icon and colours for the node before the branches
        // below override them.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        ClassLoader cl = this.getClass().getClassLoader();
        // Font and tooltip are reset on each call because this single renderer instance otherwise
        // carries them over from the previous row.
        this.setFont(new Font("Arial", Font.PLAIN, 14));
        this.setToolTipText(null);

        if (node.getUserObject() instanceof VirtualFibre) {
            VirtualFibre fibre = (VirtualFibre) node.getUserObject();
            FibrePermissions options = fibre.getPermissions();
            // User-created fibres leave out the instructor section of the tooltip.
            boolean custom = fibre.isUserCreated();

            // Instructor details and permissions
            StringBuilder paramTxt = new StringBuilder();
            // This block closes the details cell and opens a permissions header row and cell. It
            // only forms valid table markup when appended inside the open details cell.
            paramTxt.append("<br /><b>Instructor Email:</b>")
                    .append(fibre.getInstructorEmail())
                    .append("<br /><b>Class Title:</b>")
                    .append(fibre.getClassTitle())
                    .append("<br /></td></tr><tr><td align='center' bgColor='#9999ff'><b>Instructor Set Permissions</b></td></tr><tr><td>")
                    .append("<b>View Fibre Details: </b> ")
                    .append(options.canViewFibreDetails())
                    .append("<br /><b>View Line Diagram: </b> ")
                    .append(options.canViewLineDiagram())
                    .append("<br /><b>View Trace Event Icons: </b> ")
                    .append(options.canViewEventIcons())
                    .append("<br /><b>Accelerate Trace: </b> ")
                    .append(options.canAccelerateTrace())
                    .append("<br /><b>Adjust Paramaters After Taking: </b> ")
                    .append(options.canAdjustParameters())
                    .append("<br /><b>Remove Trace Noise: </b> ")
                    .append(options.canRemoveTraceNoise());
            // The length is divided by 1000 and shown in Kms; for example, 2500 gives 2.5.
            double len = fibre.getLength() / 1000.0;
            // fibre details
            StringBuilder info = new StringBuilder();
            info.append("<html><body><tr><td align='center' bgColor='#9999ff'><b>Virtual Fibre Details</b></td></tr><tr><td bgColor='#ffffff'>")
                    .append("<b>Cable: </b> ")
                    .append(fibre.getCustomer())
                    .append("<br /><b>Fibre: </b> ")
                    .append(fibre.getName())
                    .append("<br /><b>IOR: </b>")
                    .append(fibre.getRefractiveIndex())
                    .append("<br /><b>Length: </b>")
                    .append(len)
                    .append(" Kms");

            // Added before the closing tags below, inside the still-open details cell.
            if (!custom) {
                info.append(paramTxt);
            }

            info.append("</td></tr></body></html>");
            this.setToolTipText(info.toString());

            // The A end takes precedence: B is checked only when the fibre is not connected at A.
            if (VirtualFibreRegistry.isConnectedAtA(fibre)) {
                // set icon a end for leaf
                URL url = cl.getResource("au/com/pridero/otdr/gui/images/connectA.gif");
                this.setIcon(new ImageIcon(url));
                this.setForeground(Color.RED);
            } else if (VirtualFibreRegistry.isConnectedAtB(fibre)) {
                // set icon b end for leaf
                URL url = cl.getResource("au/com/pridero/otdr/gui/images/connectB.gif");
                this.setIcon(new ImageIcon(url));
                this.setForeground(Color.RED);
            } else {
                // set icon leaf
                URL url = cl.getResource("au/com/pridero/otdr/gui/images/fibreicon.gif");
                this.setIcon(new ImageIcon(url));
                // Unconnected fibres use white text on a focused row and black otherwise;
                // connected fibres are red regardless of focus.
                this.setForeground(hasFocus ? Color.WHITE : Color.BLACK);
            }
        } else if (node.getUserObject() instanceof Label) {
            Label fibClass = (Label) node.getUserObject();
            StringBuilder traceTxt = new StringBuilder();
            traceTxt.append("<html><body><tr><td align='center' bgColor='#9999ff'><b>Virtual Cable Details</b></td></tr><tr><td bgColor='#FFFFFF'>")
                    .append("<b>Cable:</b> ")
                    .append(fibClass.getLabel())
                    .append("<br /><b>Associated Fibres</b><br />");

            // Lists every fibre the registry holds for this label: red for the A end, blue for the
            // B end, and plain otherwise.
            for (VirtualFibre fibre : VirtualFibreRegistry.getFibresFor(fibClass)) {
                if (VirtualFibreRegistry.isConnectedAtA(fibre)) {
                    traceTxt.append("<b color='FF0000'>").append(fibre.getName()).append(" - (>>A End)</b><br />");
                } else if (VirtualFibreRegistry.isConnectedAtB(fibre)) {
                    traceTxt.append("<b color='0000FF'>").append(fibre.getName()).append(" - (>>B End)</b><br />");
                } else {
                    traceTxt.append("<color='FFFFFF'>").append(fibre.getName()).append("<br />");
                }
            }

            traceTxt.append("</td></tr></body></html>");
            this.setToolTipText(traceTxt.toString());

            // With no current fibre, no label is highlighted.
            if (VirtualFibreRegistry.getCurrent() == null) {
                this.setForeground(hasFocus ? Color.WHITE : Color.BLACK);
            } else {
                // The label's toString is compared with the current fibre's customer, so the cable
                // holding the current fibre is drawn in red.
                if (!node.getUserObject().toString().equals(
                        VirtualFibreRegistry.getCurrent().getCustomer())) {
                    this.setForeground(hasFocus ? Color.WHITE : Color.BLACK);
                } else {
                    this.setForeground(Color.RED);
                }
            }

            URL url = cl.getResource("au/com/pridero/otdr/gui/images/cableicon.gif");
            this.setIcon(new ImageIcon(url));
        } else if (node.isRoot()) {
            URL url = cl.getResource("au/com/pridero/otdr/gui/images/DBIcon.jpg");
            this.setIcon(new ImageIcon(url));
        }

        // Returns the renderer itself, with the text, icon, colour and tooltip set above.
        return this;
    }
}
