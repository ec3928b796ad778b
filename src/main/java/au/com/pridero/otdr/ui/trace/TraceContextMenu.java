/*
 * Builds the right-click popup for the trace tree each time it is shown, picking its items from
 * what is selected in the tree. When the tree's first row is selected, it offers actions on every
 * registered trace: importing .sor files, export, show or hide, delete and bold. Otherwise it acts
 * on the selected traces, and adds single-trace items such as rename, event table, Virtual Fibre
 * views and connection only when exactly one trace is selected. The show override stores the
 * target traces and the first of them in fields that the item listeners read later, when they are
 * clicked. Most actions change Trace state or a registry, then repaint the tree panel and, where
 * drawing changes, the viewport plot. connectToEnd links the cable view to the registered Virtual
 * Fibre that matches the chosen trace, and can rebuild that fibre from the trace if none matches.
 */
package au.com.pridero.otdr.ui.trace;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.belcore.TraceAcquisition;
import au.com.pridero.otdr.belcore.TraceSettings;
import au.com.pridero.otdr.belcore.UiUtils;
import au.com.pridero.otdr.belcore.UserPaths;
import au.com.pridero.otdr.xmlio.CableXml;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.dialogs.EventTableFrame;
import au.com.pridero.otdr.dialogs.ExportSettingsDialog;
import au.com.pridero.otdr.dialogs.TraceOffsetDialog;
import au.com.pridero.otdr.dialogs.TraceSmoothingDialog;
import au.com.pridero.otdr.dialogs2.EventGuideFrame;
import au.com.pridero.otdr.dialogs2.VirtualFibreDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Popup whose items are added inside show rather than in the constructor, so its content follows
 * the tree selection at the moment of the right click.
 */
final class TraceContextMenu extends JPopupMenu{
    
    /** The tree panel this menu is attached to
     */
    private TraceTreePanel tracePanel;
    
    /** The traces the menu acts on: all traces when the "All Traces"
	node of the tree is selected, else the selected traces.*/
    private Trace[] traces;
    
    /**
     * First of the selected traces, set in show. The single-trace items and connectToEnd act on
     * it. It is set to null, together with traces, when a trace node is clicked but no traces are
     * selected.
     */
    Trace selectedTrace;

    /**
     * Only keeps the panel. No items are added here; show reads the panel's tree and selected
     * traces to decide what to add.
     */
    TraceContextMenu(TraceTreePanel panel){
        super();
        tracePanel = panel;
    }
    
