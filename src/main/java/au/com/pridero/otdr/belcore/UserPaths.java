package au.com.pridero.otdr.belcore;

import java.io.File;

/**
 * The user's folders and files, all below user.home, and the connection states a fibre or trace
 * direction takes. Every directory name ends with a separator, so file names are appended to it.
 */
public final class UserPaths
{
    /** Connected at the A end; a trace taken from A to B. */
    public static final int aEnd = 0;
    /** Connected at the B end or on a PON splitter tail; a trace taken from B to A. */
    public static final int bEnd = 1;
    /** Not connected. */
    public static final int noEnd = 2;
    /** Direction given to imported .sor traces, which are taken from their launch end. */
    public static final int importDirection = aEnd;

    public static final String homeDir = System.getProperty("user.home") + File.separator + "OTDR Emulator" + File.separator;
    public static final String loggingDir = homeDir + "logs" + File.separator;
    public static final String tracesDir = homeDir + "traces" + File.separator;
    public static final String erroredTracesDir = homeDir + "errored traces" + File.separator;
    public static final String virtualFibresDir = homeDir + "virtual fibres" + File.separator;
    public static final String systemPropertiesFile = homeDir + "settings.xml";
    public static final String licenseFile = homeDir + "license.xml";

    /** E-mail of the licensee, read from the licence file; null for a trial. */
    public static String selectedName;

    private UserPaths()
    {
    }

    public static String[] getAllDirectories()
    {
        return new String[] {homeDir, loggingDir, tracesDir, erroredTracesDir, virtualFibresDir};
    }
}
