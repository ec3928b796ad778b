package au.com.pridero.otdr;

import au.com.pridero.otdr.update.UpgradeChecker;
import au.com.pridero.otdr.belcore.BelcoreTraceReader;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.xmlio.CableXml;
import au.com.pridero.otdr.display.MainFrame;
import au.com.pridero.otdr.dialogs.LicenseNotificationDialog;
import au.com.pridero.otdr.dialogs.WelcomeDialog;
import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.licensing.LicenseStatus;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Authenticator;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Entry point. It holds the loaded preferences, licence status, trace reader and class loader as
 * static state for the rest of the program.
 */
public class Main
{
	public static Properties properties;
	public static LicenseStatus settings;
	public static BelcoreTraceReader traceStore = new BelcoreTraceReader(); 
	public static ClassLoader classLoader; 
	
	
	public Main()
	{
		try 
		{
			// classLoader is set only here, so extractBundledZips depends on this constructor
			// having run first.
			classLoader = this.getClass().getClassLoader();
			// Nimbus is selected only if it is installed. Otherwise the default look and feel
			// stays, and a failure is printed rather than stopping start-up.
			for(UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
				if("Nimbus".equals(info.getName()))
				{
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
		} catch (Exception e) { e.printStackTrace(); }
	}	

	public static void main(String[] args)
	{
		try
		{
			//Initialise the Nimbus look and feel
			new Main();
			
			//Rebuild the user's directories if they have been deleted
			for(String dir : UserPaths.getAllDirectories())
				new File(dir).mkdirs();
			
			//Open the monthly log files
			String name = TraceExporter.formatNow("MMMyyyy");
			System.setOut(new PrintStream(new FileOutputStream(new File(UserPaths.loggingDir + "systemOut-" + name + ".log"), true), true));
			System.setErr(new PrintStream(new FileOutputStream(new File(UserPaths.loggingDir + "errorOut-" + name + ".log"), true), true));
			
			
			
			//Setup the config file
			Properties props = new Properties();
			File systemPropertiesFile = new File(UserPaths.systemPropertiesFile);


			//Loads default system preferences
			props.setProperty("AppVersion", "4.5-002_EA");
			props.setProperty("DisplayWelcome", "true");
			props.setProperty("LastColorScheme", "defaultColorScheme");
			
			props.setProperty("AcceptedEula", "false");
			
			props.setProperty("UseProxy", "false");
			props.setProperty("UseProxyAuth", "false");
			props.setProperty("ProxyServer", "");
			props.setProperty("ProxyPort", "");
			props.setProperty("ProxyUser", "");
			props.setProperty("ProxyDomain", "");
			props.setProperty("ProxyPass", "");
			
			// Values in the XML file override the defaults set above. Keys missing from the file
			// keep their defaults, so the defaults must be set before loading.
			if(systemPropertiesFile.exists())
			{
				try(FileInputStream in = new FileInputStream(systemPropertiesFile))
				{
					props.loadFromXML(in);
				}
			}
			
			TraceExporter.saveProperties(props);
			// This must be assigned before configureProxy and the welcome check, which both read
			// Main.properties.
			Main.properties = props;

			//Check if the program is licenced
			settings = TraceExporter.checkLicense();
			
			//Extract zip archives bundled with the program 
			extractBundledZips();
			
			//Load the stored virtual fibres
			loadStoredFiles();
			
			//Opens any trace files stored in the user's directory
			openTraceFiles();
			
			// Proxy settings are applied before the frame opens and before UpgradeChecker starts.
			configureProxy();
			MainFrame mf = new MainFrame();
			mf.setVisible(true);
			
			//Displays a remaining license dialog
			if(Main.settings.getRemainingDays() == 3)
				new LicenseNotificationDialog(3).setVisible(true);

			// parseBoolean treats any value other than "true", in any case, as false, which hides
			// the dialog.
			if(Boolean.parseBoolean(properties.getProperty("DisplayWelcome", "true")))
			{
				new WelcomeDialog().setVisible(true);			
			}
			
			UpgradeChecker uc = new UpgradeChecker();
			uc.start();
		}
		catch(Exception e)
		{
			// Any start-up failure is printed and shown to the user, and the steps after it are
			// skipped.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
					"<html><body><tr><td>The OTDR Emulator failed to start.<br />The error message was:<br />" + e.getMessage() + "</td></tr></body></html>",
					"Failed To Start", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * A trace file that fails to load is reported and moved to erroredTracesDir, so later starts
	 * do not try it again.
	 */
	private static void openTraceFiles()
	{
		for(File file : (new File(UserPaths.tracesDir).listFiles()))
		{
			try
			{
				TraceRegistry.add(traceStore.loadTrace(file.getAbsolutePath(), false));
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(null,
						"<html><body><tr><td>An error occured opening the trace file: " + file.getPath() + 
						".<br />" +	"The Trace will be deleted<br />The error message was:<br />" + e.getMessage() + "</td></tr></body></html>",
						"Failed To Open Trace", JOptionPane.ERROR_MESSAGE);
				
				file.renameTo(new File(UserPaths.erroredTracesDir + file.getName()));				
				e.printStackTrace();
			}
		}
	}
	
	private static void loadStoredFiles()
	{
		try
		{
			for(String name : (new File(UserPaths.virtualFibresDir)).list())
			{
				// Names starting with a dot are skipped.
				if(name.startsWith("."))
					continue;
				
				VirtualFibre fibre = null;
				// A file for which CableXml.load returns null is removed when the JVM exits.
				// Otherwise its file name becomes the fibre's id.
				if((fibre = CableXml.load(new File(UserPaths.virtualFibresDir + name))) == null)
					(new File(UserPaths.virtualFibresDir + name)).deleteOnExit();
				else
				{
					fibre.setId(name);
					VirtualFibreRegistry.register(fibre);					
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void extractBundledZips()
	{
		try
		{
			// Every start unpacks these archives into virtualFibresDir, replacing same-named
			// files. This runs before loadStoredFiles so their fibres get registered.
			for(String zipName : new String[]{"trialLicenseVFiber.zip", "demoVirtualFibres.zip", "trainingVirtualFibres.zip", "SplitterVFibers.zip"})
			{
				InputStream in = classLoader.getResourceAsStream("au/com/pridero/otdr/resource/" + zipName);
				try(ZipInputStream zipin = new ZipInputStream(in))
				{
					ZipEntry entry = null;
					while((entry = zipin.getNextEntry()) != null)
					{
						File f = new File(UserPaths.virtualFibresDir + entry.getName());
						if(f.exists())
							f.delete();
					
						// The buffer size is the entry's recorded size. Reading repeats because one
						// read may return fewer bytes than asked.
						byte[] buffer = new byte[(int)entry.getSize()];
						// The loop stops when the buffer is full or read returns -1 at the end of the
						// entry.
						for(int off = 0, len = 0; off < buffer.length && (len = zipin.read(buffer, off, buffer.length - off)) >= 0; off += len);
					
						try(FileOutputStream out = new FileOutputStream(f))
						{
							out.write(buffer);
							out.flush();
						}
					}
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the JVM-wide http proxy properties, or sets them to empty strings when UseProxy is off.
	 * The authenticator is installed only when both flags are true.
	 */
	public static void configureProxy()
	{
		try
		{
			String useProxy = properties.getProperty("UseProxy", "false");
			String useProxyAuth = properties.getProperty("UseProxyAuth", "false");
			
			// Each flag counts as on only if it equals "true" ignoring case.
			boolean useProxyB = useProxy.toLowerCase().equals("true");
			boolean useProxyAuthB = useProxyAuth.toLowerCase().equals("true");
			
			if(useProxyB)
			{
				System.setProperty("http.proxyHost", properties.getProperty("ProxyServer", "DIRECT"));
				System.setProperty("http.proxyPort", properties.getProperty("ProxyPort", "80"));
			}
			else
			{
				System.setProperty("http.proxyHost", "");
				System.setProperty("http.proxyPort", "");
			}
			
			if(useProxyB && useProxyAuthB)
				Authenticator.setDefault(new ProxyAuthenticator());
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
