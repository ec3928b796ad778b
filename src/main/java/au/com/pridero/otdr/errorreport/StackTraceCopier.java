/*
 * On each action event, copies the stored exception's message and stack frames as plain text to
 * the system clipboard.
 */
package au.com.pridero.otdr.errorreport;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StackTraceCopier implements ActionListener {
    private Exception exception;

    StackTraceCopier(Exception exception) {
        this.exception = exception;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        StackTraceElement[] stackElements = this.exception.getStackTrace();
        String stackTrace = "";

        // Platform separator, so the text pastes with native line endings.
        String newLine = System.getProperty("line.separator");

        for (StackTraceElement element : stackElements) {
            if (element != null) {
                stackTrace += element.toString() + newLine;
            }
        }

        // The message goes first, so the text reads: a The Message Was: line, a The Stacktrace is:
        // line, then one frame per line; a null message prints as null.
        stackTrace = "The Message Was: " + this.exception.getMessage() + newLine +
                "The Stacktrace is: " + newLine + stackTrace;

        StringSelection stringSelection = new StringSelection(stackTrace);
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The owner callback is empty, so losing the clipboard to another copy does nothing.
        clpbrd.setContents(stringSelection, new ClipboardOwner() {
            @Override
            public final void lostOwnership(Clipboard clpbrd, Transferable transferable) {}
        });
    }
}
