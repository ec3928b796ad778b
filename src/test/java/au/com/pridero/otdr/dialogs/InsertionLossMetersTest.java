/*
 * Drives the Insertion Loss Meters dialog through its own controls and fields. The first test
 * opens it from the Tools menu, changes wavelengths, connects and disconnects fibres by
 * double-clicking its tree, and swaps direction. The second test builds a dialog directly and sets
 * its fields to check how a reading is formed. Readings are taken by forcing the meter stable,
 * then reading measuredPower after a timer tick. Every dialog field is touched on the event
 * thread, where the dialog's timer also runs. The first test leaves the trial fibre connected at
 * the A end.
 */
package au.com.pridero.otdr.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J32: the light source and power meter read the connected fibre's loss at the chosen
 * wavelength, LOW with no fibre, and the direction swaps.
 */
public class InsertionLossMetersTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	/** Lets the meter settle, waits for the next timer tick and returns the reading. */
	private static double reading(InsertionLossMetersDialog dialog) throws Exception
	{
		// Set on the event thread so the change cannot interleave with a tick that reads or
		// updates the counter.
		TestSupport.onEdt(() -> dialog.stableTicks = 100);
		Thread.sleep(1100);
		// A one-element array holds the value because the lambda cannot assign a local. Reading on
		// the event thread sees the value the last tick wrote.
		double[] power = new double[1];
		TestSupport.onEdt(() -> power[0] = dialog.measuredPower);
		return power[0];
	}

	/** Presses the button and reports whether it raised the "No Fiber Connected" warning. */
	private static boolean warns(JButton button) throws Exception
	{
		TestSupport.press(button);
		// An empty task queued after the click returns only once the click has run. A modal
		// warning opened by the click pumps the queue, so this wait still returns while the
		// warning is showing.
		TestSupport.onEdt(() -> { });
		boolean warned = !TestSupport.windows("No Fiber Connected").isEmpty();
		if (warned)
			TestSupport.clickWhenShown("No Fiber Connected", "OK");
		return warned;
	}

	/** Double-clicks the fibre in the dialog's own fibre tree, as a user connects it. */
	private static void doubleClick(Container dialog, VirtualFibre fibre) throws Exception
	{
		JTree tree = (JTree) TestSupport.find(dialog, JTree.class);
		TestSupport.onEdt(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			// getNextNode walks every node depth-first, and nodes are matched by identity. If no
			// node holds the fibre, the selection stays as it was.
			for (DefaultMutableTreeNode n = root; n != null; n = n.getNextNode())
				if (n.getUserObject() == fibre)
					tree.setSelectionPath(new TreePath(n.getPath()));
			// Dispatched after the selection is set, so the tree's listeners see that fibre
			// selected. clickCount 2 makes the event a double-click.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void meterReadsTheFibreLossAtEachWavelength() throws Exception
	{
		TestSupport.press(TestSupport.menuItem("Tools", "Insertion Loss Meters"));
		InsertionLossMetersDialog dialog = (InsertionLossMetersDialog) TestSupport.waitForWindow("Insertion Loss Meters");
		VirtualFibre trial = VirtualFibreRegistry.find("Trial License Cable", "Trial License Fiber 01");
		VirtualFibre demo = VirtualFibreRegistry.find("Demo Cable", "Demo Fibre 01");
		try
		{
			// Right after opening, Tx knows the trial fibre is connected.
			assertFalse(warns(dialog.aEndTxButton));
			JButton source = (JButton) TestSupport.button(dialog, "Wavelength");
			// The source and the meter each have a button labelled Wavelength in the same parent,
			// collected here in component order.
			JButton[] both = Arrays.stream(source.getParent().getComponents()).filter(c -> c instanceof JButton && "Wavelength".equals(((JButton) c).getText())).toArray(JButton[]::new);
			// Pressing both in one event-thread task means no timer tick can run between them and
			// see the source and meter on different wavelengths. The second test shows that such a
			// mismatch changes the reading.
			TestSupport.onEdt(() -> { both[0].doClick(); both[1].doClick(); });
			assertEquals(trial.getLoss(2), reading(dialog), 0.02);	// 1550 nm

			doubleClick(dialog, demo);
			TestSupport.onEdt(() -> { both[0].doClick(); both[1].doClick(); });
			assertTrue(VirtualFibreRegistry.getCurrent() == demo);
			assertEquals(demo.getLoss(3), reading(dialog), 0.02);	// 1625 nm

			doubleClick(dialog, demo);	// to the B end
			doubleClick(dialog, demo);	// disconnected
			// -1.0 is the exact reading when nothing is connected or nothing is transmitting.
			assertEquals(-1.0, reading(dialog), 0.0);
			assertTrue(warns(dialog.aEndTxButton));

			TestSupport.onEdt(() -> dialog.transmitButton.doClick());
			assertEquals("<<<TRANSMIT<<<", dialog.transmitButton.getText());
			// Swapping direction shows only the B end Tx button and leaves transmitting off.
			assertTrue(dialog.bEndTxButton.isVisible() && !dialog.aEndTxButton.isVisible() && !dialog.transmitting);
		}
		finally
		{
			TestSupport.onEdt(dialog::dispose);
			// Restores the trial fibre at its A end, the connection the other tests start from.
			VirtualFibreRegistry.setCurrent(trial, UserPaths.aEnd);
		}
	}

	@Test
	public void readingIsTheSourceBandLossScaledByTheWavelengthGap() throws Exception
	{
		VirtualFibre fibre = VirtualFibreRegistry.getCurrent();
		// Built directly and never shown. The expected readings depend only on the fields set
		// below and on the connected fibre.
		InsertionLossMetersDialog dialog = new InsertionLossMetersDialog();
		try
		{
			// With the same source and meter index, the reading is the fibre's loss at that index.
			TestSupport.onEdt(() -> { dialog.transmitting = true; dialog.sourceWavelengthIndex = 0; dialog.meterWavelengthIndex = 0; });
			assertEquals(fibre.getLoss(0), reading(dialog), 0.02);
			TestSupport.onEdt(() -> { dialog.sourceWavelengthIndex = 2; dialog.meterWavelengthIndex = 0; });
			// With different indices, the expected reading is a loss scaled by 1.2384 for the
			// wavelength gap.
			assertEquals(fibre.getLoss(3) * 1.2384, reading(dialog), 0.02);
			TestSupport.onEdt(() -> dialog.transmitting = false);
			assertEquals(-1.0, reading(dialog), 0.0);
		}
		finally
		{
			TestSupport.onEdt(dialog::dispose);
		}
	}
}
