/*
 * Marks the A end of a fibre as a reflective event with type code 0, no ghost and a fixed type
 * name, and gives each new or copied instance the aend.gif icon found through its class loader.
 */
package au.com.pridero.otdr.trace;

import java.net.URL;

import javax.swing.ImageIcon;

public final class AEndEvent extends ReflectiveEvent
{
    /**
     * Field initialisers run after super returns, so this is set before either constructor body
     * calls loadIcon.
     */
    private final ClassLoader classLoader = this.getClass().getClassLoader();

    public AEndEvent()
    {
        // Label, quality and cleanliness are preset here, and the label matches getTypeName.
        super(0, 0);
        super.setLabel("A End Event");
        super.setQuality(2);
        super.setCleanliness(2);
        this.loadIcon();
    }
    
    public AEndEvent(AEndEvent event)
    {
        super(event);
        // Reuses the source's icon object instead of loading the resource again.
        super.setIcon(event.getIcon());
    }
    
    public AEndEvent(double[] lossValues, int quality, int cleanliness, 
                String connectorType, String label, int startPosition, int endPosition) 
    {
        super(lossValues, quality, cleanliness, connectorType, label, startPosition, endPosition, false);
        this.loadIcon();
    }
    
    private void loadIcon()
    {
        URL iconUrl = this.classLoader.getResource("au/com/pridero/otdr/gui/images/VirtualFibreIcons/aend.gif");
        super.setIcon(new ImageIcon(iconUrl));
    }
    
    @Override
    public final String getTypeName()
    { return "A End Event"; }

    @Override
    public final int getTypeCode()
    { return 0; }    
    
    @Override
    public final boolean hasGhost()
    { return false; }
}
