/*
 * Reads and writes saved traces as XML. parseTrace hands the text to parseFibre, which runs a SAX
 * parse with a new TraceXml handler: startElement copies each recognised element's attributes into
 * fields, and endElement turns each finished Event into an event object. parseFibre then builds
 * the fibre from the gathered values, and parseTrace builds the time base and Trace from the rest.
 * Most of these fields are static, so all handlers share them and they keep their values from one
 * parse to the next until a later element overwrites them. toXml writes the same element and
 * attribute names back out as text.
 */
package au.com.pridero.otdr.xmlio;

import au.com.pridero.otdr.trace.AEndEvent;
import au.com.pridero.otdr.trace.BEndEvent;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.FibrePermissions;
import au.com.pridero.otdr.trace.FibreSpan;
import au.com.pridero.otdr.trace.NonReflectiveEvent;
import au.com.pridero.otdr.trace.PonSplitter;
import au.com.pridero.otdr.trace.ReflectiveEvent;
import au.com.pridero.otdr.trace.SlackLoop;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TimeBase;

import java.awt.Color;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public final class TraceXml extends DefaultHandler {

   // Trace Points and Fibre Properties   
	private static double endNoise = 0.0d;
	private static double linkLossStart = 0.0d;
	private static double linkLossStop = 0.0d;
	private static double fibreIor;
	
	// Trace Data
	private static int[] data;
	/**
	 * Indices 0 to 3 hold the A to B losses at 1310, 1490, 1550 and 1625, and 4 to 7 the B to A
	 * losses, as filled in startElement.
	 */
	private double losses[];
	private static Color traceColor;

	/**
	 * Both tail arrays have 32 slots, indexed by the number that follows the element name.
	 */
	private int[] tailLengths;
	private int[] tailReflectances;
	
	// Misc Trace Properties
	private static int minDistance;
	private static int maxDistance;
	private static int direction;
	/**
	 * Set to -1 when the Trace element has no CONNECTED_PON_TAIL attribute.
	 */
	private static int connectedPonTail;
	
	// Events
	private static String eventLabel;
	private int eventType;
	private int eventSpan;
	private static String connectorType;
	private int connectorClean;
	private int metersFromA;
	private int metersFromB;
	private static boolean hasGhost;
	private int connectorQuality;
	
	// Trace Settings
	private static String traceTitle;
	private static String cableTitle;
	private static String fibreTitle;
	private static String traceDate;
	private static String traceUuid;
	private static String instructorEmail;
	private static String classTitle;
	private static boolean userCreated;
	
	private static Double resMeters;
	private static int wave;
	private static int pulse;
	private static int range;
	private static int time;
	private static Double traceIor;
	private static double backscatter;
	private static int resSelected;
	
	// Export Options
	private static boolean allowViewDetail;
	private static boolean allowViewLine;
	private static boolean allowAccelerate;
	private static boolean allowNoise;
	private static boolean allowIcon;
	private static boolean allowManipulate;
	
	private static boolean allowAutoParameter;
	/**
	 * Defaults to true when the attribute is missing, while missing permission attributes read as
	 * false, since Boolean.parseBoolean(null) is false.
	 */
	private static boolean allowChangeVFiber;
	
	/**
	 * parseFibre clears this at the start of each parse; otherwise events from earlier documents
	 * would pile up in it.
	 */
	private static ArrayList<Event> events = new ArrayList<Event>();
	
	// State Tracking
	private boolean inData = false;
	/**
	 * Collects the Data element's text across however many characters callbacks the parser makes;
	 * only the handler used for one parse fills it.
	 */
	private StringBuffer dataText = new StringBuffer();
	
	/**
	 * Returns null after a dialog and a stack trace if anything in the parse or build throws,
	 * including a number format or missing attribute error. The titles shown in the dialog are
	 * whatever the static fields hold at that point, which may come from an earlier parse.
	 */
	public static Trace parseTrace(String newXml)
	{
		Trace trace = null;
		try
		{
			VirtualFibre parentCable = parseFibre(new InputSource(new StringReader(newXml)));
			// backscatter is written by each Event and again by Paramaters. toXml writes
			// Paramaters after the fibre content, so in such files the Paramaters value is the one
			// used here.
			TimeBase traceSettings = new TimeBase(wave, pulse, resMeters, resSelected, range, time, traceIor, backscatter);
			
			trace = new Trace(traceUuid, traceDate, traceTitle, traceSettings, parentCable, minDistance, maxDistance, traceColor, direction, connectedPonTail);
			
			trace.setEndNoise(endNoise);
			trace.setLinkLossStop(linkLossStop);
			trace.setLinkLossStart(linkLossStart);
		}
		catch (Exception exception)
		{
			JOptionPane.showMessageDialog(null, 
			"A saved Trace has been corrupted and caused an exception \n" + 
			"during loading. To avoid the file causing more serious errors it \n" + 
			"has been deleted. If you see this problem often report it to your \n" +
			"local support center\n" +
			"The corrupted file has limited the ability to obtain the Trace title.\n" +
			"The system returned the following for the fibre affected:\n" + 
			"Cable: " + cableTitle + "\n" + 
			"Fibre: " + fibreTitle + "\n" + 
			"Trace: " + traceTitle, 
			"Loading Error", JOptionPane.ERROR_MESSAGE);
			exception.printStackTrace();
			return null;
		}
		return trace;
	}

	/**
	 * Parses a saved trace or a fibre document and builds the fibre it holds; CableXml reads fibre
	 * files through it.
	 */
	static VirtualFibre parseFibre(InputSource source) throws Exception
	{
		// Must run before parsing, because endElement appends to this shared list.
		events.clear();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities or DTDs from saved files
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// This feature name belongs to the Apache Xerces parser; an implementation that does not
		// recognise it makes setFeature throw, and parseTrace reports that like any other failure.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// A fresh handler per parse resets the instance fields such as inData and dataText, but
		// not the static ones.
		factory.newSAXParser().parse(source, new TraceXml());
		FibrePermissions trasferRights = new FibrePermissions(allowViewDetail, allowViewLine, allowAccelerate, allowNoise, allowIcon, allowManipulate, allowAutoParameter, allowChangeVFiber);
		
		// Events keep the order in which their Event elements closed in the document.
		return new VirtualFibre(cableTitle, fibreTitle, fibreIor, events.toArray(new Event[events.size()]), trasferRights, instructorEmail, classTitle, userCreated);
	}

	public static String toXml(Trace trace)
	{
		String xml = "";
		
		TimeBase traceSettings = trace.getTimeBase();
		
		// Trace Open
		final String BREAK = "\r\n";
		xml = xml + "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + BREAK;
		// Color is written as getRGB including alpha; new Color(int) on reading uses only the low
		// 24 bits, so the colour comes back fully opaque.
		xml = xml + "<Trace TITLE=\"" + escapeXml(String.valueOf(trace.getLabel())) +"\" " + "MIN=\"" + trace.getMinSample() + "\" " + "MAX=\"" + trace.getMaxSample() + "\" " + "Color=\"" + trace.getColour().getRGB() + "\" " + "CONNECTED_PON_TAIL=\"" + trace.getEventIndex() + "\" " + "DIRECTION=\"" + trace.getDirection() + "\">" + BREAK;
		
		// Trace Point Values
		xml = xml + "<TraceDBPoints " + "END_NOISE=\"" + trace.getEndNoise() + "\" " + "LINK_LOSS_START=\"" + trace.getLinkLossStart() + "\" " + "LINK_LOSS_STOP=\"" + trace.getLinkLossStop() + "\"" + "/>" + BREAK;
		xml = xml + "<TraceDate DATE=\"" + trace.getSourceName() + "\"/>" + BREAK;
		xml = xml + "<TraceUUID UUID=\"" + trace.getFileName() + "\"/>" + BREAK;
		
		// The fibre's own elements, including its events and permissions, sit between the trace
		// header and Paramaters, in the order startElement expects to read them.
		xml = xml + CableXml.toXml(trace.getFibre(), false);
		
		// Trace Paramaters
		xml = xml + "<Paramaters " +
			"WAVE=\"" + traceSettings.getWavelength() + "\" " + 
			"PULSE=\"" + traceSettings.getPulseWidth() + "\" " + 
			"RANGE=\"" + traceSettings.getRangeMetres() + "\" " + 
			"RES_METERS=\"" + traceSettings.getSampleSpacing() + "\" " + 
			"RES_SELECTED=\"" + traceSettings.getResolutionMode() + "\" " + 
			"TIME=\"" + traceSettings.getDurationSeconds() + "\" " + 
			"IOR=\"" + traceSettings.getRefractiveIndex() + "\" " + 
			"BACKSCATTER=\"" + traceSettings.getBackscatter() + "\"" + 
			"/>" + BREAK;
		
		// Description
		
		String description = trace.getDescription();
		
		// String.valueOf turns a null description into the text "null" rather than throwing in
		// escapeXml.
		xml = xml + "<Description>" + escapeXml(String.valueOf(description)) + "</Description>" + BREAK;
		
		// Trace Close
		xml = xml + "</Trace>" + BREAK;
		
		return xml;
	}
	
	// Escapes characters that would break XML markup
	static String escapeXml(String text)
	{
		// Replaces all five characters XML predefines as entities, so the result can go in element
		// text or a quoted attribute without ending it; for example a<b "c" becomes a&lt;b
		// &quot;c&quot;. A null argument throws, which is why callers wrap values in
		// String.valueOf.
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			switch (ch)
			{
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(ch);
			}
		}
		return escaped.toString();
	}

	
	@Override
	public final void startElement(String nameSpaceUri, String localName, String qualifiedName, Attributes attributes) 
	{
		final Attributes at = attributes; // shortcut
		
		// Each branch handles one element name and returns, so the first match wins; names matched
		// by none of them are ignored.
		if (qualifiedName.equals("Cable"))
		{
			cableTitle = at.getValue("TITLE"); 
			return;
		}
		if (qualifiedName.equals("Permissions"))
		{
			allowAccelerate = Boolean.parseBoolean(at.getValue("ALLOW_ACCELERATE"));
			allowNoise = Boolean.parseBoolean(at.getValue("ALLOW_NOISE"));
			allowIcon = Boolean.parseBoolean(at.getValue("ALLOW_ICON"));
			allowManipulate = Boolean.parseBoolean(at.getValue("ALLOW_MANIPULATE"));
			allowViewDetail = Boolean.parseBoolean(at.getValue("ALLOW_VIEWDETAIL"));
			allowViewLine = Boolean.parseBoolean(at.getValue("ALLOW_VIEWLLINE"));
			allowAutoParameter = Boolean.parseBoolean(at.getValue("ALLOW_AUTO_PARAMATER"));
			
			// Older files may lack this attribute; it is read only after the other permissions so
			// those are set either way.
			if (at.getValue("ALLOW_CHANGE_VFIBER") == null)	{ allowChangeVFiber = true; return; }
			allowChangeVFiber = Boolean.parseBoolean(at.getValue("ALLOW_CHANGE_VFIBER"));
			return;
		}
		if (qualifiedName.equals("Fibre"))
		{
			fibreTitle = at.getValue("TITLE");
			instructorEmail = at.getValue("INSTRUCTOR_EMAIL");
			classTitle = at.getValue("CLASS_TITLE");
			// A missing IOR makes parseDouble throw, which aborts the whole parse.
			fibreIor = Double.parseDouble(at.getValue("IOR"));
			userCreated = Boolean.parseBoolean(at.getValue("IS_USER_CREATED"));
			
			return;
		}
		if (qualifiedName.equals("TraceDate"))
		{
			traceDate = at.getValue("DATE");
			return;
		}
		if (qualifiedName.equals("TraceUUID"))
		{
			traceUuid = at.getValue("UUID");
			return;
		}
				
		if (qualifiedName.equals("Event"))
		{
			eventType = Integer.parseInt(at.getValue("TYPE"));
			eventLabel = at.getValue("LABEL");
			
			// Fibre Span and Slack Loop
			eventSpan = Integer.parseInt(at.getValue("EVENT_SPAN"));
			
			// All events
			metersFromA = Integer.parseInt(at.getValue("METERSFROMA"));
			metersFromB = Integer.parseInt(at.getValue("METERSFROMB"));
			
			backscatter = Double.parseDouble(at.getValue("BACKSCATTER"));
			
			// New arrays for every event give each event object its own copies. Loss and tail
			// elements must come after their Event start tag, since before the first Event these
			// arrays are null.
			losses = new double[8];
			tailLengths = new int[32];
			tailReflectances = new int[32];

			// Ghost Checking
			hasGhost = Boolean.parseBoolean(at.getValue("HAS_GHOST"));
			
			return;
		}
		if (qualifiedName.equals("AB1310Loss"))
		{
			losses[0] = Double.parseDouble(at.getValue("VALUE"));
			return;
		}
		if (qualifiedName.equals("AB1490Loss"))
		{
			losses[1] = Double.parseDouble(at.getValue("VALUE"));
			return;
		}
		if (qualifiedName.equals("AB1550Loss"))
		{
			losses[2] = Double.parseDouble(at.getValue("VALUE"));
			return;
		}
		if (qualifiedName.equals("AB1625Loss"))
		{
			losses[3] = Double.parseDouble(at.getValue("VALUE"));
			return;
		}
		if (qualifiedName.equals("BA1310Loss"))
		{
			losses[4] = Double.parseDouble(at.getValue("VALUE"));
			return;
		}
		if (qualifiedName.equals("BA1490Loss"))
		{
			losses[5] = Double.parseDouble(at.getValue("VALUE"));
			return;
		}
		if (qualifiedName.equals("BA1550Loss"))
		{
			losses[6] = Double.parseDouble(at.getValue("VALUE"));
			return;
		}
		if (qualifiedName.equals("BA1625Loss"))
		{
			losses[7] = Double.parseDouble(at.getValue("VALUE"));
			return;
		}
		
		if (qualifiedName.contains("TailLength"))
		{
			// 10 is the length of "TailLength", so "TailLength5" stores into slot 5; a suffix
			// above 31 throws.
			int element = Integer.parseInt(qualifiedName.substring(10));
			tailLengths[element] = Integer.parseInt(at.getValue("VALUE"));
			return;
		}
		
		if (qualifiedName.contains("TailReflectance"))
		{
			// 15 is the length of "TailReflectance", used the same way as for tail lengths.
			int element = Integer.parseInt(qualifiedName.substring(15));
			tailReflectances[element] = Integer.parseInt(at.getValue("VALUE"));
			return;
		}
		
		if (qualifiedName.equals("ConnectorType"))
		{
			connectorType = at.getValue("TYPE");
			return;
		}
		
		if (qualifiedName.equals("ConnectorQuality"))
		{
			connectorQuality = Integer.parseInt(at.getValue("VALUE"));
			return;
		}
		if (qualifiedName.equals("ConnectorClean"))
		{
			connectorClean = Integer.parseInt(at.getValue("VALUE"));
			return;
		}
		
		if (qualifiedName.equals("Paramaters"))
		{
			wave = Integer.parseInt(at.getValue("WAVE"));
			pulse = Integer.parseInt(at.getValue("PULSE"));
			range = Integer.parseInt(at.getValue("RANGE"));
			resMeters = Double.parseDouble(at.getValue("RES_METERS"));
			resSelected = Integer.parseInt(at.getValue("RES_SELECTED"));
			traceIor = Double.parseDouble(at.getValue("IOR"));
			backscatter = Double.parseDouble(at.getValue("BACKSCATTER"));
			
			time = Integer.parseInt(at.getValue("TIME"));
			return;
		}		
		
		if (qualifiedName.equals("Trace"))
		{
			minDistance = Integer.parseInt(at.getValue("MIN"));
			maxDistance = Integer.parseInt(at.getValue("MAX"));
			traceTitle = at.getValue("TITLE");
			traceColor = new Color(Integer.parseInt(at.getValue("Color")));
			direction = Integer.parseInt(at.getValue("DIRECTION"));
			
			// Missing attribute means no connected tail, stored as -1, matching the field's
			// default use.
			if (at.getValue("CONNECTED_PON_TAIL") == null) { connectedPonTail = -1; return; }
			connectedPonTail = Integer.parseInt(at.getValue("CONNECTED_PON_TAIL"));
			return;
		}
		if (qualifiedName.equals("TraceDBPoints"))
		{
			endNoise = Double.parseDouble(at.getValue("END_NOISE"));
			linkLossStart = Double.parseDouble(at.getValue("LINK_LOSS_START"));
			linkLossStop = Double.parseDouble(at.getValue("LINK_LOSS_STOP"));
			return;
		}
		
		if (qualifiedName.equals("Data"))
		{
			// Only sets the flag; the text arrives through characters and is parsed in endElement.
			this.inData = true;
		}

	}
	
	@Override
	public final void characters(char[] buf, int offset, int len)
	{
		if (this.inData)
		{
			// Appends rather than replaces because the parser may split one text node over several
			// calls.
			dataText.append(Arrays.copyOfRange(buf, offset, offset + len));
		}
	}
	
	@Override
	public final void endElement(String nameSpaceUri, String localName, String qualifiedName) 
	{		
		if (qualifiedName.equals("Event"))
		{
			// Type codes 0 to 5 and 8 each build one kind of event; any other code adds nothing.
			// Values such as connector type and quality are not reset per event, so each event
			// gets whatever was last read.
			switch (eventType)
			{
			case 0:
				events.add(new AEndEvent(losses, connectorQuality, connectorClean, connectorType, eventLabel, metersFromA, metersFromB));
				break;
			case 1:
				events.add(new BEndEvent(losses, connectorQuality, connectorClean, connectorType, eventLabel, metersFromA, metersFromB, hasGhost));
				break;
			case 2:
				events.add(new ReflectiveEvent(losses, connectorQuality, connectorClean, connectorType, eventLabel, metersFromA, metersFromB, hasGhost));
				break;
			case 3:
				events.add(new NonReflectiveEvent(losses, eventLabel, metersFromA, metersFromB));
				break;
			case 4:
				events.add(new FibreSpan(losses, eventLabel, eventSpan, metersFromA, metersFromB, backscatter));
				break;
			case 5:
				events.add(new SlackLoop(losses, eventLabel, eventSpan, metersFromA, metersFromB, backscatter));
				break;
			case 8:
				events.add(new PonSplitter(losses, eventLabel, metersFromA, metersFromB, tailLengths, tailReflectances));
				break;
			}
		}
		
		if (qualifiedName.equals("Data"))
		{
			this.inData = false;
			// Splits the text into one piece per line and skips the first and last pieces, the
			// text before the first line break and after the last. For "\n12\n34\n\t" the pieces
			// are "", "12", "34" and "\t", so data gets length 4 with data[0] = 12, data[1] = 34
			// and the last two slots left at 0.
			String[] dataStrings = this.dataText.toString().split("\n");
			data = new int[dataStrings.length];
			
			for (int i = 1; i < dataStrings.length - 1; i++)
			{
				data[i - 1] = Integer.parseInt(dataStrings[i]);
			}
		}
		
	}
}
