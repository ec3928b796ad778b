/*
 * Builds .sor files byte by byte from Block objects and lays them out behind a Map block with
 * sorFile. Each file is written to the user's home folder and imported through Main.traceStore.
 * The test then checks the imported Trace's label, titles, time base, events and samples.
 * blocks(sr) changes only the fields that differ between the two layouts, so one set of expected
 * values serves both files. The program must already be running, which start ensures, because the
 * trace store and the traces folder belong to it.
 */
package au.com.pridero.otdr.belcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.TestSupport;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.TimeBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J24: .sor files made by hand the way another OTDR writes them, without the program's XML block,
 * in both layouts (SR-4731, block version 200; GR-196, version 100), import with the fields the
 * reader takes from each block and the key events at their distances.
 */
public class BelcoreTraceReaderTest
{
	/**
	 * Seconds since the epoch. assertImported multiplies it by 1000 for Date and formats it in the
	 * default time zone, the same zone the expected source name is built in.
	 */
	private static final long STAMP = 1700000000L;
	/**
	 * Also sets both sample counts in FxdParams and DataPts, and must come back unchanged from
	 * readTraceData.
	 */
	private static final int[] SAMPLES = {30000, 29990, 29980, 29000, 28990, 28980, 10, 0};

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	/** A block: its name, then little-endian numbers and zero-terminated or fixed strings. */
	private static final class Block
	{
		final String name;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();

		/**
		 * The block's bytes begin with its own zero-terminated name, so out.size(), which sorFile
		 * puts in the map, counts that header too.
		 */
		Block(String name)
		{
			this.name = name;
			text(name);
		}

		Block text(String s)
		{
			return fixed(s + "\0");
		}

		Block fixed(String s)
		{
			out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
			return this;
		}

		/**
		 * Low byte first. write keeps only the low eight bits of its argument, so 0x1234 is
		 * written as 0x34 then 0x12.
		 */
		Block u16(int v)
		{
			out.write(v);
			out.write(v >> 8);
			return this;
		}

		/**
		 * Two u16 halves, low half first, give a four-byte little-endian value. Bits above 32 are
		 * dropped.
		 */
		Block u32(long v)
		{
			return u16((int) v).u16((int) (v >> 16));
		}
	}

	private static byte[] sorFile(int version, Block... blocks)
	{
		// The Map block's own length is 12 bytes for "Map\0", version, length and count, plus name
		// length + 7 per entry (name, terminator, u16 version, u32 size). For the six blocks from
		// blocks() that is 12 + 4×16 + 14 + 12 = 102.
		int mapLength = 12;
		for (Block b : blocks)
			mapLength += b.name.length() + 7;
		// The block count includes Map itself, so six blocks give 7.
		Block map = new Block("Map").u16(version).u32(mapLength).u16(blocks.length + 1);
		for (Block b : blocks)
			map.text(b.name).u16(version).u32(b.out.size());
		// Block bodies follow the map in the same order the map lists them.
		for (Block b : blocks)
			map.out.writeBytes(b.out.toByteArray());
		return map.out.toByteArray();
	}

	/** Time of flight in 100 ps at group index 1.468. */
	private static long time(int metres)
	{
		// Metres times the group index over the speed of light, counted in 1e-10 s steps. For
		// example, 10 000 m gives about 489 672.
		return Math.round(metres * 1.468 / 299792458.0 / 1e-10);
	}

	private static Block[] blocks(boolean sr)
	{
		Block gen = new Block("GenParams").fixed("EN").text("Hand Cable").text("Hand Fibre");
		// Only the SR-4731 layout carries this u16, and the last test expects its 652 back from
		// getPulseWidth.
		if (sr)
			gen.u16(652);
		gen.u16(sr ? 1550 : 1310).text("Exchange").text("Pit 9").text("CC").fixed("BC").u32(0);
		if (sr)
			gen.u32(0);
		gen.text("Jo").text("hand made");
		Block sup = new Block("SupParams").text("Maker").text("Model").text("S1").text("Module").text("S2").text("1.0").text("");
		// Pulse 100 ns, spacing 10 ns, group index 1.468, backscatter 80.0 dB, 10 km range.
		Block fxd = new Block("FxdParams").u32(STAMP).fixed("mt").u16(sr ? 15500 : 13100).u32(0);
		if (sr)
			fxd.u32(0);
		// Scaled integers: 146800 is the group index 1.468 × 100 000, 800 is 80.0 dB × 10, and 1
		// 000 000 is the 10 ns spacing counted in 1e-14 s.
		fxd.u16(1).u16(100).u32(1000000).u32(SAMPLES.length).u32(146800).u16(800);
		if (sr)
			fxd.u32(1000).u16(60).u32(time(10000)).u32(100000);
		else
			fxd.u32(3000).u32(time(10000));
		fxd.u32(0).u16(0).u16(1000).u16(0).u16(200).u16(40000).u16(3000);
		if (sr)
			fxd.fixed("ST").u32(0).u32(0).u32(0).u32(0);
		// A launch connector, a connector at 2 km, the fibre end at 5 km.
		Block key = new Block("KeyEvents").u16(3);
		// Each row is a distance in metres and then two losses in thousandths of dB.
		// assertImported expects the middle one back as the loss of the span leading up to the
		// event (350 gives 0.35) and the last as the event's own loss (300 gives 0.3).
		int[][] events = {{0, 0, 300}, {2000, 350, 500}, {5000, 210, 0}};
		// The expected list reads the first code as the A end, the second as a reflective event
		// and the "0E" one as the B end.
		String[] codes = {"1F9999", "1F9999", "0E9999"};
		for (int i = 0; i < 3; i++)
		{
			// Event numbers start at 1. Times go through time(), so the distances read back as
			// whole metres at the same 1.468 index.
			key.u16(i + 1).u32(time(events[i][0])).u16(events[i][1]).u16(events[i][2]).u32(0).fixed(codes[i]).fixed("2P");
			if (sr)
				key.u32(0).u32(0).u32(0).u32(0).u32(0);
			key.text("");
		}
		key.u32(0).u32(0).u32(0).u16(0).u32(0).u32(0);
		Block data = new Block("DataPts").u32(SAMPLES.length).u16(1).u32(SAMPLES.length).u16(1000);
		for (int s : SAMPLES)
			data.u16(s);
		return new Block[]{gen, sup, fxd, key, data, new Block("Cksum").u16(0)};
	}

