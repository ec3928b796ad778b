package au.com.pridero.otdr.licensing;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdrserver.licensingservices.LicensingMethodsService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

import javax.swing.JOptionPane;

final class SubmitListener implements ActionListener
{
	private RegisterLicenseDialog owner;

	SubmitListener(RegisterLicenseDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		while (true)
		{
			try
			{
				owner.email = owner.emailField.getText();
				owner.licenseNumber = owner.licenseField.getText();
				char[] password = owner.passwordField.getPassword();
				String passwordString = "";
				for (int i = 0; i < password.length; i++)
				{
					passwordString += Character.toString(password[i]);
				}
	
				owner.passwordHash = TraceExporter.encrypt(passwordString);
	
				if (owner.email == null || owner.email.length() <= 0 || passwordString.length() <= 0)
				{
					JOptionPane.showMessageDialog(null, "You need to enter Registered Email, License No. and password first",
							"Enter Details", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
	
				String encryptedUserName = System.getProperty("user.name");
				owner.userName = TraceExporter.encrypt(encryptedUserName);
	
				String pcName = System.getenv("COMPUTERNAME");
				String userName = System.getenv("USER");
	
				if (pcName != null && !pcName.equals(""))
				{
					owner.computerName = pcName;
				}
				else if (userName != null && !userName.equals(""))
				{
					owner.computerName = userName;
				}
				else
					throw new Exception("Unknown Operating System or Platform, can't register");
	
				owner.computerName = TraceExporter.encrypt(owner.computerName);
	
				owner.hardwareId = TraceExporter.getMachineId();
				owner.hardwareId = TraceExporter.encrypt(owner.hardwareId);
				String requestId = UUID.randomUUID().toString();
	
				LicensingMethodsService service = new LicensingMethodsService();
				String response = service.getLicensingMethodsPort().registerLicense(
						owner.licenseNumber, 
						owner.email,
						owner.passwordHash,
						owner.userName,
						owner.computerName,
						owner.hardwareId,
						requestId);
	
				response = TraceExporter.decrypt(response);
	
				String[] responseExploded = response.split("_SPLIT_");
				if (!responseExploded[0].equals(requestId))
				{
					JOptionPane.showMessageDialog(null, "The return message was corrupted or replayed. "
							+ "Invalid Registration attempt recorded.");
					System.exit(0);
					return;
				}
	
				if (responseExploded[1].equals("Successful Registration"))
				{
					String GUIDE = responseExploded[2];
	
					File file = new File(UserPaths.licenseFile);
					if (file.exists()) file.delete();
	
					FileOutputStream writer = new FileOutputStream(file);
					Properties properties = new Properties();
					properties.setProperty("EMAIL", owner.email);
					properties.setProperty("LICENSE", owner.licenseNumber + "");
					properties.setProperty("A", owner.passwordHash);
					String hardwareId = TraceExporter.getMachineId();
					properties.setProperty("B", TraceExporter.encrypt(hardwareId + "_SPLIT_" + GUIDE));
	
					String currentDate = TraceExporter.formatNow("dd:MMM:yy-HH:mm:ss");
					properties.setProperty("C", TraceExporter.encrypt(currentDate));
	
					String formatString = "dd:MMM:yy-HH:mm:ss";
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.YEAR, 1);
					Date todayPlusOne = calendar.getTime();
					SimpleDateFormat format = new SimpleDateFormat(formatString);
					properties.setProperty("D", TraceExporter.encrypt(format.format(todayPlusOne)));
	
					properties.storeToXML(writer, "Fibreline Labs OTDR Emulator license file. Do not edit or move. "
							+ "Changing this file in any way will void your license. Fibreline Labs are not required "
							+ "to replace your license if it voided by changes to this file");
					writer.flush();
					writer.close();
	
					Main.properties.setProperty("HASH", file.lastModified() + "");
					TraceExporter.saveProperties(Main.properties);
	
					JOptionPane.showMessageDialog(owner,
							"<html><body><tr><td>The license was successfully registered.<br />" +
							"You need to restart the application.</td></tr></body></html>");
					System.exit(0);
					return;
				}
				else if (responseExploded[1].equals("Password Invalid"))
				{
					JOptionPane.showMessageDialog(owner, "You submitted an invalid License / Password");
					return;
				}
				else if (responseExploded[1].equals("License In Use"))
				{
					String pc = responseExploded[2];
					String un = responseExploded[3];
	
					JOptionPane.showMessageDialog(owner, 
							"<html><body><tr><td>The submitted License is already in use."
							+ "<br />It was installed on PC Name: " + escapeHtml(pc) + "<br />And registered by username: " + escapeHtml(un));
					return;
				}
				else
				{
					JOptionPane.showMessageDialog(owner, "The registration response was corrupted or an unknown error occured");
					System.exit(0);
					return;
				}
			}
			catch (Exception ex)
			{
				if (ex.getMessage() != null && ex.getMessage().contains("The last packet successfully")) // retry on connection failure
					continue;

				TraceExporter.showServerError(ex);
				return;
			}
		}
	}

	private static String escapeHtml(String text)
	{
		if (text == null)
			return "";
		StringBuilder builder = new StringBuilder(text.length());
		for (char c : text.toCharArray())
		{
			switch (c)
			{
				case '<': builder.append("&lt;"); break;
				case '>': builder.append("&gt;"); break;
				case '&': builder.append("&amp;"); break;
				case '"': builder.append("&quot;"); break;
				case '\'': builder.append("&#39;"); break;
				default: builder.append(c);
			}
		}
		return builder.toString();
	}
}
