/*
 * Action listener that refreshes the given MeasurementPanel on every action event and ignores the
 * event's contents.
 */
package au.com.pridero.otdr.ui.trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Referenced classes of package au.com.pridero.otdr.ui.trace:
//            MeasurementPanel

final class SelectorBListener
    implements ActionListener
{

    SelectorBListener(MeasurementPanel measurementpanel)
    {
        target = measurementpanel;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        target.refresh();
    }

    private MeasurementPanel target;
}
