package au.com.pridero.otdr.xmlio;

import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.FibrePermissions;
import au.com.pridero.otdr.trace.PonSplitter;
import au.com.pridero.otdr.trace.ReflectiveEvent;
import au.com.pridero.otdr.trace.SplitterTail;
import au.com.pridero.otdr.trace.VirtualFibre;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.xml.sax.InputSource;

/**
 * Reads and writes a virtual fibre in the Cable XML that TraceXml also reads inside a saved trace.
 * A fibre's file lies in UserPaths.virtualFibresDir and is named by the fibre's id.
 */
public final class CableXml
{
	private static final String BREAK = "\r\n";
	private static final String[] LOSS_NAMES = {"AB1310Loss", "AB1490Loss", "AB1550Loss", "AB1625Loss", "BA1310Loss", "BA1490Loss", "BA1550Loss", "BA1625Loss"};

	/**
	 * Returns null when the file cannot be read as a fibre. The caller sets the id.
	 */
	public static VirtualFibre load(File file)
	{
		try (FileInputStream in = new FileInputStream(file))
		{
			return TraceXml.parseFibre(new InputSource(in));
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the fibre to its file in the virtual fibres folder; a failure is only printed.
	 */
	public static void save(VirtualFibre fibre)
	{
		try (FileOutputStream out = new FileOutputStream(UserPaths.virtualFibresDir + fibre.getId()))
		{
			out.write(toXml(fibre, true).getBytes("ISO-8859-1"));
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * A standalone document starts with the XML declaration; otherwise the result is the Cable
	 * element alone, as TraceXml embeds it in a Trace.
	 */
	public static String toXml(VirtualFibre fibre, boolean standalone)
	{
		StringBuilder xml = new StringBuilder();
		if (standalone)
			xml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>").append(BREAK);

		FibrePermissions p = fibre.getPermissions();
		xml.append("<Cable").append(attribute("TITLE", fibre.getCustomer())).append(">").append(BREAK);
		xml.append("<Permissions").append(attribute("ALLOW_VIEWDETAIL", p.canViewFibreDetails()))
			.append(attribute("ALLOW_VIEWLLINE", p.canViewLineDiagram()))
			.append(attribute("ALLOW_ACCELERATE", p.canAccelerateTrace()))
			.append(attribute("ALLOW_NOISE", p.canRemoveTraceNoise()))
			.append(attribute("ALLOW_ICON", p.canViewEventIcons()))
			.append(attribute("ALLOW_MANIPULATE", p.canAdjustParameters()))
			.append(attribute("ALLOW_AUTO_PARAMATER", p.isAutoParametersAllowed()))
			.append(attribute("ALLOW_CHANGE_VFIBER", p.isUnlocked())).append("/>").append(BREAK);
		xml.append("<Fibre").append(attribute("TITLE", fibre.getName()))
			.append(attribute("INSTRUCTOR_EMAIL", fibre.getInstructorEmail()))
			.append(attribute("CLASS_TITLE", fibre.getClassTitle()))
			.append(attribute("IOR", fibre.getRefractiveIndex()))
			.append(attribute("IS_USER_CREATED", fibre.isUserCreated())).append(">").append(BREAK);

		for (Event event : fibre.getEvents())
		{
			xml.append("<Event").append(attribute("TYPE", event.getTypeCode()))
				.append(attribute("LABEL", event.getLabel()))
				.append(attribute("EVENT_SPAN", event.getExtent()))
				.append(attribute("METERSFROMA", event.getStartPosition()))
				.append(attribute("METERSFROMB", event.getEndPosition()))
				.append(attribute("BACKSCATTER", event.getBackscatter()))
				.append(attribute("HAS_GHOST", event.hasGhost())).append(">").append(BREAK);
			for (int i = 0; i < LOSS_NAMES.length; i++)
				xml.append(valueElement(LOSS_NAMES[i], event.getLossValues()[i]));
			if (event instanceof ReflectiveEvent)
			{
				xml.append("<ConnectorType").append(attribute("TYPE", event.getConnectorType())).append("/>").append(BREAK);
				xml.append(valueElement("ConnectorQuality", event.getQuality()));
				xml.append(valueElement("ConnectorClean", event.getCleanliness()));
			}
			if (event instanceof PonSplitter)
			{
				SplitterTail[] tails = ((PonSplitter) event).getTails(0);
				for (int i = 0; i < tails.length; i++)
				{
					xml.append(valueElement("TailLength" + i, tails[i].getExtent()));
					xml.append(valueElement("TailReflectance" + i, tails[i].getTailEnd().getSplitLoss()));
				}
			}
			xml.append("</Event>").append(BREAK);
		}

		xml.append("</Fibre>").append(BREAK);
		xml.append("</Cable>").append(BREAK);
		return xml.toString();
	}

	private static String valueElement(String name, Object value)
	{
		return "<" + name + attribute("VALUE", value) + "/>" + BREAK;
	}

	private static String attribute(String name, Object value)
	{
		return " " + name + "=\"" + TraceXml.escapeXml(String.valueOf(value)) + "\"";
	}
}