    /** Overrides default show method to find out what the 
	user has selected and construct and show the correct menu. */
    @Override
	public final void show(Component invoker, int x, int y){
        
        /*Before showing we need to know if the user right clicked on a trace
        or on the all traces node.*/
        boolean isAllTracesSelectedNode = tracePanel.tree.isRowSelected(0);
		// The selection is read before the branch. The all-traces branch then overwrites it with
		// the whole registry.
		traces = tracePanel.getSelectedTraces();
        // Row 0 is treated as the all-traces node. If it is selected, this branch is taken even
        // when trace rows are selected as well.
        if(isAllTracesSelectedNode){       
            
			// Holding the full registry here lets the length check below leave out the bulk items
			// when no traces are registered. The listeners in this branch call
			// TraceRegistry.getAll() again when clicked, so they act on the registry as it is at
			// that moment.
			traces = TraceRegistry.getAll();
            
            JMenu menu;	
            JMenuItem item;
            
						// The import item is added before the length check, so it appears even
						// with an empty registry and the first trace can be loaded.
						item = new JMenuItem("Import Belcore (.sor) Format Trace/s");
						item.addActionListener((event) -> {
							JFileChooser fc = new JFileChooser(); //file chooser
							fc.setDialogTitle("Select Belcore Trace to Import.");
							fc.setDialogType(JFileChooser.OPEN_DIALOG);
							fc.setMultiSelectionEnabled(false);
							fc.setApproveButtonText("Import Selected Trace/s");

							FileNameExtensionFilter filter //set a filter to just .sor files
								= new FileNameExtensionFilter("Belcore", "sor");
							fc.setFileFilter(filter);
							fc.setCurrentDirectory(
								new File(Main.traceStore.getFilePath())
							);
							// This later call overrides the setMultiSelectionEnabled(false) above,
							// so several files can be picked at once, which getSelectedFiles below
							// relies on.
							fc.setMultiSelectionEnabled(true);
							int returnVal = fc.showOpenDialog(null); //show file dialog
							// Cancelling or closing the chooser returns here, before the cursor is
							// changed, so nothing needs restoring.
							if(returnVal != JFileChooser.APPROVE_OPTION) return;

							// Each file is loaded on its own. A failure shows an error dialog for
							// that file, and the loop carries on with the rest, so one bad file
							// does not stop the others from loading.
							for(File file: fc.getSelectedFiles()){

								try{

									// The wait cursor is set on this popup for every file. It is
									// restored only once, after the loop at the end of the
									// listener.
									setCursor(
										new Cursor(Cursor.WAIT_CURSOR)
									);
									Trace t = Main.traceStore.loadTrace(
										file.getAbsolutePath(), true
									);

									// The loaded trace is put in the registry first and then added
									// to the viewport's info panel. A trace that throws while
									// loading reaches neither.
									TraceRegistry.add(t);

									TraceViewport
										.getPanel().getInfo().addTrace(t);

								}catch(Exception ex){

									JOptionPane.showMessageDialog(
										null, "<html><body><tr><td>" 
										+"An error occured opening the "
										+"selected trace file,"
										+"the error message was:<br />"
										+ex.getMessage() 
										+"</td></tr></body></html>",
										"Failed To Open Trace", 
										JOptionPane.ERROR_MESSAGE
									);
									ex.printStackTrace();
								}
							}                                                   //end selected file loop 
							// A single repaint after all files are handled, instead of one per
							// file.
							TraceViewport.getPanel().repaint();
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						});
						add(item);
						// Export, display, delete and weight items appear only when at least one
						// trace is registered.
						if(traces.length > 0){
							
              menu = new JMenu("Export All Trace/s to Belcore (.sor) File");										

              item = new JMenuItem("As SR-4731 format (Latest)");
							item.addActionListener((event) -> {

								// Export format: 1 = SR-4731, 0 = GR-196.
								new ExportSettingsDialog(
									TraceRegistry.getAll(), 1
								).setVisible(true);
								tracePanel.repaint();
							});
							menu.add(item);
                   
              item = new JMenuItem("As GR-196 format (Legacy)");
							item.addActionListener((event) -> {

								new ExportSettingsDialog(
									TraceRegistry.getAll(), 0
								).setVisible(true);
								tracePanel.repaint();
							});                                    
							menu.add(item);

							add(menu);
							addSeparator();

							menu = new JMenu("Display / Hide All Trace/s");

							item = new JMenuItem("Display All Trace/s");
							item.addActionListener((event) -> {
								// Sets the display flag on every registered trace. Both the tree
								// panel and the viewport plot are repainted afterwards.
								Trace.displayAll(TraceRegistry.getAll(), true);
								tracePanel.repaint();
								TraceViewport.getPanel().getPlot().repaint();
							});
							JMenuItem item2 = new JMenuItem("Hide All Trace/s");
							item2.addActionListener((event) -> {
								Trace.displayAll(
									TraceRegistry.getAll(), false
								);
								tracePanel.repaint();
								TraceViewport.getPanel().getPlot().repaint();
							});                            
							menu.add(item);
							menu.add(item2);
							add(menu);
							item = new JMenuItem("Delete All Trace/s");
							item.addActionListener((event) -> {
								// showConfirmDialog returns 0 for Yes. No or closing the dialog
								// skips the removal, but the tree is repainted in either case.
								if(JOptionPane.showConfirmDialog(
									null, 
									"Click Yes to remove the all trace/s, "
									+"this action is not reversable", 
									"Delete Trace",
                          		JOptionPane.YES_NO_OPTION, 
                          		JOptionPane.WARNING_MESSAGE) == 0)
								{
									// Removal goes through the tree panel with the registry
									// contents as they are at click time.
									tracePanel.removeTraces(
										TraceRegistry.getAll()
									);
								}
								tracePanel.repaint();
							});
							add(item);
							
							menu = new JMenu("Trace Weight");
							item = new JMenuItem("All Trace/s Bold");
							item.addActionListener((event) -> {
								// Bold uses getDisplayed, not getAll, so hidden traces keep their
								// current weight. The display and delete items above use every
								// registered trace.
								for(Trace t: TraceRegistry.getDisplayed()){
									t.setHighlighted(true);
								}
								tracePanel.repaint();
							});
							JMenuItem item2b = new JMenuItem(
								"All Trace/s Clear Bold"
							);
							item2b.addActionListener((event) -> {
								for(Trace t: TraceRegistry.getDisplayed()){
									t.setHighlighted(false);
								}
								tracePanel.repaint();
							});                            
							menu.add(item);
							menu.add(item2b);
							add(menu);                            
            }                                   //end if any traces
            
            // The popup is shown only after all items for this branch have been added.
            super.show(invoker, x, y);
            return;
            
        }else{                                  //a trace node was selected
            // An empty selection clears both fields and returns without calling super.show, so no
            // popup appears.
            if(traces.length <= 0){             //none in the trace node
                traces = null;
                selectedTrace = null;
                return;
            }else if(traces.length > 0){        //at lease 1 trace node selected
                
                // The single-trace items below act on this trace. For a multi-selection it is
                // simply the first element of the array.
                selectedTrace = traces[0];      //first selected trace
                
                //do more than 1 traces selected
                boolean multiTrace = ((traces.length <= 1)? false : true);  
                
                //is the first (maybe only) trace selected.
                boolean firstTraceIsSelected = 
					((multiTrace == false 
						&& selectedTrace.isSelected())? true : false);
                
                //is the first trace displayed
                boolean traceIsDisplayed = 
					(multiTrace == false && selectedTrace.isDisplayed()?
						true: false);
                
                JMenuItem item;
                
                // Display and hide act on the stored traces array, which holds every selected
                // trace.
                JMenu menu = new JMenu("Display / Hide Trace/s");
                item = new JMenuItem("Display Selected Trace/s");
                item.addActionListener((event) -> {
                      Trace.displayAll(traces, true);
                      tracePanel.repaint();
                      TraceViewport.getPanel().getPlot().repaint();
                });
                JMenuItem item2 = new JMenuItem("Hide Selected Trace/s");
                item2.addActionListener((event) -> {
                      Trace.displayAll(traces, false);
                      tracePanel.repaint();
                      TraceViewport.getPanel().getPlot().repaint();
                });                
                menu.add(item);
                menu.add(item2);
                add(menu);

                // firstTraceIsSelected and traceIsDisplayed are both forced false when more than
                // one trace is selected. This item therefore appears only for a single displayed
                // trace that is not already the primary. A single hidden trace gets no Make
                // Primary item.
                if(firstTraceIsSelected == false && traceIsDisplayed == true){
                    item = new JMenuItem("Make Primary");
                    item.setEnabled(true);
                    item.addActionListener((event) -> {
                          // After the trace becomes primary, zoom mode 1 centres the viewport on
                          // cursor 1 and mode 2 centres it on cursor 2. Any other mode leaves the
                          // view where it is.
                          selectedTrace.setSelected(true);
                          if(TraceViewport.getZoomMode() == 1)
							{ 
								TraceViewport.centerOnCursor1(); 
                            }
                          if(TraceViewport.getZoomMode() == 2) 
							{
                              TraceViewport.centerOnCursor2(); 
                            }
                          tracePanel.repaint();
                    });
                    add(item);
                }

                // Delete is offered for any non-empty selection, single or multiple.
                item = new JMenuItem("Delete Selected Trace/s");
					item.addActionListener((event) -> {
						if(JOptionPane.showConfirmDialog(
							null, 
							"Click Yes to remove the selected trace/s.", 
							"Delete Trace",
				  		JOptionPane.YES_NO_OPTION, 
				  		JOptionPane.WARNING_MESSAGE) == 0)
						{
							// Removes exactly the traces stored when the menu was shown. The tree
							// is repainted even when the user answers No.
							tracePanel.removeTraces(traces);
						}
						tracePanel.repaint();
                });
                add(item);
                    
            // Colour change uses the same condition as Make Primary, so it appears only for one
            // displayed, non-primary trace.
            if(firstTraceIsSelected == false && traceIsDisplayed == true){
                
                item = new JMenuItem("Change Trace Color");
                item.addActionListener((event) -> {
                      Color temp = JColorChooser.showDialog(
                        null, "Select New Trace Color", 
                        selectedTrace.getColour()
                      );
                      
                      // JColorChooser.showDialog returns null on cancel, which leaves the colour
                      // unchanged.
                      if (temp != null) {
                          selectedTrace.setColour(temp);
                      }
                      
                      tracePanel.repaint();
                });
                add(item);
                    
            }                                   //end is primary
                
                // These weight items apply to every selected trace, displayed or not, unlike the
                // all-traces version that only touches displayed ones.
                menu = new JMenu("Trace Weight");
                item = new JMenuItem("Selected Trace/s Bold");
                item.addActionListener((event) -> {
                      for(Trace t : traces){
                          t.setHighlighted(true);
                      }
                      tracePanel.repaint();
                });
                JMenuItem item2b = new JMenuItem(
					"Selected Trace/s Clear Bold"
				);
                item2b.addActionListener((event) -> {
                      for(Trace t : traces){
                          t.setHighlighted(false);
                      }
                      tracePanel.repaint();
                });                
                menu.add(item);
                menu.add(item2b);
                add(menu);                      //end trace highlight
                
            // Rename, description and smoothing are offered only for a single trace, because they
            // edit selectedTrace alone.
            if(multiTrace == false){
            
                item = new JMenuItem("Rename Trace");
                item.addActionListener((event) -> {

                      String text = JOptionPane.showInputDialog(
                          "Enter Trace Title: ", 
                          selectedTrace.getLabel()
                      );
                      // The display state is captured before the label changes, so it can be put
                      // back afterwards.
                      boolean isDisplayed = selectedTrace.isDisplayed();
                      if(text != null){
                          if(text.length() > 0){
                              // A hidden trace is shown just for the setLabel call and hidden
                              // again straight after, so its display state ends as it began.
                              if(!isDisplayed) selectedTrace.setDisplayed(true);
                              selectedTrace.setLabel(text);
                              if(!isDisplayed) selectedTrace.setDisplayed(false);
                          }else{
                              // An empty title is refused with a warning and the old label stays.
                              // A null result from Cancel skips both paths.
                              JOptionPane.showMessageDialog(
                                null, 
                                "The Trace Title Must Conatin at Least " +
                                "one Character.", 
                                "Trace Title Invalid",
                                JOptionPane.WARNING_MESSAGE
                              );
                          }
                      }
                      tracePanel.repaint();
                });
                add(item);
                    
                item = new JMenuItem("Add/Edit Trace Description");
                item.addActionListener((event) -> {
                      // The description dialog is given this menu itself, not just the trace.
                      DescriptionDialog dd = new DescriptionDialog(
						  TraceContextMenu.this
					  );
                      dd.setVisible(true);
                      tracePanel.repaint();
                });
                add(item);
                    
                // Smoothing is added only when the single trace is displayed, based on its state
                // at show time.
                if(traceIsDisplayed == true){
                    item = new JMenuItem("Smooth / Clean Trace Noise");
                    item.addActionListener((event) -> {
                         TraceSmoothingDialog tsd = new TraceSmoothingDialog(
							 TraceContextMenu.this.selectedTrace
						 );
                         tsd.setVisible(true);
                    });
                    add(item);
                }                
            }
                // This separator is added for single and multi-selections alike.
                addSeparator();
      
            // The second single-trace block: event table, Virtual Fibre views, connection and
            // acquisition parameters.
            if(multiTrace == false){
                    item = new JMenuItem("Show Event Table");
                    item.addActionListener((event) -> {
                          // The event table frame is built for selectedTrace as it was when the
                          // menu was shown.
                          EventTableFrame etf = new EventTableFrame(
                            TraceContextMenu.this.selectedTrace
                          );
                          etf.setVisible(true);
                    });
                    add(item);
                
                    addSeparator();
                
                    menu = new JMenu("Trace Virtual Fibre");
                
                    item = new JMenuItem("View / Edit Virtual Fibre");
                    item.addActionListener((event) -> {

                          // Get the fibre for this trace.
                          VirtualFibre fibre = new VirtualFibre(
                            TraceContextMenu.this.selectedTrace
                                .getFibre()
                          );
                          
                          // The VirtualFibre is rebuilt from the trace's fibre on every click. When
                          // manipulation is not allowed, only a message is shown and no dialog
                          // opens.
                          if(fibre.getPermissions().canAdjustParameters()){
                              // The dialog is tied to the viewport's fibre tree and loaded with
                              // the copy built from the trace's stored fibre.
                              VirtualFibreDialog vfd = new VirtualFibreDialog(
                                TraceViewport.getPanel().getFibreTree()
                              ); 
                              vfd.loadFibre(fibre, false);

                              vfd.setVisible(true);
                              vfd.repaint();
                          }else{
                              JOptionPane.showMessageDialog(
                                TraceContextMenu.this, "Instructor has "
                                    + "blocked the use of this feature on "
                                    + "this Virtual Fibre"
                              );
                          }
                          tracePanel.repaint();
                    });
                    menu.add(item);
                
                    item = new JMenuItem("View Line Diagram");
                    item.addActionListener((event) -> {

                          // Get the fibre for this trace.
                          VirtualFibre fibre = new VirtualFibre(
                            TraceContextMenu.this.selectedTrace
                                .getFibre()
                          );
                          
                          // The line diagram is gated by the same canAdjustParameters permission
                          // as the edit dialog. When it is refused, a message is shown instead.
                          if(fibre.getPermissions().canAdjustParameters()){
                              EventGuideFrame egf = new EventGuideFrame(fibre);
                              egf.setVisible(true);
                          }else{
                              JOptionPane.showMessageDialog(
                                TraceContextMenu.this, "Instructor has "
                                    + "blocked the use of this feature on "
                                    + "this Virtual Fibre"
                              );
                          }
                          tracePanel.repaint();
                    });
                    menu.add(item);
                
                    add(menu);
                    
                    menu = new JMenu("Connect to Fibre");
                
                    item = new JMenuItem("Connect To A End");
                    item.addActionListener((event) -> {
                        // Both connect items go through connectToEnd, differing only in the
                        // UserPaths end constant they pass.
                        TraceContextMenu.this
                            .connectToEnd(UserPaths.aEnd);
                        tracePanel.repaint();
                    });
                    menu.add(item);
                    
                    item = new JMenuItem("Connect To B End");
                    item.addActionListener((event) -> {
                          TraceContextMenu.this
                              .connectToEnd(UserPaths.bEnd);
                          tracePanel.repaint();
                    });
                    menu.add(item);
                
                    add(menu);
                    
                    item = new JMenuItem("Adjust Trace Paramaters");
                    item.addActionListener((event) -> {
                          // The adjust dialog is given this menu rather than the trace.
                          new TraceAdjustDialog(
							  TraceContextMenu.this
						  ).setVisible(true);
                          tracePanel.repaint();
                    });
                    add(item);
                
                    item = new JMenuItem("Apply Trace Parameters");
                    // The enabled state is fixed when the menu is built. If an acquisition starts
                    // while the popup is open, the item stays enabled.
                    item.setEnabled(TraceAcquisition.isRunning() == false);
                    // Settings are applied first, then the control panel is refreshed, so it
                    // shows the values just applied.
                    item.addActionListener((event) -> {
                          
                          // Apply the trace params from this trace.
                          TraceSettings.applySettings(
                              TraceContextMenu.this.selectedTrace.getTimeBase()
                          );
                          
                          // Show the applied parameters on the control buttons.
                          TraceViewport.getPanel().getPlot().getToolPanel()
                              .refresh();
                    });
                    add(item);
                    
                    addSeparator();
                }                               //end multiple trace
                
                // The km offset dialog works on all stored traces, so it is offered for single and
                // multi-selections alike.
                item = new JMenuItem("Adjust Km's Offset");
                item.addActionListener((event) -> {
                    
                    // A new JDialog() is modeless, so setVisible returns at once and the repaint
                    // at the end of this listener runs while the dialog is still open.
                    JDialog dialog = new JDialog();
                    dialog.setAlwaysOnTop(true);
                    // This position is only provisional. After pack, the dialog is recentred with
                    // UiUtils using its real size.
                    dialog.setLocation(200, 200);
                    dialog.setTitle("Trace KM Offset");
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dialog.setLayout(new FlowLayout(
						FlowLayout.CENTER, 5, 5)
					);
                    dialog.setPreferredSize(new Dimension(200, 330));
                    dialog.setResizable(false);
                    
                    JLabel l1 = new JLabel("Trace KM Offset", JLabel.CENTER);
                    l1.setFont(new Font("Arial", Font.PLAIN, 16));
                    l1.setPreferredSize(new Dimension(190, 20));
                    dialog.add(l1);
                    
                    // The ButtonGroup keeps exactly one step selected, and p1 starts selected, so
                    // each shift click has a non-zero step.
                    ButtonGroup group = new ButtonGroup();
                    JRadioButton p100 = new JRadioButton("100 Kms per Click");
                    p100.setPreferredSize(new Dimension(190, 15));
                    JRadioButton p10 = new JRadioButton("10 Kms per Click");
                    p10.setPreferredSize(new Dimension(190, 15));
                    JRadioButton p1 = new JRadioButton("1 Km per Click");
                    p1.setPreferredSize(new Dimension(190, 15));
                    JRadioButton ptm100 = new JRadioButton("100 m's per Click");
                    ptm100.setPreferredSize(new Dimension(190, 15));
                    JRadioButton ptm10 = new JRadioButton("10 m's per Click");
                    ptm10.setPreferredSize(new Dimension(190, 15));
                    JRadioButton ptm1 = new JRadioButton("1 m per Click");
                    ptm1.setPreferredSize(new Dimension(190, 15));
                    group.add(p100);
                    group.add(p10);
                    group.add(p1);
                    group.add(ptm100);
                    group.add(ptm10);
                    group.add(ptm1);
                    p1.setSelected(true);
                    dialog.add(p100);
                    dialog.add(p10);
                    dialog.add(p1);
                    dialog.add(ptm100);
                    dialog.add(ptm10);
                    dialog.add(ptm1);
                    
                    // The checkbox is ticked further down, before the dialog is shown. The
                    // listeners read its state at click time.
                    JCheckBox displayedOnly = new JCheckBox(
						"Only apply to Displayed traces"
					);
                    
                    //create shift left button and add it to the dialog
                    JButton b1 = new JButton("<html><body>" 
						+ "<tr><td align='center'>"
						+ "Shift<br />Left</td></tr></body></html>");
                    b1.setPreferredSize(new Dimension(90, 40));
                    b1.addActionListener((event1) -> {
                            //shift left

                          int levelValue = 0;
                          // The labels pair 100 Kms with 100000 and 1 m with 1, so the steps are
                          // in metres. With "10 m's per Click" chosen, levelValue is 10.
                          if(p100.isSelected()) levelValue = 100000;
                          else if(p10.isSelected()) levelValue = 10000;
                          else if(p1.isSelected()) levelValue = 1000;
                          else if(ptm100.isSelected()) levelValue = 100;
                          else if(ptm10.isSelected()) levelValue = 10;
                          else if(ptm1.isSelected()) levelValue = 1;
                          // && binds tighter than ||, so a trace is changed when the checkbox is
                          // clear, or when it is ticked and the trace is displayed. A hidden trace
                          // with the box ticked is skipped. Shift left adds levelValue here; shift
                          // right below subtracts it.
                          for(Trace t : traces){
                              if(t.isDisplayed() && displayedOnly.isSelected()
                                || !displayedOnly.isSelected())
                              {
                                if(t.isFlipped()){
                                  t.setShiftOffset(
									  (int)(t.getSlideOffset() + levelValue));

                                }else{
                                  t.setSlideOffset(
									  (int)(t.getShiftOffset() + levelValue));

                                }
                              }
                          }
                          // Only the plot is repainted, because offsets change the drawing and not
                          // the tree.
                          TraceViewport.getPanel().getPlot().repaint();
                    });  
                    dialog.add(b1);
                    
                    //create shift right button and add it to the dialog
                    JButton b2 = new JButton("<html><body><tr><td "
						+"align='center'>Shift<br "
						+"/>Right</td></tr></body></html>");
                    b2.setPreferredSize(new Dimension(90, 40));
                    b2.addActionListener((event1) -> {
                          //shift right

                          int levelValue = 0;
                          // The same step mapping as shift left. For example, "100 m's per Click"
                          // gives 100.
                          if(p100.isSelected()) levelValue = 100000;
                          else if(p10.isSelected()) levelValue = 10000;
                          else if(p1.isSelected()) levelValue = 1000;
                          else if(ptm100.isSelected()) levelValue = 100;
                          else if(ptm10.isSelected()) levelValue = 10;
                          else if(ptm1.isSelected()) levelValue = 1;
                          // The same displayed-only filter as shift left, but levelValue is
                          // subtracted rather than added.
                          for(Trace t : traces){
                                if(t.isDisplayed() && displayedOnly.isSelected()
                                  || !displayedOnly.isSelected())
                                {
                                    if(t.isFlipped()){
                                      t.setShiftOffset(
										  (int)(t.getSlideOffset() 
											- levelValue));

                                  }else{
                                      t.setSlideOffset(
                                        (int)(t.getShiftOffset() - levelValue));

                                  }
                              }
                          }
                          TraceViewport.getPanel().getPlot().repaint();
                    });
                    dialog.add(b2);                     
                       
                    displayedOnly.setSelected(true);
                    dialog.add(displayedOnly);
                    JButton reset = new JButton("Reset All Offsets");
                    reset.setPreferredSize(new Dimension(190, 20));
                    reset.addActionListener((event1) -> {

                          // Reset zeroes the shift offset of flipped traces and the slide offset
                          // of the others. It honours the displayed-only checkbox like the shift
                          // buttons.
                          for(Trace t : traces){
                              if(t.isDisplayed() && displayedOnly.isSelected()
                                || !displayedOnly.isSelected())
                              {
                                  if(t.isFlipped()){
                                    t.setShiftOffset(0);
                                  }else{
                                    t.setSlideOffset(0);
                                  }
                              }
                          }
                          TraceViewport.getPanel().getPlot().repaint();
                    });
                    dialog.add(reset);
                   
                    JButton alignK = new JButton(
                      "Align Trace End to 0Kms"
                    );
                    alignK.setToolTipText(
						"<html><body><tr><td>Align the trace "
						+"end event to the<br />"
                        +"Zero Km Mark.<br " 
                        +"/>This is only availabe for flipped traces</td>"
						+"</tr></body></html>"
					);
                    alignK.setPreferredSize(new Dimension(190, 20));
                    alignK.addActionListener((event1) -> {
                          // The same displayed-only filter as the shift buttons.
                          for(Trace t : traces){
                              if(t.isDisplayed() && displayedOnly.isSelected()
                                || !displayedOnly.isSelected())
                              {
                                  // Only flipped traces are aligned; unflipped ones are skipped
                                  // silently. The scale is the trace IOR over the fibre IOR. With
                                  // IORs 2 and 1 and length 3000 the scaled length is 6000,
                                  // above a range of 5000, so a warning is shown for that
                                  // trace and the loop continues with the next.
                                  if(t.isFlipped()){
                                      // Get the scale factor for this acquisition.
                                      double scale = t.getTimeBase().getRefractiveIndex()
                                          /t.getFibre().getRefractiveIndex();
                                      // Check that this fibre has an end event. 
                                      // Because the caller may have selected a range
                                      // less than the fibre length.
                                      if(scale*t.getFibre().getLength() > t.getTimeBase().getRangeMetres()){
                                          // No end event.
                                          JOptionPane.showMessageDialog(
                                              dialog, 
                                              "<html><body><tr><td>"
                                                  +"The range used to take "
                                                  +t.getLabel()+" is less "
                                                  +"than the fibre length."
                                                  +"<br />"
                                                  +"Because of this no end "
                                                  +"event is displayed so the "
                                                  +"trace end can not be "
                                                  +"aligned to Zero Kms"
                                                  +"</td></tr></body></html>",
                                              "No End Event",
                                              JOptionPane.WARNING_MESSAGE);
                                          
                                      }else{
                                          // The shift is range minus the scaled fibre length,
                                          // e.g. 5000 - 4200 gives 800 at scale 1.
                                          t.setShiftOffset(
								t.getTimeBase().getRangeMetres()-(int)(scale*t.getFibre().getLength()));
                                      }
                                  }
                              }
                          }
                          // The plot is repainted once after every trace is handled, including
                          // after any no-end-event warnings.
                          TraceViewport.getPanel().getPlot().repaint();
                    });
                    dialog.add(alignK);
                    //done
                    JButton done = new JButton("Done");
                    done.setPreferredSize(new Dimension(190, 20));
                    // Closing with Done or with the window control both dispose the dialog,
                    // because of DISPOSE_ON_CLOSE.
                    done.addActionListener((event2) -> {
                          // Each menu click builds a new dialog, so this one is disposed.
                          dialog.dispose();
                    });
                    dialog.add(done);
                        
                    dialog.pack();
                    // Centring happens after pack, so it uses the size pack computed from the
                    // preferred sizes.
                    dialog.setLocation(UiUtils.getCenteredPosition(
                        dialog.getWidth(), 
                        dialog.getHeight())
                    );
                    dialog.setVisible(true);
                    tracePanel.repaint();
                });
                
                add(item);
                
                item = new JMenuItem("Adjust dB Offset");
                item.addActionListener((event) -> {
                       // The dB offset dialog receives the whole stored array, so every selected
                       // trace is passed to it.
                       new TraceOffsetDialog(traces).setVisible(true);
                       tracePanel.repaint();
                });
                add(item);
                
            // firstTraceIsSelected is always false for a multi-selection. These items therefore
            // appear for several traces, or for one trace that is not the primary.
            if(firstTraceIsSelected == false){
            
                menu = new JMenu("Align Trace/s to Primary");
                item = new JMenuItem("From A Cursor");
                item.addActionListener((event) -> {
                      // Sets the cursor-A flag on every selected trace. Clear Align To Primary
                      // below sets both the A and B flags to false.
                      for(Trace t : traces){
                          t.setUseCursorA(true);
                      }
                      tracePanel.repaint();
                });
                menu.add(item);
                item = new JMenuItem("From B Cursor");
                item.addActionListener((event) -> {
                      for(Trace t : traces){
                          t.setUseCursorB(true);
                      }
                      tracePanel.repaint();
                });
                menu.add(item);
                item = new JMenuItem("Clear Align To Primary");
                item.addActionListener((event) -> {
                      for(Trace t : traces){
                          t.setUseCursorA(false);
                          t.setUseCursorB(false);
                      }
                      tracePanel.repaint();
                });
                menu.add(item);
                add(menu);                      //end align traces

                menu = new JMenu("Selected Trace/s Direction");
                item = new JMenuItem("Flip Trace/s");
                item.addActionListener((event) -> {
                      // Flip and Clear Flip set the same value on every selected trace, whatever
                      // their current direction.
                      for(Trace t : traces){
                          t.setFlipped(true);
                      }
                      tracePanel.repaint();
                });
                menu.add(item);
                item = new JMenuItem("Clear Flip");
                item.addActionListener((event) -> {
                      for(Trace t : traces){
                          t.setFlipped(false);
                      }
                      tracePanel.repaint();
                });
                menu.add(item); 
                add(menu);
                addSeparator();
            }                                   //end if not primary
                
                // Export covers the stored selection and is added for any non-empty selection. The
                // mode argument picks the format, as in the all-traces branch.
                menu = new JMenu("Export Trace/s to Belcore (.sor) File");
										item = new JMenuItem("As SR-4731 format (Latest)");
										item.addActionListener((event) -> {
                        new ExportSettingsDialog(
                          traces, 1
                        ).setVisible(true);
                        tracePanel.repaint();
                    });
                      menu.add(item);
                   
										item = new JMenuItem("As GR-196 format (Legacy)");
										item.addActionListener((event) -> {
                        new ExportSettingsDialog(
                          traces, 0
                        ).setVisible(true);
                        tracePanel.repaint();
                    });
                      menu.add(item);

                add(menu);                
            }                                   //end at least 1 trace selected
            
            // The popup is shown only once every item for the selection has been added.
            super.show(invoker, x, y);
        }                                       //end showing menu;
    }
    
