// Stand-in for a Windows host, so that registration and the upgrade check can ask for the machine
// id on this machine: it starts the program (au.com.pridero.otdr.Main) with the system property
// os.name reporting "Windows 10", so TraceExporter.getMachineId runs "wmic csproduct get UUID",
// which the stand-in stubs/wmic answers (stubs/ must come first on the PATH). Registration also
// reads the Windows variable COMPUTERNAME. os.name is changed only after starting processes,
// sockets and the AWT toolkit have read the real name, which they need; the first run of wmic
// shows its answer on standard output before the program starts.
//
// Start, with the program's classes and libraries on the class path:
//     PATH="$PWD/stubs:$PATH" COMPUTERNAME=$(hostname) java -cp <class path> stubs/WindowsHost.java

public class WindowsHost
{
	public static void main(String[] args) throws Exception
	{
		new ProcessBuilder("wmic", "csproduct", "get", "UUID").inheritIO().start().waitFor();
		new java.net.ServerSocket(0).close();
		java.awt.Toolkit.getDefaultToolkit();
		System.setProperty("os.name", "Windows 10");
		au.com.pridero.otdr.Main.main(args);
	}
}
