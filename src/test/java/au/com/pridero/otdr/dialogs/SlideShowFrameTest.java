package au.com.pridero.otdr.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pridero.otdr.TestSupport;

import java.awt.Window;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J31: each Help > Training > Presentation item opens its presentation on a page rendered by
 * PDFBox; paging stays inside the document and Exit hides the frame.
 */
public class SlideShowFrameTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.startProgram();
	}

	private static SlideShowFrame waitForSlideShow() throws InterruptedException
	{
		for (int i = 0; i < 400; i++)
		{
			for (Window w : Window.getWindows())
				if (w instanceof SlideShowFrame && w.isShowing())
					return (SlideShowFrame) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no slide show" + (TestSupport.windows("Presentation Error").isEmpty() ? "" : ": Presentation Error"));
	}

	@Test
	public void everyPresentationOpensOnARenderedPage() throws Exception
	{
		for (int i = 1; i <= 7; i++)
		{
			TestSupport.press(TestSupport.menuItem("Help", "Training", "Presentation " + i));
			SlideShowFrame frame = waitForSlideShow();
			TestSupport.onEdt(() -> {
				new NextPageListener(frame).actionPerformed(null);
				new LastPageListener(frame).actionPerformed(null);
				new PreviousPageListener(frame).actionPerformed(null);
			});
			assertEquals(1, frame.document.getNumberOfPages());
			assertEquals(0, frame.pageIndex);
			// PDFBox documents are not thread-safe, so this renders on the event thread that paints.
			int[] width = new int[1];
			TestSupport.onEdt(() -> {
				try
				{
					width[0] = frame.renderer.renderImage(0, 1.0F).getWidth();
				}
				catch (java.io.IOException e)
				{
					throw new java.io.UncheckedIOException(e);
				}
			});
			assertTrue(width[0] > 0);
			TestSupport.onEdt(() -> TestSupport.button(frame, "Exit").doClick());
			assertFalse(frame.isShowing());
			TestSupport.onEdt(frame::dispose);
		}
	}
}
