/*
 * Builds the right-click popup for the event list and reacts to its items. show() refuses to open
 * when there is no selected event or the selected event has type code 9. Otherwise it narrows the
 * owner's selectedEvents to that one event, then hides or disables items by type code. The five
 * insert items route to actionPerformed, which adds a default event just after the selection and
 * calls the owner's recalculate. Cut, copy, delete and paste each have their own listener that
 * calls the matching owner method. All of it reads and changes state held on the owning
 * VirtualFibreDialog.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import au.com.pridero.otdr.trace.FibreSpan;
import au.com.pridero.otdr.trace.NonReflectiveEvent;
import au.com.pridero.otdr.trace.PonSplitter;
import au.com.pridero.otdr.trace.ReflectiveEvent;
import au.com.pridero.otdr.trace.SlackLoop;

/**
 * Right-click context menu on the event list.
 */
final class EventContextMenu extends JPopupMenu implements ActionListener
{
	/**
	 * Package-private so the cut, copy, delete and paste listeners can reach the dialog as
	 * menu.owner.
	 */
	final VirtualFibreDialog owner;

	private final JMenuItem cutItem = new JMenuItem("Cut");
	private final JMenuItem copyItem = new JMenuItem("Copy");
	private final JMenuItem deleteItem = new JMenuItem("Delete");
	private final JMenuItem pasteItem = new JMenuItem("Paste");

	private final JMenu insertMenu = new JMenu("Insert Event");
	private final JMenuItem insertSpanItem = new JMenuItem("Insert Span");
	private final JMenuItem insertSlackLoopItem = new JMenuItem("Insert SlackLoop");
	private final JMenuItem insertReflectiveItem = new JMenuItem("Insert Reflective Event");
	private final JMenuItem insertGponSplitterItem = new JMenuItem("Insert GPON Splitter");
	private final JMenuItem insertNonReflectiveItem = new JMenuItem("Insert NonReflective Event");

	/**
	 * The insert items share this object as their listener; with no action command set, a
	 * JMenuItem reports its text, so actionPerformed matches on the labels given above.
	 */
	public EventContextMenu(VirtualFibreDialog owner)
	{
		super();
		this.owner = owner;

		insertSpanItem.addActionListener(this);
		insertSlackLoopItem.addActionListener(this);
		insertReflectiveItem.addActionListener(this);
		insertGponSplitterItem.addActionListener(this);
		insertNonReflectiveItem.addActionListener(this);
		insertMenu.add(insertSpanItem);
		insertMenu.add(insertSlackLoopItem);
		insertMenu.add(insertReflectiveItem);
		insertMenu.add(insertGponSplitterItem);
		insertMenu.add(insertNonReflectiveItem);
		add(insertMenu);

		cutItem.addActionListener(new CutListener(this));
		copyItem.addActionListener(new CopyListener(this));
		deleteItem.addActionListener(new DeleteListener(this));
		pasteItem.addActionListener(new PasteListener(this));
		add(cutItem);
		add(copyItem);
		add(deleteItem);
		add(pasteItem);
	}

	@Override
	public void show(Component invoker, int x, int y)
	{
		if (owner.selectedEvent == null)
		{
			return;
		}
		if (owner.selectedEvent.getTypeCode() == 9)
		{
			return;
		}
		owner.selectedEvents.clear();
		owner.selectedEvents.add(owner.selectedEvent);

		// The same menu is reused on every right-click, so each item is made visible again before
		// the type-code rules below hide some of them.
		insertMenu.setVisible(true);
		cutItem.setVisible(true);
		deleteItem.setVisible(true);
		copyItem.setVisible(true);
		// The clipboard is a static field on VirtualFibreDialog, so its contents are shared by all
		// instances.
		if (VirtualFibreDialog.clipboard.isEmpty() == true)
		{
			pasteItem.setEnabled(false);
		}
		else
		{
			pasteItem.setEnabled(true);
		}
		// Type code 0 keeps only Insert Event and Paste; type code 1 leaves only a disabled Paste;
		// type code 8 keeps Delete and a disabled Paste.
		if (owner.selectedEvent.getTypeCode() == 0)
		{
			cutItem.setVisible(false);
			copyItem.setVisible(false);
			deleteItem.setVisible(false);
		}
		else if (owner.selectedEvent.getTypeCode() == 1)
		{
			cutItem.setVisible(false);
			copyItem.setVisible(false);
			insertMenu.setVisible(false);
			deleteItem.setVisible(false);
			pasteItem.setEnabled(false);
		}
		else if (owner.selectedEvent.getTypeCode() == 8)
		{
			cutItem.setVisible(false);
			copyItem.setVisible(false);
			insertMenu.setVisible(false);
			pasteItem.setEnabled(false);
		}
		super.show(invoker, x, y);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("Edit Event") == true)
		{
			owner.showEventDialogEditor();
		}
		else if (e.getActionCommand().equals("Insert Span") == true)
		{
			// Worked example: a selection at index 3 gives 4, so the new span lands straight after
			// it; a selection missing from the list gives -1 + 1 = 0, the front.
			int index = owner.events.indexOf(owner.selectedEvent) + 1;
			owner.events.add(index, new FibreSpan(0, 0));
			owner.recalculate();
		}
		else if (e.getActionCommand().equals("Insert SlackLoop") == true)
		{
			int index = owner.events.indexOf(owner.selectedEvent) + 1;
			owner.events.add(index, new SlackLoop(0, 0));
			owner.recalculate();
		}
		else if (e.getActionCommand().equals("Insert Reflective Event") == true)
		{
			int index = owner.events.indexOf(owner.selectedEvent) + 1;
			owner.events.add(index, new ReflectiveEvent(0, 0));
			owner.recalculate();
		}
		else if (e.getActionCommand().equals("Insert GPON Splitter") == true)
		{
			int index = owner.events.indexOf(owner.selectedEvent) + 1;

			// Each of the 32 entries gets the same defaults: 1000 m tails, -42 dB tail reflectance
			// and 0.5 in the losses.
			int[] upLengths = new int[32];
			int[] downLengths = new int[32];
			double[] losses = new double[32];
			for (int i = 0; i < 32; i++)
			{
				upLengths[i] = 1000;
				downLengths[i] = -42;
				losses[i] = 0.5;
			}
			owner.events.add(index, new PonSplitter(losses, "Splitter", 0, 0, upLengths, downLengths));
			owner.recalculate();
		}
		else if (e.getActionCommand().equals("Insert NonReflective Event") == true)
		{
			int index = owner.events.indexOf(owner.selectedEvent) + 1;
			owner.events.add(index, new NonReflectiveEvent(0, 0));
			owner.recalculate();
		}
		// Runs for every action command, including any that no branch matched.
		owner.eventPopupOpen = false;
		owner.listingPanel.repaint();
	}
}
