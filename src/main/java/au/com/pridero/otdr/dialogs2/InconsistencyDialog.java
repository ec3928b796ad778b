/*
 * Modal dialog that shows two events as bordered HTML labels and asks how to resolve the problem
 * between them. When gapType is 1 the add options insert a reflective or non-reflective event; for
 * any other value they insert a span or slack loop. Either event can also be deleted unless its
 * type code rules that out. Pressing Continue applies the chosen option to the owner's events
 * list, calls recalculate, repaints the listing and hides the dialog, ending the modal wait of
 * whoever showed it.
 */
package au.com.pridero.otdr.dialogs2;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.FibreSpan;
import au.com.pridero.otdr.trace.NonReflectiveEvent;
import au.com.pridero.otdr.trace.ReflectiveEvent;
import au.com.pridero.otdr.trace.SlackLoop;
import au.com.pridero.otdr.belcore.UiUtils;

final class InconsistencyDialog extends JDialog implements ActionListener
{
	private final JRadioButton deleteFirstButton;
	private final JRadioButton deleteSecondButton;
	private final JRadioButton addPrimaryButton;
	private final JRadioButton addSecondaryButton;
	/**
	 * The two events named by the caller; both feed the description, the two event labels and the
	 * Continue actions.
	 */
	private final Event firstEvent;
	private final Event secondEvent;
	/**
	 * 1 selects the connecting-event texts and inserts; every other value selects the span and
	 * slack loop ones.
	 */
	private int gapType;
	private VirtualFibreDialog owner;

	public InconsistencyDialog(VirtualFibreDialog owner, Event firstEvent, Event secondEvent, int gapType)
	{
		super();
		this.owner = owner;
		this.gapType = gapType;
		this.firstEvent = firstEvent;
		this.secondEvent = secondEvent;

		// Every row is 410 wide to match this panel, so under the panel's default flow layout each
		// 410-wide component takes a row to itself.
		JPanel contentPanel = new JPanel();
		contentPanel.setPreferredSize(new Dimension(410, 380));
		// Application modal, so setVisible(true) on this dialog blocks its caller until
		// actionPerformed hides it.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setAlwaysOnTop(true);
		setResizable(false);

		JLabel label = new JLabel("EVENT INCONSISTENCY", SwingConstants.CENTER);
		label.setFont(new Font("Arial", Font.BOLD, 16));
		label.setPreferredSize(new Dimension(410, 20));
		contentPanel.add(label);

		// Texts for the two add buttons are set below, once gapType has picked between events and
		// fibre.
		addPrimaryButton = new JRadioButton();
		addPrimaryButton.setFont(new Font("Arial", Font.PLAIN, 12));
		addPrimaryButton.setPreferredSize(new Dimension(410, 15));
		addSecondaryButton = new JRadioButton();
		addSecondaryButton.setFont(new Font("Arial", Font.PLAIN, 12));
		addSecondaryButton.setPreferredSize(new Dimension(410, 15));
		deleteFirstButton = new JRadioButton("Delete First Event");
		deleteFirstButton.setFont(new Font("Arial", Font.PLAIN, 12));
		deleteFirstButton.setPreferredSize(new Dimension(410, 15));
		deleteSecondButton = new JRadioButton("Delete Second Event");
		deleteSecondButton.setFont(new Font("Arial", Font.PLAIN, 12));
		deleteSecondButton.setPreferredSize(new Dimension(410, 15));

		String description;
		if (gapType == 1)
		{
			description = "<html><body><tr><td>This fibre has a "
					+ this.firstEvent.getTypeName() + " directly joined to a "
					+ this.secondEvent.getTypeName() + " without any means of connection such as a Reflective or NonReflective Event</td></td></body></html>";
			addPrimaryButton.setText("Add Default Reflective Event Between Fibres");
			addSecondaryButton.setText("Add Default Non Reflective Event Between Fibres");
		}
		else
		{
			description = "<html><body><tr><td>This fibre has a "
					+ this.firstEvent.getTypeName() + " directly joined to a "
					+ this.secondEvent.getTypeName() + " without fibre such as a Span or Slack Loop between them.</td></td></body></html>";
			addPrimaryButton.setText("Add Default Span Between Events");
			addSecondaryButton.setText("Add Default Slack Loop Between Events");
		}
		JLabel descriptionLabel = new JLabel(description, SwingConstants.CENTER);
		descriptionLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		descriptionLabel.setPreferredSize(new Dimension(410, 50));
		contentPanel.add(descriptionLabel);

		JLabel firstEventLabel = createEventLabel(this.firstEvent, "First Event");
		contentPanel.add(firstEventLabel);
		JLabel secondEventLabel = createEventLabel(this.secondEvent, "Second Event");
		contentPanel.add(secondEventLabel);

		JLabel fixLabel = new JLabel("<html><body><tr><td>This has caused an inconsistency that must be corrected.<br />"
				+ "Select from one of the avaliable corrective options below and click continue</td></tr></body></html>", SwingConstants.CENTER);
		fixLabel.setFont(new Font("Arial", Font.PLAIN, 12));
		fixLabel.setPreferredSize(new Dimension(410, 50));
		contentPanel.add(fixLabel);

		ButtonGroup group = new ButtonGroup();
		group.add(addPrimaryButton);
		group.add(addSecondaryButton);
		group.add(deleteFirstButton);
		group.add(deleteSecondButton);
		// The primary add option is always added to the panel and starts selected, so Continue
		// always has one option chosen.
		addPrimaryButton.setSelected(true);
		contentPanel.add(addPrimaryButton);
		contentPanel.add(addSecondaryButton);
		// Delete First is left off the panel when the first event has type code 0, and Delete
		// Second when the second has type code 1; they stay in the group but, never shown and
		// never preselected, cannot become selected.
		if (this.firstEvent.getTypeCode() != 0)
		{
			contentPanel.add(deleteFirstButton);
		}

		if (this.secondEvent.getTypeCode() != 1)
		{
			contentPanel.add(deleteSecondButton);
		}

		JButton continueButton = new JButton("Continue");
		continueButton.addActionListener(this);
		contentPanel.add(continueButton);
		this.add(contentPanel);

		// pack must run first so getWidth and getHeight give the packed size that the centring
		// uses.
		this.pack();
		Point centeredPosition = UiUtils.getCenteredPosition(this.getWidth(), this.getHeight());
		this.setLocation(centeredPosition);
	}

