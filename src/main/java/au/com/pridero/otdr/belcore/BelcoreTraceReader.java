/*
 * Reads an OTDR trace file in the Belcore block format and turns it into a Trace. loadTrace loads
 * the whole file into the data buffer, readBlockIndex builds the block map from the leading map
 * block, and each recognised block is then decoded by a reader for its layout (version 200 and up,
 * or the older GR-196 layout). Each reader moves the shared offset cursor through the
 * little-endian read helpers and stores its results in instance fields. The Trace is built either
 * from an embedded XML header block or from the fixed parameters and key events, and the parsed
 * fields are then copied onto it. Both public readers are synchronized because they share data,
 * offset, blocks and the parsed fields.
 */
package au.com.pridero.otdr.belcore;

import au.com.pridero.otdr.xmlio.TraceXml;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.trace.AEndEvent;
import au.com.pridero.otdr.trace.BEndEvent;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.FibrePermissions;
import au.com.pridero.otdr.trace.FibreSpan;
import au.com.pridero.otdr.trace.NonReflectiveEvent;
import au.com.pridero.otdr.trace.ReflectiveEvent;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TimeBase;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BelcoreTraceReader
{
    private String filePath;
    /**
     * Read cursor into data; each read helper starts here and moves it past the bytes it consumed,
     * and loadTrace and readTraceData set it to a block's start before that block is read.
     */
    private int offset;
    private byte[] data;
    /**
     * Maps lower-cased block names to their BlockHeader; being a HashMap, its iteration order is
     * not the order of the blocks in the file.
     */
    private final Map blocks;
    private String softwareVersion;
    private String cableName;
    private String fibreName;
    private String operatorName;
    private String locationName;
    private String commentText;
    private String sourceCode;
    private String tagOne;
    private String tagTwo;
    private int pulseWidth;
    private int wavelengthCode;
    private long startTimestamp;
    private long endTimestamp;
    private String supplierA;
    private String supplierB;
    private String supplierC;
    private String supplierD;
    private String supplierE;
    private String supplierF;
    private String supplierG;
    private String distanceUnit;
    private String unitLabel;
    private long timestamp;
    private long refTime;
    private long secondInterval;
    private long rangeRaw;
    private long range;
    private long totalLength;
    private long[] rawScales;
    private long[] rawOffsets;
    private long spacingRaw;
    private long dataSpan;
    private long[] reserved;
    private int averages;
    private int channelCount;
    private int[] channelIds;
    private int backscatterRaw;
    private int resolutionCode;
    private int reserved1;
    private int reserved2;
    private int reserved3;
    private int reserved4;
    private int reserved5;
    private int reserved6;
    private double refIndex;
    private double backscatterDb;
    private int eventCount;
    private int eventFlags;
    private long eventTime1;
    private long eventTime2;
    private long eventTime3;
    private long eventValue1;
    private long eventValue2;
    private TraceExporter[] events;
    private long dataTimestamp;
    private long[] pointLengths;
    private int dataBlockCount;
    private int[] dataFlags;
    private int[][] dataPoints;
    private TraceExporter endEvent;

    public BelcoreTraceReader()
    {
        filePath       = System.getProperty("user.home");
        blocks         = new HashMap();
    }
    
    /**
     * Parses the file at fPath into a Trace and, when writetrc is true, also exports a copy of it.
     * It throws if the file does not start with a map block, if a block fails to parse, or, on the
     * binary path, if no end event was found.
     */
    public synchronized Trace loadTrace(String fPath, boolean writetrc) throws Exception
    {                    
        Trace trace = null;
        // Only endEvent is cleared per call; the other parsed fields keep values from an earlier
        // call on this reader until a block in this file overwrites them.
        endEvent = null;

        File file = new File(fPath);
        filePath  = file.getPath();
        // The length is cast to int and the file is read into data with a single read call.
        int i = (int)file.length();
        FileInputStream fileinputstream = new FileInputStream(file);
        data = new byte[i];
        fileinputstream.read(data);
        fileinputstream.close();
        
        // Must run before the loop: it resets offset to 0 and fills blocks with each block's start
        // offset.
        readBlockIndex();
        BlockHeader header;
        // Block order in this loop does not matter for parsing, since each pass seeks to its
        // block's recorded offset and no block reader uses values from another block.
        for(Iterator iter = blocks.values().iterator(); iter.hasNext();)
        {
            header = (BlockHeader)iter.next();
            offset = (int)header.getOffset();
            // Every block begins with its own NUL-terminated name, which is skipped so the cursor
            // lands on the first field.
            readCString();

            // Blocks of version 200 or higher use the newer layouts; lower versions fall through
            // to the GR-196 branch below, and block names other than the five handled here are
            // ignored in both.
            if(header.getVersion() >= 200)
            {
                if(header.getName().equals("genparams"))
                {
                    try
                    {
                        // Differs from the older genparams layout only by the pulseWidth and
                        // endTimestamp reads.
                        softwareVersion = readFixedString(2);
                        cableName = readCString();
                        fibreName = readCString();
                        pulseWidth = readUnsignedShort();
                        wavelengthCode = readUnsignedShort();
                        operatorName = readCString();
                        locationName = readCString();
                        commentText = readCString();
                        sourceCode = readFixedString(2);
                        startTimestamp = readUnsignedInt();
                        // A signed field: a negative distance offset stays negative.
                        endTimestamp = (int)readUnsignedInt();
                        tagOne = readCString();
                        tagTwo = readCString();
                    }
                    catch(Exception ex)
                    {
                        // Only the original message survives the rethrow, prefixed with the block
                        // name; the other block readers wrap their errors the same way.
                        throw new Exception((new StringBuilder()).append("Exception in Gen Paramaters Block. Exception was: ").append(ex.getMessage()).toString());
                    }
                    continue;
                }

                if(header.getName().equals("supparams"))
                {
                    try
                    {
                        supplierA = readCString();
                        supplierB = readCString();
                        supplierC = readCString();
                        supplierD = readCString();
                        supplierE = readCString();
                        supplierF = readCString();
                        supplierG = readCString();
                    }
                    catch(Exception ex)
                    {
                        throw new Exception((new StringBuilder()).append("Exception in SupParams Block. Exception was: ").append(ex.getMessage()).toString());
                    }
                    continue;
                }

                if(header.getName().equals("fxdparams"))
                    readFixedParams();
                else if(header.getName().equals("keyevents"))
                    readKeyEvents();
                else if(header.getName().equals("datapts"))
                    readDataBlock();
                continue;
            }
            // The older layout has no pulse width and no end timestamp, so both are cleared, and
            // loadTrace derives the end timestamp.
            if(header.getName().equals("genparams"))
            {
                try
                {
                    softwareVersion = readFixedString(2);
                    cableName = readCString();
                    fibreName = readCString();
                    wavelengthCode = readUnsignedShort();
                    operatorName = readCString();
                    locationName = readCString();
                    commentText = readCString();
                    sourceCode = readFixedString(2);
                    startTimestamp = readUnsignedInt();
                    pulseWidth = 0;
                    endTimestamp = 0L;
                    tagOne = readCString();
                    tagTwo = readCString();
                }
                catch(Exception ex)
                {
                    throw new Exception((new StringBuilder()).append("Exception in GR196 Gen Paramaters Block. Exception was: ").append(ex.getMessage()).toString());
                }
                continue;
            }

            if(header.getName().equals("supparams"))
            {
                try
                {
                    supplierA = readCString();
                    supplierB = readCString();
                    supplierC = readCString();
                    supplierD = readCString();
                    supplierE = readCString();
                    supplierF = readCString();
                    supplierG = readCString();
                }
                catch(Exception ex)
                {
                    throw new Exception((new StringBuilder()).append("Exception in SupParams Block. Exception was: ").append(ex.getMessage()).toString());
                }
                continue;
            }

            if(header.getName().equals("fxdparams"))
            {
                readFixedParamsGr196();
            }
            else
            {
                if(header.getName().equals("keyevents"))
                {
                    readKeyEventsGr196();
                    continue;
                }
                
                if(header.getName().equals("datapts"))
                    readDataBlockGr196();
            }
        }
        
        // With a VgDataTraceHead block, the trace comes from its XML, and the fixed parameters and
        // key events are not used to build it.
        if(blocks.get("VgDataTraceHead".toLowerCase()) != null)
        {
            trace = readTraceHeader();
        }
        else
        {
            // Recomputes range from rangeRaw with the same formula as readFixedParams if it is
            // still 0.
            if(range == 0L)
                range = (long)TraceExporter.opticalDistance(refIndex, rangeRaw) * 10L;
            
            // rawScales and channelIds are read at index 0, so a fxdparams block with at least one
            // channel must have been parsed; rawScales[0] is divided by 10000 before conversion.
            double d1 = TraceExporter.opticalDistance(refIndex, rawScales[0] / 10000D);
            // Example: a dataSpan of 6000 gives 120; one of 20000 gives 400, which the cap below
            // turns into 300.
            if(resolutionCode == 0)
                resolutionCode = (int)(dataSpan / 50L);
            
            if(resolutionCode > 300)
                resolutionCode = 300;
            
            // range is divided by 10 here and for setReflectanceThreshold, undoing the factor of
            // 10 that its fallback computation applies.
            TimeBase settings = new TimeBase(wavelengthCode, channelIds[0], d1, 0, (int)(range / 10L), resolutionCode, refIndex, backscatterDb);
            // Throws when the key events gave no end event.
            Event events[] = buildEvents();

            // A cable or fibre name that is null, empty or a single space is replaced with a
            // default label.
            if(cableName == null || cableName.length() <= 0 || cableName.equals(" "))
                cableName = "External Cable";
            
            if(fibreName == null || fibreName.length() <= 0 || fibreName.equals(" "))
                fibreName = "External Fibre";
            
            FibrePermissions permissions = new FibrePermissions ();
            VirtualFibre fibre = new VirtualFibre(cableName, fibreName, refIndex, events, permissions, "", "", true);
            Color color = TraceViewport.nextColor();
            // new Date takes milliseconds; the file holds seconds.
            long time = timestamp * 1000L;
            // Formats in the JVM default time zone and locale, as day, month and two-digit year,
            // then the time.
            DateFormat format = new SimpleDateFormat("dd:MMM:yy-HH:mm:ss");
            String date = format.format(new Date(time));
            // A fresh random id on each load, so loading the same file twice gives two distinct
            // traces.
            String id = UUID.randomUUID().toString();
            // 0 and 65535 span the full range of the unsigned 16-bit data points that
            // readUnsignedShort returns.
            trace = new Trace(id, date, file.getName(), settings, fibre, 0, 65535, color, UserPaths.importDirection, -1);
        }

        // Derives endTimestamp from startTimestamp only when it is still 0, as the older genparams
        // layout leaves it.
        if(startTimestamp > 0L && endTimestamp == 0L)
            endTimestamp = (long)TraceExporter.opticalDistance(refIndex, startTimestamp);

        // These setters run on both paths, so an XML-built trace also receives the values parsed
        // from the binary blocks.
        trace.setLanguage(softwareVersion);
        trace.setOperator(cableName);
        trace.setFiberId(fibreName);
        trace.setCableId(operatorName);
        trace.setLocation(locationName);
        trace.setSite(commentText);
        trace.setMode(sourceCode);
        trace.setCustomer(tagOne);
        trace.setTechnician(tagTwo);
        trace.setPulseWidth(pulseWidth);
        trace.setWavelength(wavelengthCode);
        trace.setOffset(startTimestamp);
        trace.setCalibrationTime(endTimestamp);
        trace.setFiberType(supplierA);
        trace.setConnector(supplierB);
        trace.setSplice(supplierC);
        trace.setNotes(supplierD);
        trace.setComment(supplierE);
        trace.setTester(supplierF);
        trace.setCustomerRef(supplierG);
        trace.setDistanceUnit(distanceUnit);
        trace.setSamplingMode(unitLabel);
        trace.setAcquiredAt(timestamp);
        trace.setStartDistance(refTime);
        trace.setEndDistance(secondInterval);
        trace.setLossThreshold(rangeRaw);
        trace.setReflectanceThreshold(range / 10L);
        trace.setResolution(totalLength);
        trace.setDistances(rawScales);
        trace.setLosses(rawOffsets);
        trace.setSampleRate(spacingRaw);
        trace.setGain(dataSpan);
        trace.setCoefficients(reserved);
        trace.setCalibrationWavelength(averages);
        trace.setAverages(channelCount);
        trace.setMarkers(channelIds);
        trace.setRange(backscatterRaw);
        trace.setThreshold(resolutionCode);
        trace.setMaxPoints(reserved1);
        trace.setPulseCount(reserved2);
        trace.setAttenuation(reserved3);
        trace.setSmoothing(reserved4);
        trace.setMaxLength(reserved5);
        trace.setMinLength(reserved6);
        trace.setTrigger(eventCount);
        // events here is the TraceExporter array field; the Event array made by buildEvents is
        // local to the branch above.
        trace.setTraces(events);
        trace.setStartLoss(eventTime1);
        trace.setEndLoss(eventTime2);
        trace.setSpliceLoss(eventTime3);
        trace.setIterations(eventFlags);
        trace.setConnLoss(eventValue1);
        trace.setReflLoss(eventValue2);
        trace.setSerial(dataTimestamp);
        trace.setTicks(pointLengths);
        trace.setRevision(dataBlockCount);
        trace.setAlarms(dataFlags);
        trace.setHistogram(dataPoints);
        
        if (writetrc){
            // The copy gets a file name of its own, so an imported export of a loaded trace does
            // not overwrite that trace's file.
            trace = new Trace(trace);
            // Uses the first data block, so a datapts block holding at least one block must have
            // been read.
            trace.setData(dataPoints[0], trace.getMinSample(), trace.getMaxSample());
            au.com.pridero.otdr.errorreport.TraceExporter.writeTrace(trace);
        }
        
        return trace;
    }

    /**
     * Rebuilds blocks from the map block at the start of data. The map block's length sets where
     * the first listed block begins, and each following block starts where the previous one ends.
     */
    private void readBlockIndex()
            throws Exception
    {
        blocks.clear();
        offset = 0;
        // The first string must be "map" in any letter case, or the file is rejected.
        String blockName = readCString().toLowerCase();
        if(!blockName.toLowerCase().equals("map"))
        {
            throw new Exception("File: null isn't a valid Belcore trace format");
        }
        else
        {
            int mapVer = readUnsignedShort();
            long mapLength = readUnsignedInt();
            // mapSize counts the map block itself, which is why the loop starts at 1.
            int mapSize = readUnsignedShort();
            BlockHeader mapHeader = new BlockHeader(blockName, mapVer, 0L);
            blocks.put(blockName, mapHeader);
            // Example: a map length of 150 followed by blocks of 40 and 300 bytes gives offsets
            // 150 and 190.
            int blockOffset = (int)mapLength;
            for(int i = 1; i < mapSize; i++)
            {
                String name = readCString().toLowerCase();
                int version = readUnsignedShort();
                long length = readUnsignedInt();
                BlockHeader blockHead = new BlockHeader(name, version, blockOffset);
                // A repeated name replaces the earlier entry, but its length still advances
                // blockOffset, so later blocks keep their offsets.
                blocks.put(name, blockHead);
                blockOffset += (int)length;
            }

            return;
        }
    }

    /**
     * Decodes the version 200+ fixed parameters block field by field; the reads must stay in file
     * order because they share the cursor.
     */
    private void readFixedParams() throws Exception
    {
        try
        {
            timestamp = readUnsignedInt();
            distanceUnit = readFixedString(2);
            averages = readUnsignedShort();
            refTime = readUnsignedInt();
            secondInterval = readUnsignedInt();
            channelCount = readUnsignedShort();
            // One id, one scale and one offset are read per channel, as three consecutive arrays
            // rather than interleaved records.
            channelIds = new int[channelCount];
            for(int i = 0; i < channelCount; i++)
                channelIds[i] = readUnsignedShort();

            rawScales = new long[channelCount];
            for(int i = 0; i < channelCount; i++)
                rawScales[i] = readUnsignedInt();

            rawOffsets = new long[channelCount];
            for(int i = 0; i < channelCount; i++)
                rawOffsets[i] = readUnsignedInt();

            spacingRaw = readUnsignedInt();
            // Example: a spacingRaw of 146800 gives a refIndex of 1.468.
            refIndex = (double)spacingRaw / 100000D;
            backscatterRaw = readUnsignedShort();
            // E.g. 800 gives 80.0.
            backscatterDb = (double)backscatterRaw / 10D;
            dataSpan = readUnsignedInt();
            resolutionCode = readUnsignedShort();
            rangeRaw = readUnsignedInt();
            range = readUnsignedInt();
            // The fallback value is not unit converted; only a range read from the file is scaled
            // by distanceUnit, and units other than these four leave it unchanged.
            if(range == 0L)
            {
                range = (long)TraceExporter.opticalDistance(refIndex, rangeRaw) * 10L;
            } else if(distanceUnit.toLowerCase().equals("km"))
            {
                // Example: 10 with unit "km" becomes 10000.
                range *= 1000L;
            } else if(distanceUnit.toLowerCase().equals("ft"))
            {
                // 3.2808399 is feet per metre, so a value in feet divided by it gives metres.
                range = (long)((double)range / 3.2808399D);
            } else if(distanceUnit.toLowerCase().equals("kt"))
            {
                // This divisor is 3.2808399 divided by 1000.
                range = (long)((double)range / 0.0032808399D);
            } else if(distanceUnit.toLowerCase().equals("mi"))
            {
                // 0.000621371192 is miles per metre; for example 1 becomes 1609 after the cast.
                range = (long)((double)range / 0.00062137119200000002D);
            }

            totalLength = readUnsignedInt();
            reserved1 = readUnsignedShort();
            reserved2 = readUnsignedShort();
            reserved3 = readUnsignedShort();
            reserved4 = readUnsignedShort();
            reserved5 = readUnsignedShort();
            reserved6 = readUnsignedShort();
            unitLabel = readFixedString(2);
            // The block ends with four unsigned 32-bit values kept in reserved.
            reserved = new long[4];
            for(int i = 0; i < 4; i++)
                reserved[i] = readUnsignedInt();
        }
        catch(Exception ex)
        {
            throw new Exception((new StringBuilder()).append("Exception in FixedParams Block. Exception was: ").append(ex.getMessage()).toString());
        }
    }

    /**
     * Reads the version 200+ key events block: a count, one record per event, then six summary
     * fields. It also sets endEvent, which buildEvents requires.
     */
    private void readKeyEvents() throws Exception
    {
        try
        {
            eventCount = readUnsignedShort();
            // With a count of 0 the events array is left as it was and endEvent stays unset.
            if(eventCount > 0)
            {
                events = new TraceExporter[eventCount];
                for(int i = 0; i < eventCount; i++)
                {
                    // The constructor flag is true only for the last record; isEndEvent below
                    // decides which event becomes endEvent.
                    events[i] = new TraceExporter(i == eventCount - 1);
                    // Each record is a 16-bit sequence, a 32-bit position, signed 16-bit slope and
                    // loss, a 32-bit reflectance, a 6-byte code, a 2-byte technique, five 32-bit
                    // values and a NUL-terminated label.
                    events[i].setSequence(readUnsignedShort());
                    events[i].setPosition(readUnsignedInt());
                    events[i].setSlope(readSignedShort());
                    events[i].setLoss(readSignedShort());
                    events[i].setReflectance(readUnsignedInt());
                    events[i].setCode(readFixedString(6));
                    events[i].setTechnique(readFixedString(2));
                    long values[] = new long[5];
                    for(int j = 0; j < 5; j++)
                        values[j] = readUnsignedInt();

                    events[i].setValues(values);
                    events[i].setLabel(readCString());
                    // If several events report isEndEvent, the last of them wins.
                    if(events[i].isEndEvent())
                        endEvent = events[i];
                }

                // Used only when no event reported isEndEvent: the last event becomes endEvent if
                // its code begins with "1f".
                TraceExporter lastEvent = events[events.length - 1];
                if(endEvent == null && lastEvent.getCode().startsWith("1f"))
                    endEvent = lastEvent;
            }
            // These summary fields follow the records and are read even when the count is 0.
            eventTime1 = readUnsignedInt();
            eventTime2 = readUnsignedInt();
            eventTime3 = readUnsignedInt();
            eventFlags = readUnsignedShort();
            eventValue1 = readUnsignedInt();
            eventValue2 = readUnsignedInt();
        }
        catch(Exception ex)
        {
            throw new Exception((new StringBuilder()).append("Exception in Key Event Block. Exception was: ").append(ex.getMessage()).toString());
        }
    }

    /**
     * Reads the data points block: a timestamp, a block count, then for each block a 32-bit point
     * count, a 16-bit flag and that many unsigned 16-bit points.
     */
    private void readDataBlock() throws Exception
    {
        try
        {
            dataTimestamp = readUnsignedInt();
            dataBlockCount = readUnsignedShort();
            pointLengths = new long[dataBlockCount];
            dataFlags = new int[dataBlockCount];
            dataPoints = new int[dataBlockCount][];

            for(int i = 0; i < dataBlockCount; i++)
            {
                pointLengths[i] = readUnsignedInt();
                dataFlags[i] = readUnsignedShort();
                // The count is checked after the flag is read, so the check measures the bytes
                // left from the first point onward.
                dataPoints[i] = new int[checkedPointCount(pointLengths[i])];

                for(int j = 0; j < pointLengths[i]; j++)
                    dataPoints[i][j] = readUnsignedShort();
            }
        }
        catch(Exception ex)
        {
            throw new Exception((new StringBuilder()).append("Exception in Data Points Block. Exception was: ").append(ex.getMessage()).toString());
        }
    }

    /**
     * Reads the GR-196 fixed parameters, which lack the second offset, averaging code, range,
     * trace type and reserved fields of the newer layout; those fields get fixed values instead.
     */
    private void readFixedParamsGr196() throws Exception
    {        
        try
        {
            timestamp = readUnsignedInt();
            distanceUnit = readFixedString(2);
            averages = readUnsignedShort();
            refTime = readUnsignedInt();
            // This layout has no second offset field.
            secondInterval = 0L;
            channelCount = readUnsignedShort();
            channelIds = new int[channelCount];
            for(int i = 0; i < channelCount; i++)
                channelIds[i] = readUnsignedShort();
            
            rawScales = new long[channelCount];
            for(int i = 0; i < channelCount; i++)
                rawScales[i] = readUnsignedInt();

            rawOffsets = new long[channelCount];
            for(int i = 0; i < channelCount; i++)
                rawOffsets[i] = readUnsignedInt();

            spacingRaw = readUnsignedInt();
            refIndex = (double)spacingRaw / 100000D;
            backscatterRaw = readUnsignedShort();
            backscatterDb = backscatterRaw / 10D;
            dataSpan = readUnsignedInt();
            // This layout has no averaging time, so loadTrace derives it from dataSpan.
            resolutionCode = 0;
            rangeRaw = readUnsignedInt();
        
            // Unlike readFixedParams, range is always derived from rangeRaw here, rounded rather
            // than truncated, and then scaled by the unit.
            range = Math.round(TraceExporter.opticalDistance(refIndex, rangeRaw)) * 10L;
            if(distanceUnit.toLowerCase().equals("km"))
            {
                range *= 1000L;
            } else if(distanceUnit.toLowerCase().equals("ft"))
            {
                // The compound division runs in double and converts the result back to long,
                // dropping the fraction.
                range /= 3.2808399;
            } else if(distanceUnit.toLowerCase().equals("kt"))
            {
                range /= 0.0032808399;
            } else if(distanceUnit.toLowerCase().equals("mi"))
            {
                range /= 0.000621371192;
            }
            totalLength = readUnsignedInt();
            reserved1 = readUnsignedShort();
            reserved2 = readUnsignedShort();
            reserved3 = readUnsignedShort();
            reserved4 = readUnsignedShort();
            reserved5 = readUnsignedShort();
            reserved6 = readUnsignedShort();
            // This layout ends here: no trace type and no reserved words.
            unitLabel = "ST";
            reserved = new long[4];
        }
        catch(Exception ex)
        {
            throw new Exception((new StringBuilder()).append("Exception in GR-196 FixedParams Block. Exception was: ").append(ex.getMessage()).toString());
        }
    }
    
    /**
     * Reads GR-196 key events; unlike readKeyEvents it always allocates events, empty for a count
     * of 0, and has no fallback on the event code, so endEvent is set only through isEndEvent.
     */
    private void readKeyEventsGr196() throws Exception
    {
        try
        {
            eventCount = readUnsignedShort();
            events = new TraceExporter[eventCount];
            for(int i = 0; i < eventCount; i++)
            {
                events[i] = new TraceExporter(i == eventCount - 1);
                events[i].setSequence(readUnsignedShort());
                events[i].setPosition(readUnsignedInt());
                events[i].setSlope(readSignedShort());
                events[i].setLoss(readSignedShort());
                events[i].setReflectance(readUnsignedInt());
                events[i].setCode(readFixedString(6));
                events[i].setTechnique(readFixedString(2));
                // This layout has no marker values.
                events[i].setValues(new long[5]);
                events[i].setLabel(readCString());
                
                if(events[i].isEndEvent())
                    endEvent = events[i];
            }
            eventTime1 = readUnsignedInt();
            eventTime2 = readUnsignedInt();
            eventTime3 = readUnsignedInt();
            eventFlags = readUnsignedShort();
            eventValue1 = readUnsignedInt();
            eventValue2 = readUnsignedInt();
        }
        catch(Exception ex)
        {
            throw new Exception((new StringBuilder()).append("Exception in GR196 Key Event Block. Exception was: ").append(ex.getMessage()).toString());
        }
    }
    
    /**
     * Same layout and checks as readDataBlock; loadTrace and readTraceData pick between the two by
     * block version.
     */
    private void readDataBlockGr196() throws Exception
    {
        try
        {
            dataTimestamp = readUnsignedInt();
            dataBlockCount = readUnsignedShort();
            pointLengths = new long[dataBlockCount];
            dataFlags = new int[dataBlockCount];
            dataPoints = new int[dataBlockCount][];
            for(int i = 0; i < dataBlockCount; i++)
            {
                pointLengths[i] = readUnsignedInt();
                dataFlags[i] = readUnsignedShort();
                
                dataPoints[i] = new int[checkedPointCount(pointLengths[i])];
                for(int j = 0; j < pointLengths[i]; j++)
                    dataPoints[i][j] = readUnsignedShort();
            }
        }
        catch(Exception ex)
        {
            throw new Exception((new StringBuilder()).append("Exception in Data Points Block. Exception was: ").append(ex.getMessage()).toString());
        }
    }

    /**
     * Rereads the stored file for trace from UserPaths.tracesDir and returns the points of its
     * first data block. It replaces data, offset, blocks and the data block fields of this reader,
     * which is why it shares the lock with loadTrace.
     */
    public synchronized int[] readTraceData(Trace trace) throws Exception
    {                
        // The file name is appended directly to tracesDir, so tracesDir must end with a path
        // separator.
        File file = new File(UserPaths.tracesDir+trace.getFileName());
        int i = (int)file.length();
        FileInputStream fileinputstream = new FileInputStream(file);
        data = new byte[i];
        fileinputstream.read(data);
        fileinputstream.close();
        
        readBlockIndex();
   
        // The key is lower-cased to match readBlockIndex; a file without a datapts block leaves
        // header null.
        BlockHeader header = (BlockHeader) blocks.get("DataPts".toLowerCase());
        offset = (int)header.getOffset();
        
        readCString();
        // Same version split as loadTrace: 200 and up uses the newer reader.
        if(header.getVersion() >= 200)
            readDataBlock(); 
        else
            readDataBlockGr196(); 

        // Returns a copy of the whole first block, separate from the dataPoints field.
        return Arrays.copyOfRange(dataPoints[0], 0, dataPoints[0].length);       
    }
    
    public final String getFilePath()
    {
        return filePath;
    }
    
    /**
     * The VgDataTraceHead block holds its name followed by one NUL-terminated XML string, which
     * TraceXml.parseTrace turns into the Trace.
     */
    private Trace readTraceHeader() throws Exception
    {               
        try
        {                          
            BlockHeader blockHeader = (BlockHeader)blocks.get("VgDataTraceHead".toLowerCase());
            if(blockHeader == null)
                throw new Exception("No VgTraceHeaderBlock");
            
            offset = (int)blockHeader.getOffset();
            readCString(); //Block Name
            // readCString stops at the first zero byte and maps each byte to one char, so the XML
            // is read as single-byte text.
            String xmlString = readCString();            
            return TraceXml.parseTrace(xmlString);
        }
        catch(Exception ex)
        {
            throw new Exception((new StringBuilder()).append("Exception in VG Trace Header Paramaters Block. Exception was: ").append(ex.getMessage()).toString());
        }
    }

    /**
     * Turns the key events into a list in which each event object is followed, unless it is the
     * end event, by a FibreSpan reaching to the next event. Positions go through
     * TraceExporter.opticalDistance with refIndex and are rounded to whole units.
     */
    private Event[] buildEvents() throws Exception
    {            
        if(endEvent == null)
            throw new Exception("The trace provided doesn't have a valid end event. To add a trace it must have a valid end event.");
        
        // endEvPos is the end event's converted position; each event's size is its distance to it.
        int endEvPos   = (int)Math.round(TraceExporter.opticalDistance(refIndex, endEvent.getPosition()));
        double values[] = new double[8];
        List list = new ArrayList();
        for(int i = 0; i < events.length; i++)
        {
            // Loss is stored in thousandths; e.g. 350 becomes 0.35, and all eight slots take that
            // value.
            Arrays.fill(values, (double)events[i].getLoss() / 1000D);

            // This local offset shadows the reader's cursor field, which is left untouched.
            int offset = (int)Math.round(TraceExporter.opticalDistance(refIndex, events[i].getPosition()));
            int size   = endEvPos - offset;
            
            // The check order makes event 0 always the A end event, even if it is also the end
            // event.
            if(i == 0)
                list.add(new AEndEvent(values, 2, 2, "Angled", "A End Event", offset, size));
            else if(events[i].isEndEvent())
                list.add(new BEndEvent(values, 2, 2, "Angled", "B End Event", offset, size, false));
            else
                if(events[i].getReflectionType() == 0)
                    list.add(new NonReflectiveEvent(values, "NonReflective Event", offset, size));
                else
                    list.add(new ReflectiveEvent(values, 2, 2, "Angled", "Reflective Event", offset, size, false));
                    
            // every event before the end event is followed by a span to the next event
            if(!events[i].isEndEvent())
            {
                // Reads events[i + 1], so every event that is not an end event must have a
                // successor in the array. The span takes that next event's slope in thousandths,
                // e.g. -200 gives -0.2.
                Arrays.fill(values, (double)events[i+1].getSlope() / 1000D);
                // Span length is the next event's converted position minus this event's.
                int length = ((int)Math.round(TraceExporter.opticalDistance(refIndex, events[i+1].getPosition()))) - offset;
                list.add(new FibreSpan(values, "Span", length, offset, size, 80D));
            }
        }

        Event arrayOfEvent[] = new Event[list.size()];
        return (Event[])list.toArray(arrayOfEvent);
    }
    
    // number of 16-bit points that the remaining data can hold
    private int checkedPointCount(long count) throws Exception
    {
        // Example: with 1000 bytes left from offset, counts up to 500 pass and 501 throws; the
        // limit also keeps the int cast below in range.
        if(count > (data.length - offset) / 2)
            throw new Exception("Point count " + count + " exceeds the trace data size");
        return (int)count;
    }

    // little-endian 16-bit value
    private int readUnsignedShort()
    {        
        // Example: bytes 0x34 then 0x12 give 0x1234, or 4660. Near the end of data copyOfRange
        // fills missing bytes with zeros, and an offset past the end throws.
        byte[] bytes = Arrays.copyOfRange(data, offset, offset+2);
        offset += 2;        
        int val = 0;
        for(int i=0; i<bytes.length; i++)
            val += ((int)bytes[i] & 0xFF) << (i << 3);

        return val;
    }
    
    private int readSignedShort()
    {        
        byte[] bytes = Arrays.copyOfRange(data, offset, offset+2);
        offset += 2;
        int val = 0;
        for(int i=0; i<bytes.length; i++)
            val += ((int)bytes[i] & 0xFF) << (i << 3);

        // Values above 32767 are two's complement negatives: 65534 becomes -2.
        if(val > 32767)
            val -= 65536;                
        return val;
    }
    
    // little-endian 32-bit value
    private long readUnsignedInt()
    {        
        // The result is a long so values of 2^31 and above stay positive; four 0xFF bytes give
        // 4294967295.
        byte[] bytes = Arrays.copyOfRange(data, offset, offset+4);
        offset += 4;
        long val = 0;
        for(int i=0; i<bytes.length; i++)
            val += ((long)bytes[i] & 0xFFL) << (i << 3);
        
        return val;        
    }
    
    /**
     * Reads bytes up to a zero byte or the end of data, one char per byte, and returns the trimmed
     * text.
     */
    private String readCString()
    {                
        StringBuilder strBuilder = new StringBuilder();
        int pos = offset;
        while(pos < data.length)
        {
            char ch = (char)(data[pos] & 0xFF);
            if(ch == 0)
                break;
            
            strBuilder.append(ch);
            pos++;
        }
        
        // Advances past the untrimmed text plus its terminator, so trimming does not shift the
        // cursor.
        offset += strBuilder.length() + 1;
        return strBuilder.toString().trim();
    }
    
    /**
     * Reads exactly length bytes, ignoring any zero byte inside, then trims; String.trim strips
     * leading and trailing chars up to the space character, zero bytes included.
     */
    private String readFixedString(int length)
    {        
        String str = "";
        byte[] bytes = Arrays.copyOfRange(data, offset, offset + length);
        for(int i=0; i<length; i++)
            str += (char)(bytes[i] & 0xFF);

        offset += length;
        return str.trim();
    }
}