	/**
	 * Imports from the home folder and then deletes the source file. The copy kept in the traces
	 * folder under getFileName is left for the caller to delete.
	 */
	private static Trace importFile(String name, byte[] content) throws Exception
	{
		File file = new File(UserPaths.homeDir, name);
		Files.write(file.toPath(), content);
		Trace t = Main.traceStore.loadTrace(file.getPath(), true);
		file.delete();
		return t;
	}

	private static void assertImported(Trace t, String name, int wavelength) throws Exception
	{
		try
		{
			assertEquals(name, t.getLabel());
			assertEquals("Hand Cable/Hand Fibre", t.getTitle() + "/" + t.getSubtitle());
			assertEquals(new SimpleDateFormat("dd:MMM:yy-HH:mm:ss").format(new Date(STAMP * 1000)), t.getSourceName());
			TimeBase s = t.getTimeBase();
			assertEquals(Arrays.asList(wavelength, 100, 10000, 60, 1.468, 80.0),
					Arrays.asList(s.getWavelength(), s.getPulseWidth(), s.getRangeMetres(), s.getDurationSeconds(), s.getRefractiveIndex(), s.getBackscatter()));
			// 10 ns × 299 792 458 m/s ÷ 1.468 ≈ 2.042 m, so the spacing here is the one-way
			// distance light covers in one sample period.
			assertEquals(2.042, s.getSampleSpacing(), 0.001);
			List<String> events = new ArrayList<>();
			for (Event e : t.getFibre().getEvents())
				events.add(e.getLabel() + " " + e.getStartPosition() + "/" + e.getEndPosition() + " " + e.getLossValues()[0]);
			assertEquals(Arrays.asList("A End Event 0/5000 0.3", "Span 0/5000 0.35", "Reflective Event 2000/3000 0.5",
					"Span 2000/3000 0.21", "B End Event 5000/0 0.0"), events);
			assertArrayEquals(SAMPLES, Main.traceStore.readTraceData(t));
		}
		finally
		{
			// Inside finally, so a failed check still removes the imported copy from the traces
			// folder.
			new File(UserPaths.tracesDir + t.getFileName()).delete();
		}
	}

	@Test(timeout = 60000)
	public void handMadeSr4731FileImports() throws Exception
	{
		assertImported(importFile("hand-sr4731.sor", sorFile(200, blocks(true))), "hand-sr4731.sor", 1550);
	}

	@Test(timeout = 60000)
	public void handMadeGr196FileImports() throws Exception
	{
		assertImported(importFile("hand-gr196.sor", sorFile(100, blocks(false))), "hand-gr196.sor", 1310);
	}

	/** The GR-196 layout has no pulse width: one read after an SR-4731 file does not take its width. */
	@Test(timeout = 60000)
	public void gr196FileReadAfterAnSr4731FileKeepsNoneOfItsFields() throws Exception
	{
		Trace sr = importFile("hand-sr4731.sor", sorFile(200, blocks(true)));
		Trace gr = importFile("hand-gr196.sor", sorFile(100, blocks(false)));
		// Both copies are deleted before the checks, so a failing assertion leaves neither of them
		// behind.
		new File(UserPaths.tracesDir + sr.getFileName()).delete();
		new File(UserPaths.tracesDir + gr.getFileName()).delete();
		assertEquals(652, sr.getPulseWidth());
		assertEquals(0, gr.getPulseWidth());
	}
}
