package au.com.pridero.otdr.ui.trace;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.xmlio.CableXml;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J10: exporting selected fibres with the instructor's permissions, and deleting fibres, where
 * locked ones are refused.
 */
public class VirtualFibreExportTest
{
	private final VirtualFibreTreePanel panel = TraceViewport.getPanel().getFibreTree();

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	private void select(VirtualFibre fibre) throws Exception
	{
		TestSupport.onEdt(() -> {
			panel.tree.clearSelection();
			for (int row = panel.tree.getRowCount() - 1; row >= 0; row--)
				panel.tree.expandRow(row);
			for (int row = 0; row < panel.tree.getRowCount(); row++)
			{
				TreePath path = panel.tree.getPathForRow(row);
				if (((javax.swing.tree.DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() == fibre)
					panel.tree.addSelectionPath(path);
			}
		});
	}

	@Test
	public void exportedFibresCarryThePermissionsAndLockedOnesCannotBeDeleted() throws Exception
	{
		VirtualFibre demo = VirtualFibreRegistry.find("Demo Cable", "Demo Fibre 01");
		select(demo);
		File vgf = File.createTempFile("fibres", ".vgf");
		javax.swing.SwingUtilities.invokeLater(panel::showProperties);
		Window export = TestSupport.waitForWindow("Export Trace Settings");
		TestSupport.onEdt(() -> {
			TestSupport.button(export, "Allow the user to edit the Virtual Fibre/s.").setSelected(false);
			TestSupport.button(export, "Allow users to view a line diagram of the Virtual Fibre/s.").setSelected(true);
		});
		TestSupport.press(TestSupport.button(export, "Export Virtual Fibres"));
		Window save = TestSupport.waitForWindow("Export Virtual Fibres");
		TestSupport.onEdt(() -> {
			JFileChooser fc = TestSupport.find(save, JFileChooser.class);
			fc.setSelectedFile(vgf);
			fc.approveSelection();
		});
		for (int i = 0; i < 100 && export.isShowing(); i++)
			Thread.sleep(50);

		File entry = new File(UserPaths.homeDir, "exported-fibre");
		try (ZipFile zip = new ZipFile(vgf))
		{
			Files.copy(zip.getInputStream(zip.getEntry(demo.getId())), entry.toPath());
		}
		VirtualFibre locked = CableXml.load(entry);
		entry.delete();
		vgf.delete();
		assertNotNull(locked);
		assertFalse(locked.getPermissions().isUnlocked());
		assertTrue(locked.getPermissions().canViewLineDiagram());

		locked.setId("locked-fibre");
		CableXml.save(locked);
		VirtualFibreRegistry.register(locked);
		TestSupport.onEdt(() -> panel.addFibre(locked));
		select(locked);
		TestSupport.clickLater("Locked Virtual Fiber", "OK");
		TestSupport.onEdt(panel::deleteSelected);
		assertTrue(VirtualFibreRegistry.getFibres().length > 0 && java.util.Arrays.asList(VirtualFibreRegistry.getFibres()).contains(locked));

		// Unlocked, the same fibre goes from the registry, the folder and the tree.
		locked.setPermissions(new au.com.pridero.otdr.trace.FibrePermissions());
		select(locked);
		TestSupport.onEdt(panel::deleteSelected);
		assertFalse(java.util.Arrays.asList(VirtualFibreRegistry.getFibres()).contains(locked));
		assertFalse(new File(UserPaths.virtualFibresDir + "locked-fibre").exists());
		select(locked);
		assertNull(panel.tree.getSelectionPaths());
	}
}
