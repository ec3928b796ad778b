/*
 * Re-runs the A-B 1310 nM loss check of the owning ReflectiveEventDialog on every caret change, so
 * the field turns red or white as text is typed.
 */
package au.com.pridero.otdr.dialogs2;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class Loss1310CaretListener
  implements CaretListener
{
  private ReflectiveEventDialog reflectiveEventDialog;

  Loss1310CaretListener(ReflectiveEventDialog reflectiveEventDialog)
  {
    this.reflectiveEventDialog = reflectiveEventDialog;
  }

  @Override
  public final void caretUpdate(CaretEvent event) {
    ReflectiveEventDialog.validateLoss1310Field(this.reflectiveEventDialog);
  }
}
