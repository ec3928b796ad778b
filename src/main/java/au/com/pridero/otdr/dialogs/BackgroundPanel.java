/*
 * A panel that paints the owner's background image at its top left corner, after the normal fill,
 * with the owner dialog as the image observer.
 */
package au.com.pridero.otdr.dialogs;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

final class BackgroundPanel extends JPanel
{
	private InsertionLossMetersDialog owner;
	
	BackgroundPanel(final InsertionLossMetersDialog pOwner)
	{
		super();
		this.owner = pOwner;
	}
	
	@Override
	protected final void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		((Graphics2D) g).drawImage(owner.backgroundImage, 0, 0, owner);
	}
}
