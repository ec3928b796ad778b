package au.com.pridero.otdr.display;

import au.com.pridero.otdr.ui.trace.TracePanel;
import au.com.pridero.otdr.ui.trace.TraceTreePanel;
import au.com.pridero.otdr.ui.trace.VirtualFibreTreePanel;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Top-level layout container for the main application window.
 *
 * <p>Splits the window in three: a left tree sidebar (top: virtual fibre
 * tree, bottom: trace information tree) and the central {@link TracePanel}
 * canvas on the right.
 */
public final class MainPanel extends JPanel {
	
	/** Canvas on the right that renders the trace plot and cursors. */
	private TracePanel plot;
	/** Bottom-left tree panel showing the trace information. */
	private TraceTreePanel info;
	/** Top-left tree panel showing the loaded virtual fibres. */
	private VirtualFibreTreePanel fibreTree;
	/** Outer horizontal split: left sidebar vs. right plot canvas. */
	private JSplitPane outerSplit;
	/** Inner vertical split: top fibre tree vs. bottom trace info. */
	private JSplitPane innerSplit;

	/**
	 * Constructs the main panel and lays out the split containers and
	 * trees.
	 */
	public MainPanel() {
		
		outerSplit = new JSplitPane();
		innerSplit = new JSplitPane();
		fibreTree = new VirtualFibreTreePanel();
		info = new TraceTreePanel();
		plot = new TracePanel();

		// Positions are in pixels: 275 is the sidebar width and 400 is the fibre-tree height. A
		// resize weight of 0.5 shares any extra height equally between the two trees.
		outerSplit.setDividerLocation(275);
		outerSplit.setDividerSize(3);
		innerSplit.setDividerLocation(400);
		innerSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		innerSplit.setResizeWeight(0.5);

		// JSplitPane never shrinks a side below its minimum size. Zero minimums let either tree
		// collapse fully.
		fibreTree.setMinimumSize(new Dimension(0, 0));
		innerSplit.setTopComponent(fibreTree);
		info.setMinimumSize(new Dimension(0, 0));
		info.setPreferredSize(new Dimension(250, 300));
		// On a vertical split, the right component is the bottom slot.
		innerSplit.setRightComponent(info);
		outerSplit.setLeftComponent(innerSplit);
		outerSplit.setRightComponent(plot);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(outerSplit, GroupLayout.DEFAULT_SIZE, 999, Short.MAX_VALUE)
				);
		// The zero gap keeps the split flush with the top edge of the panel.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addComponent(outerSplit))
				);
	}

	/**
	 * Accessor for downstream code that needs to reach the plot canvas.
	 *
	 * @return this panel's {@link TracePanel}.
	 */
	public final TracePanel getPlot() {
		// TraceViewport reaches the plot dimensions and the status panel through this accessor.
		return plot;
	}

	/**
	 * Accessor for the trace-information tree panel.
	 *
	 * @return this panel's {@link TraceTreePanel}.
	 */
	public final TraceTreePanel getInfo() {
		return info;
	}

	/**
	 * Accessor for the virtual-fibre tree panel.
	 *
	 * @return this panel's {@link VirtualFibreTreePanel}.
	 */
	public final VirtualFibreTreePanel getFibreTree() {
		return fibreTree;
	}
}
