/*
 * Works on the started program's shared fibre tree and trace settings, driving the Swing
 * components on the event thread through TestSupport. Helpers find a fibre's tree node by
 * identity, simulate a double-click or a fibre popup menu choice, and read the name of the icon
 * the renderer draws. Another helper builds a throwaway Trace from the current connection to
 * measure its length. The parameter tests press a tool panel button found by its label text, set
 * the dialog's controls and press Done, then check both TraceSettings and the relabelled button.
 * Each test puts the shared connection or settings back in finally, because later tests depend on
 * them.
 */
package au.com.pridero.otdr.ui.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.trace.TimeBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J5: the fibre tree connects a fibre's A end, B end or a PON splitter tail and shows the state.
 * J12: each parameter button's dialog sets its parameter and label; the pulse widths offered follow
 * the range and resolution.
 */
public class ConnectAndParametersTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	private static JTree tree()
	{
		return TraceViewport.getPanel().getFibreTree().tree;
	}

	private static DefaultMutableTreeNode node(VirtualFibre fibre)
	{
		// Walks breadth-first from the root and matches the user object by identity, not equals.
		// It throws an AssertionError naming the fibre when no node holds it.
		Enumeration<?> e = ((DefaultMutableTreeNode) tree().getModel().getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n.getUserObject() == fibre)
				return n;
		}
		throw new AssertionError(fibre);
	}

	private static void select(VirtualFibre fibre) throws Exception
	{
		TestSupport.onEdt(() -> tree().setSelectionPath(new TreePath(node(fibre).getPath())));
	}

	private static void doubleClick(VirtualFibre fibre) throws Exception
	{
		select(fibre);
		// The event is a click with a count of 2 at (0,0); select runs first so that the fibre is
		// already the tree's selection when the double-click arrives.
		TestSupport.onEdt(() -> tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1)));
	}

	/** The file name of the icon the tree draws for the fibre. */
	private static String icon(VirtualFibre fibre) throws Exception
	{
		String[] name = new String[1];
		TestSupport.onEdt(() -> {
			// Renders the node with the tree's own renderer as an unselected, collapsed leaf in
			// row 0. The icon's description is then cut down to its file name, so a path ending in
			// "/connectA.gif" gives "connectA.gif".
			JLabel c = (JLabel) tree().getCellRenderer().getTreeCellRendererComponent(tree(), node(fibre), false, false, true, 0, false);
			name[0] = ((ImageIcon) c.getIcon()).getDescription().replaceAll(".*/", "");
		});
		return name[0];
	}

	/** Opens the fibre menu on the fibre and presses its item (in the submenu, if given). */
	private static void menu(VirtualFibre fibre, String item, String subItem) throws Exception
	{
		select(fibre);
		VirtualFibreMenu menu = new VirtualFibreMenu(TraceViewport.getPanel().getFibreTree());
		TestSupport.onEdt(() -> menu.show(tree(), 1, 1));
		// With a submenu item, the named item must be a JMenu and the submenu item is looked up in
		// its popup menu; without one, the item is looked up in the menu itself.
		Container owner = subItem == null ? menu : ((JMenu) TestSupport.button(menu, item)).getPopupMenu();
		TestSupport.onEdt(TestSupport.button(owner, subItem == null ? item : subItem)::doClick);
		TestSupport.onEdt(() -> menu.setVisible(false));
	}

	/** The length of a trace built from the connection as a test builds it. */
	private static int connectedLength()
	{
		// Uses the current fibre, connection mode and tail index together with a snapshot of the
		// settings, so the length follows whichever end or tail is connected.
		return new Trace("t", "", "t", TraceSettings.snapshot(), VirtualFibreRegistry.getCurrent(), 0, 0, Color.BLACK,
				VirtualFibreRegistry.getMode(), VirtualFibreRegistry.getTailIndex()).getTotalLength();
	}

	@Test
	public void doubleClickAndMenuConnectEndsAndTails() throws Exception
	{
		VirtualFibre pon = VirtualFibreRegistry.find("Splitter Cable", "PON Fibre 01");
		VirtualFibre trial = VirtualFibreRegistry.find("Trial License Cable", "Trial License Fiber 01");
		try
		{
			// Successive double-clicks cycle the connection: the first connects the A end, the
			// second the B end, and the third disconnects, leaving no current fibre and the plain
			// icon.
			doubleClick(pon);
			assertTrue(VirtualFibreRegistry.isConnectedAtA(pon));
			assertEquals("connectA.gif", icon(pon));
			doubleClick(pon);
			assertTrue(VirtualFibreRegistry.isConnectedAtB(pon));
			assertEquals("connectB.gif", icon(pon));
			// No tail chosen: the B end is the end of the longest tail, where the fibre ends.
			assertEquals(pon.getLength(), connectedLength());
			doubleClick(pon);
			assertNull(VirtualFibreRegistry.getCurrent());
			assertEquals("fibreicon.gif", icon(pon));

			menu(pon, "Connect To B End", "PON Tail: 3: Length: 650 m");
			assertTrue(VirtualFibreRegistry.isConnectedAtTail(pon, 3));
			// The expected length is 3500 m plus the 650 m given in the label of tail 3.
			assertEquals(3500 + 650, connectedLength());
			menu(trial, "Connect To B End", null);
			assertTrue(VirtualFibreRegistry.isConnectedAtB(trial));
			menu(trial, "Connect To A End", null);
			assertTrue(VirtualFibreRegistry.isConnectedAtA(trial));
		}
		finally
		{
			// Leaves the trial fibre connected at its A end for the tests that follow, whatever
			// happened above.
			VirtualFibreRegistry.setCurrent(trial, UserPaths.aEnd);
		}
	}

	private static TraceControlPanel panel()
	{
		return TraceViewport.getPanel().getPlot().getToolPanel();
	}

	/** The panel's button label that contains the text. */
	private static String label(String part)
	{
		// Every component of the panel is cast to JButton, and the first whose text contains the
		// part wins. When none matches, an AssertionError names the part.
		for (Component c : panel().getComponents())
			if (((JButton) c).getText().contains(part))
				return ((JButton) c).getText();
		throw new AssertionError(part);
	}

	/** Presses the button labelled with the text, sets its dialog's controls, then presses Done. */
	private static void choose(String part, String title, Consumer<Window> set) throws Exception
	{
		TestSupport.press(TestSupport.button(panel(), label(part)));
		Window w = TestSupport.waitForWindow(title);
		// The controls are set on the event thread before Done is pressed, so Done applies the
		// values just set.
		TestSupport.onEdt(() -> set.accept(w));
		TestSupport.clickWhenShown(title, "Done");
	}

	/** The lists of a pulse width dialog: high resolution, then long haul. */
	private static List<JList<?>> lists(Window w)
	{
		List<JList<?>> found = new ArrayList<>();
		// Collects the lists in component order from the first child of the content pane, which
		// gives the high resolution list before the long haul one.
		for (Component c : ((Container) ((JDialog) w).getContentPane().getComponent(0)).getComponents())
			if (c instanceof JList)
				found.add((JList<?>) c);
		return found;
	}

	@Test
	public void eachButtonsDialogSetsItsParameterAndLabel() throws Exception
	{
		TimeBase saved = TraceSettings.snapshot();
		try
		{
			// The list entry reads "1550 nM", while the button label reads "1550 nm".
			choose(" nm", "Wavelength", w -> TestSupport.find(w, JList.class).setSelectedValue("1550 nM", false));
			assertEquals(1550, TraceSettings.getWavelength());
			assertEquals("1550 nm", label(" nm"));
			choose("Km/", "Range / Resolution Setting", w -> {
				TestSupport.find(w, JList.class).setSelectedValue("50 Kms", false);
				TestSupport.button(w, "Medium: 0.5M - 4.0M").setSelected(true);
			});
			// Choosing "50 Kms" gives 50000 m, and the Medium option gives pulse mode 1; the label
			// then reads "50Km/1.0m".
			assertEquals(50000, TraceSettings.getRangeMetres());
			assertEquals(1, TraceSettings.getPulseMode());
			assertEquals("50Km/1.0m", label("Km/"));
			// Index 1 is the long haul list.
			choose(" nS", "Trace Pulse Width", w -> lists(w).get(1).setSelectedValue("20000", false));
			assertEquals(20000, TraceSettings.getPulseWidth());
			assertEquals("20000 nS", label(" nS"));
			choose("00:", "Trace Time", w -> TestSupport.find(w, JSlider.class).setValue(65));
			assertEquals(65, TraceSettings.getAverageTime());
			// A slider value of 65 seconds is shown as 00:01:05.
			assertEquals("00:01:05", label("00:"));
			choose("IOR", "IOR Setting", w -> TestSupport.find(w, JSpinner.class).setValue(1.4683));
			// The 1.4683 set in the spinner is expected back as 1.468.
			assertEquals(1.468, TraceSettings.getIndexOfRefraction(), 1e-9);
			// Called only for its AssertionError when no button label contains the HTML fragment.
			label("<br />1.468<");
			choose("Backscatter", "Backscatter Setting", w -> TestSupport.find(w, JSpinner.class).setValue(75.5));
			assertEquals(75.5, TraceSettings.getBackscatterLimit(), 0);
			label("<br />75.5<");

			// Applying a trace's parameters (Apply Trace Parameters, Adjust) restores all eight.
			TraceSettings.applySettings(saved);
			assertEquals(saved.getBackscatter(), TraceSettings.getBackscatterLimit(), 0);
		}
		finally
		{
			TraceSettings.applySettings(saved);
			// Refreshing the panel makes the button labels match the restored settings.
			TestSupport.onEdt(panel()::refresh);
		}
	}

	@Test
	public void pulseWidthListsAreTheRangeOptions() throws Exception
	{
		TimeBase saved = TraceSettings.snapshot();
		try
		{
			// Checks every listed range with each pulse mode from 0 to 2.
			for (int range : new int[] {1000, 2000, 5000, 25000, 50000, 75000, 125000, 250000, 300000})
				for (int mode = 0; mode < 3; mode++)
				{
					TraceSettings.setRangeMetres(range);
					TraceSettings.setPulseMode(mode);
					List<Object> shown = new ArrayList<>();
					TestSupport.onEdt(() -> {
						PulseWidthDialog d = new PulseWidthDialog(panel());
						// Non-modal, setVisible returns at once, so the lists can be read and the
						// dialog disposed within the same event-thread task.
						d.setModal(false);
						d.setVisible(true);
						for (JList<?> l : lists(d))
							for (int i = 0; i < l.getModel().getSize(); i++)
								shown.add(l.getModel().getElementAt(i));
						d.dispose();
					});
					// The shown entries, high resolution list first and then long haul, must equal
					// the options for that range and mode in order; the failure message names the
					// range and mode.
					assertEquals(range + " m, mode " + mode, Arrays.asList(UiUtils.getPulseWidthOptions(range, mode)), shown);
				}
		}
		finally
		{
			TraceSettings.applySettings(saved);
		}
	}
}
