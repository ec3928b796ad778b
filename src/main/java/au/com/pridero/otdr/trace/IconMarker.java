/*
 * Gives a drawable marker an icon, a screen position and a hit box built around that position, so
 * clicks can be tested with containsPoint.
 */
package au.com.pridero.otdr.trace;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

public abstract class IconMarker
{
    private int x;
    private int y;
    private ImageIcon icon;
    /**
     * Stays empty until setPosition runs, so containsPoint is false for a marker that was never
     * placed.
     */
    private Rectangle bounds = new Rectangle(0, 0, 0, 0);

    /**
     * Needs setIcon to have run first, since icon starts out null.
     */
    public final Image getImage()
    { return this.icon.getImage(); }

    public final ImageIcon getIcon()
    { return this.icon; }

    public final int getX()
    { return this.x; }

    public final int getY()
    { return this.y; }

    public final Rectangle getBounds()
    { return this.bounds; }

    public final boolean containsPoint(Point point)
    {
        if (this.bounds.contains(point))
            return true;
        return false;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
        // Also needs an icon already set; the box starts one pixel up and left of the position and
        // is rebuilt on every move.
        this.bounds = new Rectangle(this.x - 1, this.y - 1, this.icon.getIconHeight() + 1, this.icon.getIconHeight() + 1);
    }

    public final void setIcon(ImageIcon icon)
    { this.icon = icon; }
}
