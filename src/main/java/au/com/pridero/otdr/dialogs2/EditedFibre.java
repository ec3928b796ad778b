package au.com.pridero.otdr.dialogs2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.xmlio.CableXml;

/**
 * The fibre open in a VirtualFibreDialog: the fibre as last loaded, the name shown for it and
 * whether it may be saved.
 */
final class EditedFibre {

    private VirtualFibre fibre;
    private String name;
    private boolean readOnly;

    EditedFibre(VirtualFibre fibre) {
        this.fibre = fibre;
        this.name = fibre.getName();
        this.readOnly = !fibre.getPermissions().isUnlocked();
    }

    VirtualFibre getFibre() {
        return fibre;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    boolean isReadOnly() {
        return readOnly;
    }

    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Reads the fibre saved under this id again. A fibre never saved keeps what was loaded.
     */
    void reload(String id) {
        final VirtualFibre saved = CableXml.load(new File(UserPaths.virtualFibresDir + id));
        if (saved != null) {
            saved.setId(id);
            fibre = saved;
            name = saved.getName();
            readOnly = !saved.getPermissions().isUnlocked();
        }
    }

    /**
     * A copy of the fibre's events, so editing them leaves the fibre alone until it is saved.
     */
    ArrayList<Event> getEvents() {
        return new ArrayList<Event>(Arrays.asList(new VirtualFibre(fibre).getEvents()));
    }
}
