package au.com.pridero.otdr.errorreport;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.licensing.LicenseStatus;
import au.com.pridero.otdr.trace.BEndEvent;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.NonReflectiveEvent;
import au.com.pridero.otdr.trace.ReflectiveEvent;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TimeBase;
import au.com.pridero.otdr.xmlio.TraceXml;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class TraceExporter {

    public static void showServerError(Exception ex) {
        ex.printStackTrace();
        String message = String.valueOf(ex.getMessage());
        String content = "<html><body><tr><td>An error occurred while accessing the Northwind Optics Application Server to perform the requested function. The error message returned was:<br />" + message + "<br /><br />" + "You will be seeing this warning after using a function that required the OTDR Emulator to access the Northwind Optics Application server over the Internet. Generally this warning comes as a result of the Internet connection failing or a Proxy Server or Firewall blocking the request. <br /><br />"
                + "<strong>1) Verify your Internet access by browsing to:</strong><span align='center'>http://www.northwind-optics.example</span><br />If this page fails your Internet connection is  faulty. Correct it and try the registration again<br /><br />" + "If the web access was successful then:<br /><strong>2)Verify firewalls on your network and computer by browsing to the application test page web address:</strong><br />"
                + "<span align='center'>http://www.northwind-optics.example:8080</span><br />"
                + "If the above application test page is accessible from your web browser then the connectivity is not the problem.<br /><br />" + "<strong>Finally, follow the suggestions below. </strong><br /><br />"
                + "If the operation continues to fail and you are unable to resolve the issue request support by clicking the Copy Error button which will copy a more detailed error description to the clipboard. Paste this information with your license number and any other information that may assist in the resolution into an e-mail to support@northwind-optics.example"
                + "</td></tr></body></html>";
        JPanel errorPanel = new JPanel();
        errorPanel.setPreferredSize(new Dimension(500, 400));
        errorPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        JLabel errorLabel = new JLabel("Registration Error Detail", JLabel.CENTER);
        errorLabel.setPreferredSize(new Dimension(490, 20));
        errorLabel.setFont(new Font("Arial", 1, 16));
        errorPanel.add(errorLabel);
        JLabel detailLabel = new JLabel(content);
        detailLabel.setPreferredSize(new Dimension(465, 575));
        detailLabel.setOpaque(true);
        detailLabel.setBackground(Color.WHITE);
        detailLabel.setVerticalAlignment(JLabel.TOP);
        detailLabel.setFont(new Font("Arial", 0, 12));
        JScrollPane detailPane = new JScrollPane(detailLabel);
        detailPane.setPreferredSize(new Dimension(485, 150));
        detailPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        errorPanel.add(detailPane);
        JLabel solutionsTitleLabel = new JLabel("Possible Solutions", JLabel.CENTER);
        solutionsTitleLabel.setPreferredSize(new Dimension(490, 20));
        solutionsTitleLabel.setFont(new Font("Arial", 1, 16));
        errorPanel.add(solutionsTitleLabel);
        String solutions;
        if (message.contains("java.net.ConnectException: Connection refused")) {
            solutions = "<html><body><tr><td><strong>Error Response: Connection Refused.</strong><br />"
                    + "The response error Connection Refused can be caused by:<br />"
                    + "<strong>1) There is no local Internet connection or the connection is faulty.</strong><br />"
                    + "To verify, using a web browser, try to access:<br />"
                    + "http://www.northwind-optics.example<br />"
                    + "If successful the Internet connection is O.K, if not then fix your local access to the Internet and try again.<br /><br />"
                    + "<strong>2) There is a firewall or other security software that is blocking the request on your computer or local network.</strong><br />"
                    + "The application communicates on TCP port 8080, add this port or this application to the safe list on the software that is blocking the request. It may be indicated by a security pop-up message or other security. warning when attempting the failed operation. If your Internet connection was successful in the previous step, try disabling any built in firewalls or security agents just for the time of the function that failed.To verify, using a web browser try to access the application test page:<br />"
                    + "http://www.northwind-optics.example:8080<br />"
                    + "This replicates connecting to the application server. If successful then there is no firewall problems, check that the application isn't blocked by a built in security agent and try the operation again. If you can reach other web pages but not this one, it is likely that you have either a built in software firewall or your network has a firewall that blocks TCP port 8080. Request your network administrator to allow this port.<br /><br />"
                    + "If the operation continues to fail and you are unable to resolve the issue request support by clicking the Copy Error button which will copy a more detailed error description to the clipboard. Paste this information with your license number and any other information that may assist in the resolution into an e-mail to support@northwind-optics.example" + "</td></tr></body></html>";
        } else {
            if (message.contains("java.net.NoRouteToHostException")) {
                solutions = "<html><body><tr><td><strong>Error Response: No Route to Host.</strong><br />"
                        + "The response error No Route To Host can be caused by a number of issues. The most likely is:<br />"
                        + "<strong>1) The computer is on the network but is behind a web proxy server.  Web proxy servers are common on company networks, if you have a proxy server configured in your web browser you will also need to add the proxy details into the Proxy Server field of the main OTDR Emulator application or the OTDR Emulator Registration window. For more information on the Proxy Server configuration see the user guide or the Licensing and Proxy Server Guide from the registration window.<br /><br />"
                        + "<strong>2) There is no local Internet connection or the connection is faulty.</strong><br />"
                        + "To verify, using a web browser, try to access:<br />"
                        + "http://www.northwind-optics.example<br />"
                        + "If successful the Internet connection is O.K, if not then fix your local access to the Internet and try again.<br /><br />"
                        + "If the operation continues to fail and you are unable to resolve the issue request support by clicking the Copy Error button which will copy a more detailed error description to the clipboard. Paste this information with your license number and any other information that may assist in the resolution into an e-mail to support@northwind-optics.example"
                        + "</td></tr></body></html>";
            } else if (message.contains("java.net.UnknownHostException")) {
                String host = message.substring(message.lastIndexOf(":"));
                solutions = "<html><body><tr><td><strong>Error Response: Unknown Host: " + host + ".</strong><br />" + "The response error Unknown Host can be caused by a number of issues:<br />" + "<strong>1) There is no local Internet connection or the connection is faulty.</strong><br />"
                        + "To verify, using a web browser, try to access:<br />" + "http://www.northwind-optics.example<br />" + "If successful the Internet connection is O.K, if not then fix your local access to the Internet and try again.<br /><br />" + "<strong>2) The proxy server has been set incorrectly.</strong><br />"
                        + "Verify if " + host + " is your correct proxy server. "
                        + "If it isn't then re-configure the proxy details into the Proxy Server field of the main OTDR Emulator application or the OTDR Emulator Registration window. For more information on the Proxy Server configuration see the user guide or the Licensing and Proxy Server Guide from the registration window.<br /><br />"
                        + "<strong>3) This message will be received if you have set a proxy server and one is not needed.</strong><br />"
                        + "An example is you may have set a proxy server for your network at work or office and have moved this computer or laptop to a different network such as at home. "
                        + "If this is the case remove the proxy settings from the Proxy Server field of the main OTDR Emulator application or the OTDR Emulator Registration window. <br /><br />"
                        + "If the operation continues to fail and you are unable to resolve the issue request support by clicking the Copy Error button which will copy a more detailed error description to the clipboard. Paste this information with your license number and any other information that may assist in the resolution into an e-mail to support@northwind-optics.example" + "</td></tr></body></html>";
            } else if (message.contains("Proxy Authentication Required")) {
                solutions = "<html><body><tr><td><strong>Error Response: Proxy Authentication Required.</strong><br />"
                        + "The response error Proxy Authentication Required can be caused by:<br />"
                        + "<strong>1) You are behind a proxy server that requires authentication but you have not configured the username and password in this application.</strong><br /> An easy way to tell is if you need to enter a username and password when you open a web browser it means you have proxy authentication. If this is the case then add your user Internet login details by going to the Proxy Server field of the main OTDR Emulator application or the OTDR Emulator Registration window. <br /><br />"
                        + "<strong>2) You are behind a proxy server that requires authentication but the username and password entered into this application are incorrect."
                        + "It maybe that you have entered in the wrong details, that you have not entered the correct domain or that your password to access the Internet has recently changed and you have not updated this application."
                        + "If this is the case add or edit your user credentials by going to the network tab of the main OTDR Emulator application.<br /><br />"
                        + "If the operation continues to fail and you are unable to resolve the issue request support by clicking the Copy Error button which will copy a more detailed error description to the clipboard. Paste this information with your license number and any other information that may assist in the resolution into an e-mail to support@northwind-optics.example" + "</td></tr></body></html>";
            } else {
                if (message.contains("java.net.ConnectException: Connection timed out")) {
                    solutions = "<html><body><tr><td><strong>Error Response: Connection timed out.</strong><br />"
                            + "The response error Connection timed out can be caused by a number of issues:<br />"
                            + "<strong>1) There is no local Internet connection or the connection is faulty.</strong><br />"
                            + "To verify, using a web browser, try to access:<br />"
                            + "http://www.northwind-optics.example<br />"
                            + "If successful the Internet connection is O.K, if not then fix your local access to the Internet and try again.<br /><br />"
                            + "<strong>1) The proxy server port number has been set incorrectly.</strong><br/>"
                            + "Verify the proxy server port is correctly set in the Proxy Server field of the main OTDR Emulator application or the OTDR Emulator Registration window. For more information on the Proxy Server configuration see the user guide or the Licensing and Proxy Server Guide from the registration window.<br /><br />"
                            + "<strong>2) There is a firewall or other security software that is blocking the request on your computer or local network.</strong><br />"
                            + "The application communicates on TCP port 8080, add this port or this application to the safe list on the software that is blocking the request. It may be indicated by a security pop-up message or other security. warning when attempting the failed operation. If your Internet connection was successful in the previous step, try disabling any built in firewalls or security agents just for the time of the function that failed.To verify, using a web browser try to access the application test page:<br />"
                            + "http://www.northwind-optics.example:8080<br />"
                            + "This replicates connecting to the application server. If successful then there is no firewall problems, check that the application isn't blocked by a built in security agent and try the operation again. If you can reach other web pages but not this one, it is likely that you have either a built in software firewall or your network has a firewall that blocks TCP port 8080. Request your network administrator to allow this port.<br /><br />"
                            + "If the operation continues to fail and you are unable to resolve the issue request support by clicking the Copy Error button which will copy a more detailed error description to the clipboard. Paste this information with your license number and any other information that may assist in the resolution into an e-mail to support@northwind-optics.example" + "</td></tr></body></html>";
                } else if (message.contains("java.net.SocketException: Connection reset")) {
                    solutions = "<html><body><tr><td><strong>Error Response: Connection Reset.</strong><br />"
                            + "The response error Connection Reset can be caused by a number of issues:<br />"
                            + "<strong>1) There is no local Internet connection or the connection is faulty.</strong><br />"
                            + "To verify, using a web browser, try to access:<br />"
                            + "http://www.northwind-optics.example<br />"
                            + "If successful the Internet connection is O.K, if not then fix your local access to the Internet and try again.<br /><br />"
                            + "<strong>2) There is a firewall or other security software that is blocking the request on your computer or local network.</strong><br />"
                            + "The application communicates on TCP port 8080, add this port or this application to the safe list on the software that is blocking the request. It may be indicated by a security pop-up message or other security. warning when attempting the failed operation. If your Internet connection was successful in the previous step, try disabling any built in firewalls or security agents just for the time of the function that failed.To verify, using a web browser try to access the application test page:<br />"
                            + "http://www.northwind-optics.example:8080<br />"
                            + "This replicates connecting to the application server. If successful then there is no firewall problems, check that the application isn't blocked by a built in security agent and try the operation again. If you can reach other web pages but not this one, it is likely that you have either a built in software firewall or your network has a firewall that blocks TCP port 8080. Request your network administrator to allow this port.<br /><br />"
                            + "If the operation continues to fail and you are unable to resolve the issue request support by clicking the Copy Error button which will copy a more detailed error description to the clipboard. Paste this information with your license number and any other information that may assist in the resolution into an e-mail to support@northwind-optics.example" + "</td></tr></body></html>";
                } else {
                    solutions = "<html><body><tr><td>The system returned an unknown error response, copy a detailed error message to clipboard by clicking Copy Error and paste into a e-mail along with your license number to support@northwind-optics.example." + "</td></tr></body></html>";
                }
            }
        }

        JLabel solutionsLabel = new JLabel(solutions);
        solutionsLabel.setPreferredSize(new Dimension(465, 575));
        solutionsLabel.setOpaque(true);
        solutionsLabel.setBackground(Color.WHITE);
        solutionsLabel.setVerticalAlignment(JLabel.TOP);
        solutionsLabel.setFont(new Font("Arial", 0, 12));
        JScrollPane solutionsPane = new JScrollPane(solutionsLabel);
        solutionsPane.setPreferredSize(new Dimension(485, 175));
        solutionsPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        errorPanel.add(solutionsPane);

        JButton copyReport = new JButton("Copy Error Detail");
        copyReport.addActionListener(new StackTraceCopier(ex));
        errorPanel.add(copyReport);
        JOptionPane.showMessageDialog(null, errorPanel, "Server Access Error", JOptionPane.WARNING_MESSAGE);
    }
    private static byte[] mapBlock;
    private static byte[] genParams;
    private static byte[] supParams;
    private static byte[] fxdParams;
    private static byte[] keyEvents;
    private static byte[] dataPoints;
    private static byte[] traceHead;
    private static byte[] checksum;
    private int reflectionType;
    private String code;
    private boolean endEvent;
    private String label;
    private int sequence;
    private int slope;
    private int loss;
    private long position;
    private long reflectance;
    private String technique;
    private long[] values;
    private static int[] samples;
    private boolean last;
    private boolean locked;

    public TraceExporter(boolean last) {
        this.last = last;
    }

    public TraceExporter(TraceExporter copy) {
        this.reflectionType = copy.reflectionType;
        this.endEvent = copy.endEvent;
        this.last = copy.last;
        this.locked = copy.locked;
        this.code = copy.code;
        this.label = copy.label;
        this.technique = copy.technique;
        this.sequence = copy.sequence;
        this.slope = copy.slope;
        this.loss = copy.loss;
        this.position = copy.position;
        this.reflectance = copy.reflectance;
        this.values = copy.values;
    }

    public final void setCode(String code) {
        this.code = code.toLowerCase();
        this.reflectionType = Integer.parseInt(this.code.substring(0, 1));
        this.endEvent = this.last;
    }

    public final void setTechnique(String technique) {
        this.technique = technique;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final void setSlope(int slope) {
        this.slope = slope;
    }

    public final void setLoss(int loss) {
        this.loss = loss;
    }

    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setReflectance(long reflectance) {
        this.reflectance = reflectance;
    }

    public final void setValues(long[] values) {
        this.values = values;
    }

    public final String getCode() {
        return this.code;
    }

    public final int getReflectionType() {
        return this.reflectionType;
    }

    public final int getSlope() {
        return this.slope;
    }

    public final int getLoss() {
        return this.loss;
    }

    public final long getPosition() {
        return this.position;
    }

    public final boolean isEndEvent() {
        return this.endEvent;
    }

    public static synchronized void writeTrace(Trace trace) throws IOException {
        File file = new File(UserPaths.tracesDir + trace.getFileName());
        FileOutputStream output = new FileOutputStream(file);
        samples = trace.getData();
        buildGenParams(trace);
        buildSupParams(trace);
        buildFxdParams(trace);
        buildKeyEvents(trace);
        buildDataPoints(trace);
        buildTraceHeader(trace);
        buildChecksum();
        buildMapBlock(true);
        output.write(mapBlock);
        output.write(genParams);
        output.write(supParams);
        output.write(fxdParams);
        output.write(keyEvents);
        output.write(dataPoints);
        output.write(traceHead);
        output.write(checksum);
        output.flush();
        output.close();
    }

    public static synchronized void saveTraces(Trace[] traces, int exportFormat, boolean includeHeader) {
        try {
            JFileChooser dialog = new JFileChooser();
            int result = JOptionPane.showConfirmDialog(null, "<html><body><tr><td>The trace file names can be automatically completed using the fibre and cable title. This is useful when saving large number of traces<br>Click Yes to accept or No to set the trace file names manually.<br>Click Cancel to abort the save operation</td></tr></body></html>", "Trace File Name", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (result == JOptionPane.CANCEL_OPTION) {
                return;
            }
            boolean autoFileName = result == JOptionPane.YES_OPTION;
            String lastPath = "";
            if (autoFileName) {
                String title = "Select Trace Directory";
                dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                dialog.setDialogType(JFileChooser.SAVE_DIALOG);
                dialog.setDialogTitle(title);
                int returnVal = dialog.showSaveDialog(null);
                if (returnVal != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                lastPath = dialog.getSelectedFile().getPath() + "/";
            } else {
                String title = "Save Belcore Trace";
                if (exportFormat == 0) {
                    title = title + "GR-196(.sor)";
                }
                if (exportFormat == 1) {
                    title = title + "SR-4731(.sor)";
                }
                dialog.setFileFilter(new FileNameExtensionFilter("Belcore", "sor"));
                dialog.setDialogType(JFileChooser.SAVE_DIALOG);
                dialog.setDialogTitle(title);
            }

            for (Trace t : traces) {
                String filepath = lastPath + t.getLabel();
                File f;
                if (!filepath.toLowerCase().endsWith(".sor")) {
                    filepath = filepath + ".sor";
                }
                if (!autoFileName) {
                    dialog.setSelectedFile(new File(filepath));
                    int returnVal = dialog.showSaveDialog(null);
                    if (returnVal != JFileChooser.APPROVE_OPTION) {
                        continue;
                    }
                    filepath = dialog.getSelectedFile().getPath();
                    lastPath = dialog.getSelectedFile().getParent() + "/";
                }
                f = new File(filepath);
                int increment = 2;
                while (f.exists()) {
                    f = new File(filepath.replaceFirst("(?i)(\\.sor)?$", "_" + increment + "$1"));
                    ++increment;
                }
                samples = Main.traceStore.readTraceData(t);
                if (exportFormat == 0) {
                    String user = t.getTitle();
                    String cable = t.getSubtitle();
                    genParams = new byte[29 + user.length() + cable.length() + 6];
                    System.arraycopy("GenParams".getBytes(), 0, genParams, 0, 9);
                    System.arraycopy("EN".getBytes(), 0, genParams, 10, 2);
                    int userLength = user.getBytes(StandardCharsets.ISO_8859_1).length;
                    System.arraycopy(user.getBytes(StandardCharsets.ISO_8859_1), 0, genParams, 12, userLength);
                    int offset = 12 + (userLength + 1);
                    int cableLength = cable.getBytes(StandardCharsets.ISO_8859_1).length;
                    System.arraycopy(cable.getBytes(StandardCharsets.ISO_8859_1), 0, genParams, offset, cableLength);
                    offset += (cableLength + 1);
                    System.arraycopy(toBytes2(t.getTimeBase().getWavelength()), 0, genParams, offset, 2);
                    offset += 2;
                    int testIdLength = "".getBytes().length;
                    System.arraycopy("".getBytes(), 0, genParams, offset, testIdLength);
                    offset += testIdLength + 1;
                    int fiberIdLength = "".getBytes().length;
                    System.arraycopy("".getBytes(), 0, genParams, offset, fiberIdLength);
                    offset += fiberIdLength + 1;
                    System.arraycopy("Cbl Code".getBytes(), 0, genParams, offset, 8);
                    offset += 9;
                    System.arraycopy("BC".getBytes(), 0, genParams, offset, 2);
                    offset += 2;
                    System.arraycopy(toBytes4(0L), 0, genParams, offset, 4);
                    offset += 4;
                    int fiberCodeLength = "".getBytes().length;
                    System.arraycopy("".getBytes(), 0, genParams, offset, fiberCodeLength);
                    offset += fiberCodeLength + 1;
                    int otherLength = "".getBytes().length;
                    System.arraycopy("".getBytes(), 0, genParams, offset, otherLength);

                    String otherRevision = "4.5-002_EA";
                    String other = "N/A";
                    supParams = new byte[81 + otherRevision.length() + other.length() + 7];
                    System.arraycopy("SupParams".getBytes(), 0, supParams, 0, 9);
                    String company = "Northwind Optics";
                    int companyLength = company.getBytes().length;
                    System.arraycopy(company.getBytes(), 0, supParams, 10, companyLength);
                    offset = 10 + (companyLength + 1);
                    String apoType = "OTDR Emulator";
                    int apoTypeLength = apoType.getBytes().length;
                    System.arraycopy(apoType.getBytes(), 0, supParams, offset, apoTypeLength);
                    offset += apoTypeLength + 1;
                    String softwareRev = "02021202";
                    int softwareRevLength = softwareRev.getBytes().length;
                    System.arraycopy(softwareRev.getBytes(), 0, supParams, offset, softwareRevLength);
                    offset += softwareRevLength + 1;

                    String otherInstrument = "SingleMode Emulator Module";
                    int instrumentLength = otherInstrument.getBytes().length;
                    System.arraycopy(otherInstrument.getBytes(), 0, supParams, offset, instrumentLength);
                    offset += instrumentLength + 1;
                    String otherSoftware = "12021202";
                    int otherSoftwareLength = otherSoftware.getBytes().length;
                    System.arraycopy(otherSoftware.getBytes(), 0, supParams, offset, otherSoftwareLength);
                    offset += otherSoftwareLength + 1;
                    int otherRevLength = otherRevision.getBytes().length;
                    System.arraycopy(otherRevision.getBytes(), 0, supParams, offset, otherRevLength);
                    offset += otherRevLength + 1;
                    int otherLength2 = other.getBytes().length;
                    System.arraycopy(other.getBytes(), 0, supParams, offset, otherLength2);

                    fxdParams = new byte[64];
                    TimeBase settings = t.getTimeBase();
                    System.arraycopy("FxdParams".getBytes(), 0, fxdParams, 0, 9);
                    System.arraycopy(toBytes4(System.currentTimeMillis() / 1000L), 0, fxdParams, 10, 4);
                    System.arraycopy("mt".getBytes(), 0, fxdParams, 14, 2);
                    System.arraycopy(toBytes2(settings.getWavelength() * 10), 0, fxdParams, 16, 2);
                    System.arraycopy(toBytes4(0L), 0, fxdParams, 18, 4);
                    System.arraycopy(toBytes2(1), 0, fxdParams, 22, 2);
                    System.arraycopy(toBytes2(settings.getPulseWidth()), 0, fxdParams, 24, 2);
                    System.arraycopy(toBytes4(Math.round(distanceToTime(settings.getRefractiveIndex(), settings.getSampleSpacing()) * 10000.0)), 0, fxdParams, 26, 4);
                    System.arraycopy(toBytes4(samples.length), 0, fxdParams, 30, 4);
                    System.arraycopy(toBytes4(Math.round(settings.getRefractiveIndex() * 100000.0)), 0, fxdParams, 34, 4);
                    System.arraycopy(toBytes2((int) Math.round(settings.getBackscatter() * 10.0)), 0, fxdParams, 38, 2);
                    System.arraycopy(toBytes4((long) (settings.getDurationSeconds() * 10)), 0, fxdParams, 40, 4);
                    System.arraycopy(toBytes4(Math.round(distanceToTime(settings.getRefractiveIndex(), settings.getRangeMetres()))), 0, fxdParams, 44, 4);
                    System.arraycopy(toBytes4(t.getResolution()), 0, fxdParams, 48, 4);
                    System.arraycopy(toBytes2(t.getMaxPoints()), 0, fxdParams, 52, 2);
                    System.arraycopy(toBytes2(1000), 0, fxdParams, 54, 2);
                    System.arraycopy(toBytes2(0), 0, fxdParams, 56, 2);
                    System.arraycopy(toBytes2(50), 0, fxdParams, 58, 2);
                    System.arraycopy(toBytes2(40000), 0, fxdParams, 60, 2);
                    System.arraycopy(toBytes2(3000), 0, fxdParams, 62, 2);
                    buildKeyEventList(t);
                    buildDefaultDataPoints();
                    if (includeHeader) {
                        String xml = TraceXml.toXml(t);
                        traceHead = new byte[xml.length() + 16 + 1];
                        System.arraycopy("VgDataTraceHead".getBytes(), 0, traceHead, 0, 15);
                        System.arraycopy(xml.getBytes(StandardCharsets.ISO_8859_1), 0, traceHead, 16, xml.length());
                    }
                    checksum = new byte[8];
                    System.arraycopy("Cksum".getBytes(), 0, checksum, 0, 5);
                    System.arraycopy(toBytes4(0L), 0, checksum, 6, 2);
                    mapBlock = new byte[includeHeader ? 124 : 102];
                    System.arraycopy("Map".getBytes(), 0, mapBlock, 0, 3);
                    System.arraycopy(toBytes2(100), 0, mapBlock, 4, 2);
                    System.arraycopy(toBytes4(mapBlock.length), 0, mapBlock, 6, 4);
                    System.arraycopy(toBytes2(includeHeader ? 8 : 7), 0, mapBlock, 10, 2);
                    System.arraycopy("GenParams".getBytes(), 0, mapBlock, 12, 9);
                    System.arraycopy(toBytes2(100), 0, mapBlock, 22, 2);
                    System.arraycopy(toBytes4(genParams.length), 0, mapBlock, 24, 4);
                    System.arraycopy("SupParams".getBytes(), 0, mapBlock, 28, 9);
                    System.arraycopy(toBytes2(100), 0, mapBlock, 38, 2);
                    System.arraycopy(toBytes4(supParams.length), 0, mapBlock, 40, 4);
                    System.arraycopy("FxdParams".getBytes(), 0, mapBlock, 44, 9);
                    System.arraycopy(toBytes2(100), 0, mapBlock, 54, 2);
                    System.arraycopy(toBytes4(fxdParams.length), 0, mapBlock, 56, 4);
                    System.arraycopy("KeyEvents".getBytes(), 0, mapBlock, 60, 9);
                    System.arraycopy(toBytes2(100), 0, mapBlock, 70, 2);
                    System.arraycopy(toBytes4(keyEvents.length), 0, mapBlock, 72, 4);
                    System.arraycopy("DataPts".getBytes(), 0, mapBlock, 76, 7);
                    System.arraycopy(toBytes2(100), 0, mapBlock, 84, 2);
                    System.arraycopy(toBytes4(dataPoints.length), 0, mapBlock, 86, 4);
                    if (includeHeader) {
                        System.arraycopy("VgDataTraceHead".getBytes(), 0, mapBlock, 90, 15);
                        System.arraycopy(toBytes2(100), 0, mapBlock, 106, 2);
                        System.arraycopy(toBytes4(traceHead.length), 0, mapBlock, 108, 4);
                    }
                    System.arraycopy("Cksum".getBytes(), 0, mapBlock, mapBlock.length - 12, 5);
                    System.arraycopy(toBytes2(100), 0, mapBlock, mapBlock.length - 6, 2);
                    System.arraycopy(toBytes4(checksum.length), 0, mapBlock, mapBlock.length - 4, 4);
                } else if (exportFormat == 1) {
                    buildGenParams(t);
                    buildSupParams(t);
                    buildFxdParams(t);
                    buildKeyEvents(t);
                    buildDataPoints(t);
                    if (includeHeader) {
                        buildTraceHeader(t);
                    }
                    buildChecksum();
                    buildMapBlock(includeHeader);
                }
                FileOutputStream output = new FileOutputStream(f);
                output.write(mapBlock);
                output.write(genParams);
                output.write(supParams);
                output.write(fxdParams);
                output.write(keyEvents);
                output.write(dataPoints);
                if (includeHeader) {
                    output.write(traceHead);
                }
                output.write(checksum);
                output.flush();
                output.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "<html><body><tr><td>An error occured saving the trace files.<br />The error message was:<br />" + ex.getMessage() + "</td></tr></body></html>", "Failed To Save Trace", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static void buildMapBlock(boolean vgDataTraceHeader) {
        if (vgDataTraceHeader) {
            mapBlock = new byte[124];
        } else {
            mapBlock = new byte[104];
        }
        int indexPtr = 0;
        System.arraycopy("Map".getBytes(), 0, mapBlock, 0, 3);
        indexPtr = indexPtr + 4;
        System.arraycopy(toBytes2(200), 0, mapBlock, 4, 2);
        indexPtr = indexPtr + 2;
        System.arraycopy(toBytes4(mapBlock.length), 0, mapBlock, 6, 4);
        indexPtr = indexPtr + 4;
        System.arraycopy(toBytes2(vgDataTraceHeader ? 8 : 7), 0, mapBlock, 10, 2);
        indexPtr = indexPtr + 2;
        System.arraycopy("GenParams".getBytes(), 0, mapBlock, 12, 9);
        indexPtr = indexPtr + 10;
        System.arraycopy(toBytes2(200), 0, mapBlock, 22, 2);
        indexPtr = indexPtr + 2;
        System.arraycopy(toBytes4(genParams.length), 0, mapBlock, 24, 4);
        indexPtr = indexPtr + 4;
        System.arraycopy("SupParams".getBytes(), 0, mapBlock, 28, 9);
        indexPtr = indexPtr + 10;
        System.arraycopy(toBytes2(200), 0, mapBlock, 38, 2);
        indexPtr = indexPtr + 2;
        System.arraycopy(toBytes4(supParams.length), 0, mapBlock, 40, 4);
        indexPtr = indexPtr + 4;
        System.arraycopy("FxdParams".getBytes(), 0, mapBlock, 44, 9);
        indexPtr = indexPtr + 10;
        System.arraycopy(toBytes2(200), 0, mapBlock, 54, 2);
        indexPtr = indexPtr + 2;
        System.arraycopy(toBytes4(fxdParams.length), 0, mapBlock, 56, 4);
        indexPtr = indexPtr + 4;
        System.arraycopy("KeyEvents".getBytes(), 0, mapBlock, 60, 9);
        indexPtr = indexPtr + 10;
        System.arraycopy(toBytes2(200), 0, mapBlock, 70, 2);
        indexPtr = indexPtr + 2;
        System.arraycopy(toBytes4(keyEvents.length), 0, mapBlock, 72, 4);
        indexPtr = indexPtr + 4;
        System.arraycopy("DataPts".getBytes(), 0, mapBlock, 76, 7);
        indexPtr = indexPtr + 8;
        System.arraycopy(toBytes2(200), 0, mapBlock, 84, 2);
        indexPtr = indexPtr + 2;
        System.arraycopy(toBytes4(dataPoints.length), 0, mapBlock, 86, 4);
        indexPtr = indexPtr + 4;
        if (vgDataTraceHeader) {
            System.arraycopy("VgDataTraceHead".getBytes(), 0, mapBlock, 90, 15);
            indexPtr = indexPtr + 16;
            System.arraycopy(toBytes2(200), 0, mapBlock, 106, 2);
            indexPtr = indexPtr + 2;
            System.arraycopy(toBytes4(traceHead.length), 0, mapBlock, 108, 4);
            indexPtr = indexPtr + 4;
        }
        System.arraycopy("Cksum".getBytes(), 0, mapBlock, indexPtr, 5);
        indexPtr = indexPtr + 6;
        System.arraycopy(toBytes2(200), 0, mapBlock, indexPtr, 2);
        indexPtr = indexPtr + 2;
        System.arraycopy(toBytes4(checksum.length), 0, mapBlock, indexPtr, 4);
    }

    private static void buildTraceHeader(Trace trace) {
        String xml = TraceXml.toXml(trace);
        traceHead = new byte[xml.length() + 16 + 1];
        System.arraycopy("VgDataTraceHead".getBytes(), 0, traceHead, 0, 15);
        System.arraycopy(xml.getBytes(StandardCharsets.ISO_8859_1), 0, traceHead, 16, xml.length());
    }

    private static void buildGenParams(Trace trace) {
        genParams = new byte[trace.getTitle().length() + trace.getSubtitle().length() + 26 + trace.getCableId().length() + trace.getLocation().length() + trace.getCustomer().length() + trace.getSite().length() + trace.getTechnician().length() + 7];
        System.arraycopy("GenParams".getBytes(), 0, genParams, 0, 9);
        System.arraycopy(trace.getLanguage().getBytes(), 0, genParams, 10, 2);
        int nameLength = trace.getTitle().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getTitle().getBytes(StandardCharsets.ISO_8859_1), 0, genParams, 12, nameLength);
        int indexPtr = 12 + (nameLength + 1);
        int cableLength = trace.getSubtitle().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getSubtitle().getBytes(StandardCharsets.ISO_8859_1), 0, genParams, indexPtr, cableLength);
        indexPtr += cableLength + 1;
        System.arraycopy(toBytes2(trace.getPulseWidth()), 0, genParams, indexPtr, 2);
        indexPtr += 2;
        System.arraycopy(toBytes2(trace.getWavelength()), 0, genParams, indexPtr, 2);
        indexPtr += 2;
        int testIdLength = trace.getCableId().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getCableId().getBytes(StandardCharsets.ISO_8859_1), 0, genParams, indexPtr, testIdLength);
        indexPtr += testIdLength + 1;
        int fiberLength = trace.getLocation().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getLocation().getBytes(StandardCharsets.ISO_8859_1), 0, genParams, indexPtr, fiberLength);
        indexPtr += fiberLength + 1;
        int cableIdLength = trace.getSite().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getSite().getBytes(StandardCharsets.ISO_8859_1), 0, genParams, indexPtr, cableIdLength);
        indexPtr += cableIdLength + 1;
        System.arraycopy(trace.getMode().getBytes(), 0, genParams, indexPtr, 2);
        indexPtr += 2;
        System.arraycopy(toBytes4(trace.getOffset()), 0, genParams, indexPtr, 4);
        indexPtr += 4;
        System.arraycopy(toBytes4(trace.getCalibrationTime()), 0, genParams, indexPtr, 4);
        indexPtr += 4;
        int customerIdLength = trace.getCustomer().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getCustomer().getBytes(StandardCharsets.ISO_8859_1), 0, genParams, indexPtr, customerIdLength);
        indexPtr += customerIdLength + 1;
        int locationLength = trace.getTechnician().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getTechnician().getBytes(StandardCharsets.ISO_8859_1), 0, genParams, indexPtr, locationLength);
    }

    private static void buildSupParams(Trace trace) {
        supParams = new byte[10 + trace.getFiberType().length() + trace.getConnector().length() + trace.getSplice().length() + trace.getNotes().length() + trace.getComment().length() + trace.getTester().length() + trace.getCustomerRef().length() + 7];
        System.arraycopy("SupParams".getBytes(), 0, supParams, 0, 9);
        int productLength = trace.getFiberType().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getFiberType().getBytes(StandardCharsets.ISO_8859_1), 0, supParams, 10, productLength);
        int indexPtr = 10 + (productLength + 1);
        int equipIdLength = trace.getConnector().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getConnector().getBytes(StandardCharsets.ISO_8859_1), 0, supParams, indexPtr, equipIdLength);
        indexPtr += equipIdLength + 1;
        int titleLength = trace.getSplice().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getSplice().getBytes(StandardCharsets.ISO_8859_1), 0, supParams, indexPtr, titleLength);
        indexPtr += titleLength + 1;
        int firmwareLength = trace.getNotes().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getNotes().getBytes(StandardCharsets.ISO_8859_1), 0, supParams, indexPtr, firmwareLength);
        indexPtr += firmwareLength + 1;
        int opticsLength = trace.getComment().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getComment().getBytes(StandardCharsets.ISO_8859_1), 0, supParams, indexPtr, opticsLength);
        indexPtr += opticsLength + 1;
        int mainframeLength = trace.getTester().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getTester().getBytes(StandardCharsets.ISO_8859_1), 0, supParams, indexPtr, mainframeLength);
        indexPtr += mainframeLength + 1;
        int untrustedLength = trace.getCustomerRef().getBytes(StandardCharsets.ISO_8859_1).length;
        System.arraycopy(trace.getCustomerRef().getBytes(StandardCharsets.ISO_8859_1), 0, supParams, indexPtr, untrustedLength);
    }

    private static void buildFxdParams(Trace trace) {
        fxdParams = new byte[92];
        System.arraycopy("FxdParams".getBytes(), 0, fxdParams, 0, 9);
        System.arraycopy(toBytes4(trace.getAcquiredAt()), 0, fxdParams, 10, 4);
        System.arraycopy(trace.getDistanceUnit().getBytes(), 0, fxdParams, 14, 2);
        System.arraycopy(toBytes2(trace.getCalibrationWavelength()), 0, fxdParams, 16, 2);
        System.arraycopy(toBytes4(trace.getStartDistance()), 0, fxdParams, 18, 4);
        System.arraycopy(toBytes4(trace.getEndDistance()), 0, fxdParams, 22, 4);
        System.arraycopy(toBytes2(1), 0, fxdParams, 26, 2);
        System.arraycopy(toBytes2(trace.getMarkers()[0]), 0, fxdParams, 28, 2);
        System.arraycopy(toBytes4(trace.getDistances()[0]), 0, fxdParams, 30, 4);
        System.arraycopy(toBytes4(trace.getSerial()), 0, fxdParams, 34, 4);
        System.arraycopy(toBytes4(trace.getSampleRate()), 0, fxdParams, 38, 4);
        System.arraycopy(toBytes2(trace.getRange()), 0, fxdParams, 42, 2);
        System.arraycopy(toBytes4(trace.getGain()), 0, fxdParams, 44, 4);
        System.arraycopy(toBytes2(trace.getTimeBase().getDurationSeconds()), 0, fxdParams, 48, 2);
        System.arraycopy(toBytes4(trace.getLossThreshold()), 0, fxdParams, 50, 4);
        System.arraycopy(toBytes4(trace.getReflectanceThreshold() * 10L), 0, fxdParams, 54, 4);
        System.arraycopy(toBytes4(trace.getResolution()), 0, fxdParams, 58, 4);
        System.arraycopy(toBytes2(trace.getMaxPoints()), 0, fxdParams, 62, 2);
        System.arraycopy(toBytes2(trace.getPulseCount()), 0, fxdParams, 64, 2);
        System.arraycopy(toBytes2(trace.getAttenuation()), 0, fxdParams, 66, 2);
        System.arraycopy(toBytes2(trace.getSmoothing()), 0, fxdParams, 68, 2);
        System.arraycopy(toBytes2(trace.getMaxLength()), 0, fxdParams, 70, 2);
        System.arraycopy(toBytes2(trace.getMinLength()), 0, fxdParams, 72, 2);
        System.arraycopy(trace.getSamplingMode().getBytes(), 0, fxdParams, 74, 2);
        long[] extraValues = trace.getCoefficients();
        System.arraycopy(toBytes4(extraValues[0]), 0, fxdParams, 76, 4);
        System.arraycopy(toBytes4(extraValues[1]), 0, fxdParams, 80, 4);
        System.arraycopy(toBytes4(extraValues[2]), 0, fxdParams, 84, 4);
        System.arraycopy(toBytes4(extraValues[3]), 0, fxdParams, 88, 4);
    }

    private static void buildKeyEvents(Trace trace) {
        TraceExporter[] events = trace.getTraces();
        int count = events.length;
        keyEvents = new byte[65534];
        System.arraycopy("KeyEvents".getBytes(), 0, keyEvents, 0, 9);
        System.arraycopy(toBytes2(events.length), 0, keyEvents, 10, 2);
        int indexPtr = 12;
        for (int index = 0; index < count; ++index) {
            System.arraycopy(toBytes2(index + 1), 0, keyEvents, indexPtr, 2);
            System.arraycopy(toBytes4(events[index].position), 0, keyEvents, indexPtr + 2, 4);
            System.arraycopy(toBytes2(events[index].slope), 0, keyEvents, indexPtr + 6, 2);
            System.arraycopy(toBytes2(events[index].loss), 0, keyEvents, indexPtr + 8, 2);
            System.arraycopy(toBytes4(events[index].reflectance), 0, keyEvents, indexPtr + 10, 4);
            System.arraycopy(events[index].code.getBytes(), 0, keyEvents, indexPtr + 14, 6);
            System.arraycopy(events[index].technique.getBytes(), 0, keyEvents, indexPtr + 20, 2);
            long[] eventValues = events[index].values;
            System.arraycopy(toBytes4(eventValues[0]), 0, keyEvents, indexPtr + 22, 4);
            System.arraycopy(toBytes4(eventValues[1]), 0, keyEvents, indexPtr + 26, 4);
            System.arraycopy(toBytes4(eventValues[2]), 0, keyEvents, indexPtr + 30, 4);
            System.arraycopy(toBytes4(eventValues[3]), 0, keyEvents, indexPtr + 34, 4);
            System.arraycopy(toBytes4(eventValues[4]), 0, keyEvents, indexPtr + 38, 4);
            indexPtr = indexPtr + 42;
            int comLength = events[index].label.length();
            System.arraycopy(events[index].label.getBytes(StandardCharsets.ISO_8859_1), 0, keyEvents, indexPtr, comLength);
            indexPtr += comLength + 1;
        }
        System.arraycopy(toBytes4(trace.getStartLoss()), 0, keyEvents, indexPtr, 4);
        indexPtr += 4;
        System.arraycopy(toBytes4(trace.getEndLoss()), 0, keyEvents, indexPtr, 4);
        indexPtr += 4;
        System.arraycopy(toBytes4(trace.getSpliceLoss()), 0, keyEvents, indexPtr, 4);
        indexPtr += 4;
        System.arraycopy(toBytes2(trace.getIterations()), 0, keyEvents, indexPtr, 2);
        indexPtr += 2;
        System.arraycopy(toBytes4(trace.getConnLoss()), 0, keyEvents, indexPtr, 4);
        indexPtr += 4;
        System.arraycopy(toBytes4(trace.getReflLoss()), 0, keyEvents, indexPtr, 4);
        indexPtr += 4;
        keyEvents = Arrays.copyOfRange(keyEvents, 0, indexPtr);
    }

    private static void buildDataPoints(Trace trace) {
        int samples = (int) trace.getSerial();
        dataPoints = new byte[20 + samples * 2];
        System.arraycopy("DataPts".getBytes(), 0, dataPoints, 0, 7);
        System.arraycopy(toBytes4(samples), 0, dataPoints, 8, 4);
        System.arraycopy(toBytes2(1), 0, dataPoints, 12, 2);
        System.arraycopy(toBytes4(samples), 0, dataPoints, 14, 4);
        System.arraycopy(toBytes2(trace.getPulseCount()), 0, dataPoints, 18, 2);
        for (int i = 0, j = 0; i < TraceExporter.samples.length; ++i, j += 2) {
            int x = TraceExporter.samples[i];
            if (x < 0) {
                x = 0;
            }
            System.arraycopy(toBytes2(x), 0, dataPoints, 20 + j, 2);
        }
    }

    private static void buildChecksum() {
        checksum = new byte[8];
        System.arraycopy("Cksum".getBytes(), 0, checksum, 0, 5);
        System.arraycopy(toBytes4(0L), 0, checksum, 6, 2);
    }

    private static void buildKeyEventList(Trace trace) {

        boolean aToB = trace.getDirection() == UserPaths.aEnd;
        List<Event> pointEvents = new ArrayList<>();
        List<Event> spanEvents = new ArrayList<>();
        for (Event currentEvent : trace.getEvents()) {
            if (currentEvent.isEnabled()) {
                spanEvents.add(currentEvent);
            } else {
                pointEvents.add(currentEvent);
            }
        }
        Event[] points = pointEvents.toArray(new Event[pointEvents.size()]);
        Event[] spans = spanEvents.toArray(new Event[spanEvents.size()]);
        TimeBase settings = trace.getTimeBase();
        int size = 11 + points.length * 24;
        size += 23;
        keyEvents = new byte[size];
        System.arraycopy("KeyEvents".getBytes(), 0, keyEvents, 0, 9);
        System.arraycopy(toBytes2(points.length), 0, keyEvents, 10, 2);
        int indexPtr = 12;
        for (int i = 0; i < points.length; ++i) {
            System.arraycopy(toBytes2(i + 1), 0, keyEvents, indexPtr, 2);
            long distance;
            if (aToB) {
                distance = (long) distanceToTime(settings.getRefractiveIndex(), points[i].getStartPosition());
            } else {
                distance = (long) distanceToTime(settings.getRefractiveIndex(), points[i].getEndPosition());
            }
            System.arraycopy(toBytes4(distance), 0, keyEvents, indexPtr + 2, 4);
            int wavelengthIndex = UiUtils.wavelengthIndex(settings.getWavelength(), trace.getDirection() == UserPaths.aEnd);
            double preLoss;
            if (i <= 0 || i > spans.length) {
                preLoss = 0.0;
            } else {
                preLoss = spans[i - 1].getLossValues()[wavelengthIndex];
            }
            System.arraycopy(toBytes2((int) (preLoss * 1000.0)), 0, keyEvents, indexPtr + 6, 2);
            System.arraycopy(toBytes2((int) (points[i].getLossValues()[wavelengthIndex] * 1000.0)), 0, keyEvents, indexPtr + 8, 2);
            System.arraycopy(toBytes4(0L), 0, keyEvents, indexPtr + 10, 4);
            String eventType = points[i] instanceof BEndEvent ? "E" : "F";
            String reflective = points[i] instanceof NonReflectiveEvent ? "0" : "1";
            String summary = reflective + eventType + "9999";
            System.arraycopy(summary.getBytes(), 0, keyEvents, indexPtr + 14, 6);
            System.arraycopy("2P".getBytes(), 0, keyEvents, indexPtr + 20, 2);
            System.arraycopy(" ".getBytes(), 0, keyEvents, indexPtr + 22, 1);
            indexPtr = indexPtr + 24;
        }
    }

    private static void buildDefaultDataPoints() {
        int samples = TraceExporter.samples.length;
        dataPoints = new byte[20 + samples * 2];
        System.arraycopy("DataPts".getBytes(), 0, dataPoints, 0, 7);
        System.arraycopy(toBytes4(samples), 0, dataPoints, 8, 4);
        System.arraycopy(toBytes2(1), 0, dataPoints, 12, 2);
        System.arraycopy(toBytes4(samples), 0, dataPoints, 14, 4);
        System.arraycopy(toBytes2(1000), 0, dataPoints, 18, 2);
        for (int i = 0, j = 0; i < TraceExporter.samples.length; ++i, j += 2) {
            int x = TraceExporter.samples[i];
            if (x < 0) {
                x = 0;
            }
            System.arraycopy(toBytes2(x), 0, dataPoints, 20 + j, 2);
        }
    }

    // Little-endian 32-bit encoding.
    private static byte[] toBytes4(long l) {
        byte[] result = new byte[4];
        for (int i = 0; i < 4; ++i) {
            result[i] = (byte) (l >>> (i << 3));
        }
        return result;
    }

    // Little-endian 16-bit encoding.
    private static byte[] toBytes2(int s) {
        byte[] result = new byte[2];
        for (int i = 0; i < 2; ++i) {
            result[i] = (byte) (s >>> (i << 3));
        }
        return result;
    }

    public static void populateTrace(Trace trace) {
        TimeBase settings = trace.getTimeBase();
        VirtualFibre data = trace.getFibre();
        boolean aToB = trace.getDirection() == UserPaths.aEnd;
        int wavelengthIndex = UiUtils.wavelengthIndex(settings.getWavelength(), aToB);
        trace.setLanguage("EN");
        trace.setOperator(trace.getTitle());
        trace.setFiberId(trace.getSubtitle());
        trace.setCableId(" ");
        trace.setLocation(" ");
        trace.setSite(" ");
        trace.setMode("BC");
        trace.setCustomer("OTDR Operator");
        trace.setTechnician(trace.getDescription());
        trace.setPulseWidth(652);
        trace.setWavelength(settings.getWavelength());
        trace.setOffset(0L);
        trace.setCalibrationTime(0L);
        trace.setFiberType("Northwind Optics");
        trace.setConnector("OTDR Emulator");
        trace.setSplice("20140931");
        trace.setNotes("SingleMode Emulator Module");
        trace.setComment("20140931");
        trace.setTester("4.5-002_EA");
        trace.setCustomerRef(" ");
        trace.setDistanceUnit("mt");
        trace.setSamplingMode(trace.getDirection() == UserPaths.aEnd ? "ST" : "RT");
        trace.setAcquiredAt(System.currentTimeMillis() / 1000L);
        trace.setStartDistance(0L);
        trace.setEndDistance(0L);
        trace.setLossThreshold(Math.round(distanceToTime(settings.getRefractiveIndex(), settings.getRangeMetres())));
        trace.setReflectanceThreshold((long) trace.getTimeBase().getRangeMetres());
        long average = Math.round(distanceToTime(settings.getRefractiveIndex(), settings.getSampleSpacing()) * 10000.0);
        trace.setDistances(new long[]{average});
        trace.setLosses(new long[]{trace.getData().length});
        trace.setSampleRate((long) (settings.getRefractiveIndex() * 100000.0));
        trace.setGain((long) (settings.getDurationSeconds() * 150));
        trace.setCoefficients(new long[]{0L, 0L, 0L, 0L});
        trace.setCalibrationWavelength(settings.getWavelength() * 10);
        trace.setAverages(1);
        trace.setMarkers(new int[]{settings.getPulseWidth()});
        trace.setRange((int) Math.round(settings.getBackscatter() * 10.0));
        trace.setThreshold(settings.getDurationSeconds());
        trace.setPulseCount(1000);
        trace.setAttenuation(0);
        trace.setSmoothing(300);
        trace.setMaxLength(40000);
        trace.setMinLength(3000);
        trace.setTrigger(trace.getFibre().getEvents().length);
        int eventLength = data.getEvents().length;
        List<TraceExporter> exports = new ArrayList<>();
        int eventCount = 0;

        // Events are taken in the order the light meets them: from the B end for a B to A trace.
        for (int i = 0; i < eventLength; ++i) {
            Event currentEvent = data.getEvents()[aToB ? i : eventLength - 1 - i];
            if (currentEvent.isEnabled()) {
                continue;
            }
            TraceExporter export = new TraceExporter(i == eventLength - 1);
            ++eventCount;
            String result = currentEvent instanceof ReflectiveEvent ? "1" : "0";
            if (currentEvent instanceof ReflectiveEvent) {
                export.reflectance = 40000L;
            } else {
                export.reflectance = 0L;
            }
            result += currentEvent instanceof BEndEvent ? "E" : "F";
            result += "9999";
            export.setCode(result);
            export.label = currentEvent.getLabel();
            export.loss = (int) (currentEvent.getLossValues()[wavelengthIndex] * 1000.0);
            export.technique = "LS";
            export.sequence = eventCount;
            long distance;
            if (aToB) {
                distance = (long) distanceToTime(settings.getRefractiveIndex(), currentEvent.getStartPosition());
            } else {
                distance = (long) distanceToTime(settings.getRefractiveIndex(), currentEvent.getEndPosition());
            }
            export.position = distance;
            export.slope = i == 0 ? 0 : (int) (data.getEvents()[aToB ? i - 1 : eventLength - i].getLossValues()[wavelengthIndex] * 1000.0);
            export.values = new long[]{0L, 0L, 0L, 0L, 0L};
            exports.add(export);
        }
        trace.setTraces(exports.toArray(new TraceExporter[exports.size()]));
        double attenuation = trace.getFibre().getSpanLoss(wavelengthIndex);
        trace.setStartLoss(Math.round(attenuation * 1000.0));
        trace.setEndLoss(0L);
        trace.setSpliceLoss(0L);
        trace.setIterations(0);
        trace.setConnLoss(0L);
        trace.setReflLoss(0L);
        trace.setSerial((long) trace.getData().length);
        trace.setRevision(1);
        trace.setTicks(new long[]{trace.getData().length});
        trace.setHistogram(new int[][]{trace.getData()});
        trace.setAlarms(trace.getAlarms());
    }

    public static double opticalDistance(double ior, double time100ps) {
        double result = 299792458.0 / ior * (time100ps * 1.0E-10);
        return result;
    }

    private static double distanceToTime(double ior, double dist) {
        double result = 1.0 / (299792458.0 / ior) * dist / 1.0E-10;
        return result;
    }

    private static Cipher ecipher;
    private static Cipher dcipher;
    private static SecretKeySpec key;
    private static Properties cipherFile;
    private static File licenseFile;
    private static String[] licenseInfo;

    public static String encrypt(String value) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null) {
            initCiphers();
        }
        byte[] utf8 = value.getBytes("UTF16");
        byte[] enc = ecipher.doFinal(utf8);
        String result = "";
        for (int i = 0; i < enc.length; ++i) {
            String string = Integer.toHexString(enc[i] & 255);
            if (string.length() == 1) {
                result = result + "0" + string;
            } else {
                result += string;
            }
        }
        return result.toUpperCase();
    }

    public static String decrypt(String value) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null) {
            initCiphers();
        }
        String str = value;
        byte[] bytes;
        if (str == null) {
            bytes = null;
        } else {
            int len = str.length();
            if (len % 2 == 1) {
                bytes = null;
            } else {
                // Parse the hex string into bytes.
                bytes = new byte[len / 2];
                for (int i = 0; i != len / 2; ++i) {
                    bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
                }
            }
        }
        byte[] dec = bytes;
        byte[] utf8 = dcipher.doFinal(dec);
        return new String(utf8, "UTF16");
    }

    private static void initCiphers() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        key = new SecretKeySpec(UiUtils.sequence, "AES");
        ecipher = Cipher.getInstance("AES");
        dcipher = Cipher.getInstance("AES");
        ecipher.init(Cipher.ENCRYPT_MODE, key);
        dcipher.init(Cipher.DECRYPT_MODE, key);
    }

    public static String getMachineId() throws Exception {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.contains("win")) {
            Process process = Runtime.getRuntime().exec("wmic csproduct get UUID");
            process.getOutputStream().close();
            Scanner sc = new Scanner(process.getInputStream());
            StringBuilder sb = new StringBuilder();
            while (sc.hasNext()) {
                String key = sc.next();
                sb.append(key);
            }
            return sb.toString();
        } else if (os.contains("mac")) {
            return getMacSerial();
        } else {
            throw new Exception("Unknown Operating System / Platform. Can't license this platform");
        }
    }

    private static String getMacSerial() throws Exception {
        String s;
        Process p;
        p = Runtime.getRuntime().exec("ioreg  -l");
        p.getOutputStream().close();
        Scanner sc = new Scanner(p.getInputStream());
        StringBuilder builder = new StringBuilder();
        while (sc.hasNext()) {
            s = sc.nextLine();
            if (s.contains("IOPlatformSerialNumber")) {
                // The index is taken from the line before the quotes are removed.
                s = s.replace("\"", "").substring(s.indexOf("=")).trim();
                if (s.length() < 2) {
                    throw new Exception("An error occurred registering the license, see logs for more detail");
                } else {
                    builder.append(s);
                }
            }
        }
        return builder.toString();
    }

    public static String currentStamp() {
        String pattern = "dd:MMM:yy-HH:mm:ss";
        Calendar now = Calendar.getInstance();
        SimpleDateFormat sdfDate = new SimpleDateFormat(pattern);
        String dateString = sdfDate.format(now.getTime());
        return dateString;
    }

    public static String formatNow(String pattern) {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat sdfDate = new SimpleDateFormat(pattern);
        String dateString = sdfDate.format(now.getTime());
        return dateString;
    }

    private static boolean isBefore(String firstTime, String secondTime, String pattern) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date1 = sdf.parse(firstTime);
        Date date2 = sdf.parse(secondTime);
        return date1.before(date2);
    }

    public static LicenseStatus checkLicense() {
        try {
            boolean licenseEnabled;
            licenseFile = new File(UserPaths.licenseFile);
            if (!licenseFile.exists()) {
                licenseEnabled = false;
            } else {
                FileInputStream is = new FileInputStream(licenseFile);
                cipherFile = new Properties();
                cipherFile.loadFromXML(is);
                UserPaths.selectedName = cipherFile.getProperty("EMAIL", "N/A");
                licenseInfo = decrypt(cipherFile.getProperty("B")).split("_SPLIT_");
                licenseEnabled = true;
            }
            if (!licenseEnabled) {
                return new LicenseStatus(3, 3);
            }
            long lastModified = Long.parseLong(Main.properties.getProperty("HASH", "0"));
            boolean fileValid = licenseFile.lastModified() == lastModified;
            if (!fileValid) {
                return new LicenseStatus(3, 4);
            }
            boolean checkExpired;
            if (!cipherFile.containsKey("D")) {
                checkExpired = false;
            } else {
                String enValue = decrypt(cipherFile.getProperty("D"));
                String format = "dd:MMM:yy-HH:mm:ss";
                String now = currentStamp();
                checkExpired = isBefore(now, enValue, format);
            }
            if (!checkExpired) {
                return new LicenseStatus(3, 5);
            }
            boolean cfSubtractMonth;
            if (!cipherFile.containsKey("C")) {
                cfSubtractMonth = false;
            } else {
                String enValue = decrypt(cipherFile.getProperty("C"));
                String format = "dd:MMM:yy-HH:mm:ss";
                String now = formatNow(format);
                cfSubtractMonth = isBefore(now, enValue, format);
            }
            if (cfSubtractMonth) {
                return new LicenseStatus(3, 1);
            }
            boolean valid = false;
            String platformSerial = getMachineId();

            if (platformSerial.contains(licenseInfo[0]) || licenseInfo[0].contains(platformSerial)) {
                valid = true;
            }

            if (!valid) {
                return new LicenseStatus(3, 2);
            }

            String now = formatNow("dd:MMM:yy-HH:mm:ss");
            String save = encrypt(now);
            cipherFile.setProperty("C", save);
            String comment = "Northwind Optics OTDR Emulator license file. Do not edit or move. "
                    + "Changing this file in any way will void your license. "
                    + "Northwind Optics are not required to replace your license if it voided by changes to this file";
            FileOutputStream fos = new FileOutputStream(licenseFile);
            cipherFile.storeToXML(fos, comment);
            fos.flush();
            fos.close();
            Main.properties.setProperty("HASH", licenseFile.lastModified() + "");
            saveProperties(Main.properties);

            int days = Integer.parseInt(licenseInfo[1]);
            return new LicenseStatus(days, 0);
        } catch (Exception ex) {
        }
        return new LicenseStatus(3, 6);
    }

    public static void saveProperties(Properties props) throws IOException {
        String header = "Northwind Optics Virtual OTDR Properties file";
        File file = new File(UserPaths.systemPropertiesFile);
        OutputStream output = new FileOutputStream(file);
        props.storeToXML(output, header);
        output.flush();
        output.close();
    }
}
