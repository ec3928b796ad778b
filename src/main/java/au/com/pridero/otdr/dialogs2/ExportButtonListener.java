/*
 * Writes the dialog's virtual fibres into one archive file that the user picks. Each fibre becomes
 * a zip entry of XML built from a copy carrying the dialog's permissions and name. It reads
 * ExportDialog's check boxes and name field and hides the dialog on success. On any exception it
 * closes and removes the partly written file and shows the message instead.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.xmlio.CableXml;
import au.com.pridero.otdr.trace.FibrePermissions;
import au.com.pridero.otdr.trace.VirtualFibre;

final class ExportButtonListener implements ActionListener {

    private ExportDialog dialog;

    ExportButtonListener(ExportDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {

        // Select Where To Export Traces To

        final JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Export Virtual Fibres");
        FileNameExtensionFilter filter = new FileNameExtensionFilter("OTDR Emulator Virtual Fibres", "vgf");
        chooser.setFileFilter(filter);

        int returnVal = chooser.showSaveDialog(null);

        // Cancelling or closing the chooser ends here with nothing written and the dialog left
        // open.
        if(returnVal != JFileChooser.APPROVE_OPTION) return;

        FileOutputStream fileOutput = null;
        String outputFilename = null;
        try {

            final byte[] buffer = new byte[1024];
            final String fileName;
            final ZipOutputStream zipOutput;
            int len;

            fileName = chooser.getSelectedFile().getAbsolutePath();
            // The extension is appended when absent, so "fibres" becomes "fibres.vgf". The check
            // is case-sensitive, so "F.VGF" becomes "F.VGF.vgf".
            if(!fileName.endsWith(".vgf"))
                outputFilename = fileName + ".vgf";
            else
                outputFilename = fileName;

            fileOutput = new FileOutputStream(outputFilename);
            zipOutput = new ZipOutputStream(fileOutput);

            for(VirtualFibre fibre: dialog.virtualFibres) {

                final File input;
                final FileInputStream in;
                final InputStream inputStream;

                // The stored file for each fibre is opened and closed at once. If it cannot be
                // opened, the exception aborts the whole export. Its name also becomes the entry
                // name.
                input = new File(UserPaths.virtualFibresDir + fibre.getId());
                in = new FileInputStream(input);
                in.close();

                // Copy the fibre and apply the permissions chosen in the dialog
                final VirtualFibre copy = new VirtualFibre(fibre);
                // This argument order must match the FibrePermissions constructor, not the on-screen
                // order of the boxes.
                final FibrePermissions permissions = new FibrePermissions(
                    dialog.viewDetailCheckBox.isSelected(),
                    dialog.lineDiagramCheckBox.isSelected(),
                    dialog.accelerateCheckBox.isSelected(),
                    dialog.removeNoiseCheckBox.isSelected(),
                    dialog.eventIconCheckBox.isSelected(),
                    dialog.adjustCheckBox.isSelected(),
                    dialog.testCheckBox.isSelected(),
                    dialog.editCheckBox.isSelected()
                );

                // These changes are made on the copy built above, not on the fibre held by the
                // dialog.
                copy.setPermissions(permissions);
                copy.setInstructorEmail(dialog.nameField.getText());
                copy.clearUserCreated();

                final String xml = CableXml.toXml(copy, true);
                inputStream = new ByteArrayInputStream(xml.getBytes());

                // Entries are named after the stored file, so two fibres with the same id give a
                // duplicate entry, which ZipOutputStream rejects with an exception.
                zipOutput.putNextEntry(new ZipEntry(input.getName()));

                // Copies the XML bytes in 1024-byte chunks until read returns -1 at the end.
                while((len = inputStream.read(buffer)) > 0)
                       zipOutput.write(buffer, 0, len);

                zipOutput.closeEntry();
            }

            // Closing the zip stream writes the archive's central directory and also closes the
            // underlying file stream.
            zipOutput.close();

            // The dialog is hidden only after every fibre has been written.
            dialog.setVisible(false);

        } catch(Exception ex) {
            // The half-written archive is closed and removed.
            if(fileOutput != null) {
                // The stream is closed before the delete, as an open file may not be deletable;
                // close errors are ignored. outputFilename is always set before fileOutput, so it
                // is non-null here.
                try { fileOutput.close(); } catch(Exception closeEx) { }
                new File(outputFilename).delete();
            }
            JOptionPane.showMessageDialog (
                null,
                  "<html><body><tr><td>"
                + "An error occured exporting the selected fibres,"
                + "the error message was:" + "<br />" + ex.getMessage()
                + "</td></tr></body></html>",
                "Failed To Export Virtual Fibres", JOptionPane.ERROR_MESSAGE
            );

            ex.printStackTrace();
        }
    }
}