    /**
     * Connects the cable view to one end of the Virtual Fibre matching selectedTrace. Callers pass
     * UserPaths.aEnd for the A end and bEnd for the B end. A registered fibre matches when
     * its customer equals the trace title and its name equals the trace subtitle. If the events
     * differ, the user is warned but the connection still happens. If no fibre matches, the user
     * may rebuild one from the trace; No, Cancel or closing the prompt does nothing.
     */
    private void connectToEnd(int state) {
        
        // Find a fibre in the registry with the same customer name and 
        // Virtual Fibre name as this trace.
        VirtualFibre fibre = null;
        // The registry is searched in order and the first fibre whose customer and name match the
        // trace's title and subtitle is used.
        for(VirtualFibre f: VirtualFibreRegistry.getFibres()){
            if(f.getCustomer().equals(selectedTrace.getTitle())
            && f.getName().equals(selectedTrace.getSubtitle()))
            {
                fibre = f;
                break;
            }
        }

        // Check that the fibre was found.
        if(fibre != null){
            
            // The fibre for this trace still is in the fibre registry so check that 
            // the trace matches the one that is selected for this trace.

            // Get the fibre stored in this selected trace.
            VirtualFibre traceFibre = selectedTrace.getFibre();
            
            // Starts true. The first differing field sets it false and ends the comparison.
            boolean okFlag = true;
            
            // Get the events for the two traces.
            Event[] e1 = traceFibre.getEvents();
            // Only indices below e1.length-1 are compared. If the trace fibre has 4 events,
            // indices 0 to 2 are checked, and a registered fibre with just 2 events fails at i =
            // 2. With 0 or 1 trace events nothing is compared and the fibres count as matching.
            Event[] e2 = fibre.getEvents();
            // Check the event tables are the same.
            // The last event (end event) is ignored.
            for(int i = 0; i<e1.length-1; i++){
                // A registered fibre with fewer events than the compared range is a mismatch.
                // Without this check, e2[i] would go out of bounds.
                if(i >= e2.length){
                    okFlag = false;
                    break;
                }
                // Labels and connector types are compared with equals, numeric and flag fields
                // with !=.
                if(!e1[i].getLabel().equals(e2[i].getLabel())){
                    okFlag = false;
                    break;
                }
                if(e1[i].getTypeCode() != e2[i].getTypeCode()){
                    okFlag = false;
                    break;
                }
                // Loss values are arrays, so they are compared element by element with
                // Arrays.equals instead of by reference.
                if(!Arrays.equals(e1[i].getLossValues(), e2[i].getLossValues())){
                    okFlag = false;
                    break;
                }
                if(e1[i].getExtent() != e2[i].getExtent()){
                    okFlag = false;
                    break;
                }
                if(e1[i].getStartPosition() != e2[i].getStartPosition()){
                    okFlag = false;
                    break;
                }
                if(e1[i].getEndPosition() != e2[i].getEndPosition()){
                    okFlag = false;
                    break;
                }
                if(e1[i].getCleanliness() != e2[i].getCleanliness()){
                    okFlag = false;
                    break;
                }
                if(e1[i].getQuality() != e2[i].getQuality()){
                    okFlag = false;
                    break;
                }
                if(!e1[i].getConnectorType().equals(e2[i].getConnectorType())){
                    okFlag = false;
                    break;
                }
                if(e1[i].hasGhost() != e2[i].hasGhost()){
                    okFlag = false;
                    break;
                }                
            }
            
            // A mismatch only warns the user. The connection below still goes ahead.
            if(!okFlag){
                // Fibre and trace do not match.
                JOptionPane.showMessageDialog(
                    this, 
					"The Virtual Fibre has been altered since this trace was taken.\n"
					+"Subequent traces may differ to this one and Insertion Loss results\n"
					+"may not match the characteristics of this trace."
				);
            }

            // The connection is made on the registered fibre, not on the copy stored in the
            // trace.
            VirtualFibreRegistry.setCurrent(fibre, state);
            // The fibre tree is repainted so it shows the new current fibre and end.
            TraceViewport.getPanel().getFibreTree().repaint();

        }else{
            
            // The fibre no longer exists in the fibre registry.
            // Prompt to reconstruct.

            if(JOptionPane.showConfirmDialog(
                this, 
				 "The Virtual Fibre has been deleted\n"
				 +"It can be reconstructed from information contained within the trace.\n"
				 +"Do you want to reconstruct the Virtual Fibre and connect?",
                 "Virtual Fibre", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == 
                 JOptionPane.YES_OPTION)
            {
                
                // Reconstruct the fibre from the trace.
                fibre = new VirtualFibre(selectedTrace.getFibre());
            
                // Add the fibre to the fibre registry.
                VirtualFibreRegistry.register(fibre);
                
                // Store the reconstructed fibre.
                CableXml.save(fibre);
            
                // Add the fibre to the Cable Test View.
                TraceViewport.getPanel().getFibreTree().addFibre(fibre);

                // Connect to the requested end of the fibre.
                VirtualFibreRegistry.setCurrent(fibre, state);              
                // The tree is repainted after the rebuilt fibre has been registered, saved, added
                // to the tree and connected.
                TraceViewport.getPanel().getFibreTree().repaint();

            }                                   //end reconstrucr fibre
            
        }
        
    }
    
}
