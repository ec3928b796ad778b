/*
 * Table model for the event table that reports a fixed class per column and refuses every cell
 * edit; both arrays hold one entry per column, so they assume exactly four columns.
 */
package au.com.pridero.otdr.dialogs;

import javax.swing.table.DefaultTableModel;

final class EventTableModel extends DefaultTableModel
{
    private Class[] columnClasses = {Object.class, String.class, String.class, String.class};

    private boolean[] columnEditable = {false, false, false, false};


    EventTableModel(Object[][] rowData, Object[] columnNames)
    {
        super(rowData, columnNames);
    }


    @Override
    public final Class getColumnClass(int i)
    {
        return columnClasses[i];
    }


    @Override
    public final boolean isCellEditable(int rowIndex, int modelIndex)
    {
        return columnEditable[modelIndex];
    }
}