	/**
	 * Builds one bordered 200 by 100 HTML label; a disabled event gets only label, type name and
	 * start position, while an enabled one also shows getExtent as its fibre length.
	 */
	private static JLabel createEventLabel(Event event, String eventLabel)
	{
		JLabel label = new JLabel();
		String eventString;
		if (event.isEnabled() == false)
		{
			eventString = "<html><body><tr><td align='center'><font color='#ff0000'><strong>"
					+ eventLabel
					+ " </strong></font></td></tr><tr><td><strong>Label / ID:</strong> "
					+ event.getLabel()
					+ "<br /><strong>Event Type:</strong> "
					+ event.getTypeName()
					+ "<br /><strong>Distance From A End:</strong> "
					+ event.getStartPosition()
					+ " m<br /></td></tr></body></html>";
		}
		else
		{
			eventString = "<html><body><tr><td align='center'><font color='#ff0000'><strong>"
					+ eventLabel
					+ " </strong></font></td></tr><tr><td><strong>Label / ID:</strong> "
					+ event.getLabel()
					+ "<br /><strong>Event Type:</strong> "
					+ event.getTypeName()
					+ "<br /><strong>Distance From A End:</strong> "
					+ event.getStartPosition()
					+ " m<br /><strong>Fibre Length:</strong> "
					+ event.getExtent() + " m<br /></td></tr></body></html>";
		}
		label.setText(eventString);
		label.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		label.setFont(new Font("Arial", Font.PLAIN, 12));
		label.setPreferredSize(new Dimension(200, 100));
		return label;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// The Continue button is the only component with this listener, and its action command
		// defaults to its text.
		if (ae.getActionCommand().equals("Continue") == true)
		{
			// Position, end position and index all come from the second event, so an added event
			// goes right before it, between the two. The constructors take the end position, the
			// distance to the end event (second event at 1200 m, end event at 5000 m gives 3800);
			// an added span or slack loop keeps its default length, and recalculate lays it out.
			int startPosition = this.secondEvent.getStartPosition();
			int endPosition = owner.endEvent.getStartPosition() - startPosition;
			// Inserting at the second event's index pushes it one place right, so the new event
			// sits between the two; the delete branches do not use index.
			int index = owner.events.indexOf(this.secondEvent);
			// The button group keeps exactly one option selected, so exactly one of these branches
			// runs.
			if (deleteFirstButton.isSelected() == true)
			{
				// Delete First Event
				owner.events.remove(this.firstEvent);
			}
			else if (deleteSecondButton.isSelected() == true)
			{
				// Delete Second Event
				owner.events.remove(this.secondEvent);
			}
			else if (addPrimaryButton.isSelected() == true)
			{
				// Add Default Event/Span
				if (this.gapType == 1)
				{
					ReflectiveEvent reflectiveEvent = new ReflectiveEvent(startPosition, endPosition);
					owner.events.add(index, reflectiveEvent);
				}
				else
				{
					FibreSpan span = new FibreSpan(startPosition, endPosition);
					owner.events.add(index, span);
				}
			}
			else if (addSecondaryButton.isSelected() == true)
			{
				// Add Alternate Event/Span
				if (this.gapType == 1)
				{
					NonReflectiveEvent nonReflectiveEvent = new NonReflectiveEvent(startPosition, endPosition);
					owner.events.add(index, nonReflectiveEvent);
				}
				else
				{
					SlackLoop slackLoop = new SlackLoop(startPosition, endPosition);
					owner.events.add(index, slackLoop);
				}
			}

			// recalculate runs after every option, deletes included, before the listing is
			// repainted and the dialog hidden.
			owner.recalculate();
			owner.listingPanel.repaint();
			this.setVisible(false);
		}
	}
}
