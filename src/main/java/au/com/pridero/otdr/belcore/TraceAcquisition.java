package au.com.pridero.otdr.belcore;

import au.com.pridero.otdr.Main;
import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.dialogs.LicenseNotificationDialog;
import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.TraceRegistry;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.trace.TimeBase;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Runs one trace acquisition on its own thread. It checks the connection and licence, builds a
 * Trace, then recalculates it once per sweep until the duration ends or cancel() clears running. All
 * state is static, so every instance shares one acquisition.
 */
public final class TraceAcquisition extends Thread {

	/**
	 * Captured when this object is constructed, not when run() starts, so the number of sweeps is
	 * fixed by the settings at construction time.
	 */
	private final TimeBase sweeps = TraceSettings.snapshot();

	      private static Trace currentTrace;
	      private static boolean running = false;
	      private static boolean paused = false;
	      
	      private static boolean noiseAlertsEnabled = false;
	      private static double maxNoise = 0.15;
	      private static double minNoise = 0;
	      
	      private static int progress;
	      /**
	       * Divides the one-second wait between sweeps, so it must stay non-zero. At 7 the loop
	       * also jumps straight to the last sweep.
	       */
	      public static int accelerator = 1;
	      
	      @Override
	      public final void run() {
	    	  // Only allow one instance at a time
	    	  if(running == true) return;
	   
	   	      // Checked before the licence test because that test reads fields of the current
	   	      // fibre.
	   	      if(VirtualFibreRegistry.getCurrent() == null) {
	        	  JOptionPane.showMessageDialog(null, 
	                      "There is no Virtual Fibre connected to the OTDR.\nCreate a new Virtual Fibre if necessary then connected to the A or B ends",
	                      "No Virtual Fibre", JOptionPane.ERROR_MESSAGE);
	        	  
	        	  return;
	          }
	   	      
	   	     final VirtualFibre trace = VirtualFibreRegistry.getCurrent();
	      // check that the simulator is either licensed 
	      // or the fiber being run is the built-in trial fiber and
	      // fewer than 5 traces have been taken
	      
	      if(Main.settings.isSuccessful() || 
	    	 ( trace.getId().equals("00000000-b9db-4c11-a20b-6b1e41206886") &&
	    	   trace.getCustomer().equals("Trial License Cable") &&
	    	   trace.getName().equals("Trial License Fiber 01") && 
	    	   trace.getLength() == 4323 &&
	    	   TraceRegistry.getAll().length < 5))  {
	    	  // do nothing - we are good to proceed
	      } else {
	    	  // we are not licensed and this isn't the trial fiber or it is but 5+
	    	  // traces have already been taken
	    	  TraceViewport.getPanel().getPlot().getToolPanel().refresh();
		      TraceViewport.getPanel().repaint();
		      // display the license details dialog: reason 2 on the trial fibre, whose 5 traces are
		      // taken, reason 1 on any other fibre
		      new LicenseNotificationDialog(trace.getId().equals("00000000-b9db-4c11-a20b-6b1e41206886") &&
		    		  trace.getCustomer().equals("Trial License Cable") &&
		    		  trace.getName().equals("Trial License Fiber 01") &&
		    		  trace.getLength() == 4323 ? 2 : 1).setVisible(true);
		      // Returns before the try, so running is never set and the finally block does not
		      // repaint.
		      return;
	      }
	     
	      try {
	    	  // Set inside the try so the finally block clears it on every exit, including
	    	  // exceptions.
	    	  running=true;
	          // Name is A-B or B-A based on whether connected to A or B end
	          // followed by the current trace settings
	    	  String mode = VirtualFibreRegistry.getMode() == UserPaths.aEnd ? "A-B" : "B-A";
    	      // For example mode A-B, wavelength 1310, pulse width 500 and range 25000 give
    	      // "A-B.1310.500nS.25Km". The division is integer, so 1999 m give 1Km.
    	      String name = mode +"."+TraceSettings.getWavelength() +"."+TraceSettings.getPulseWidth()+"nS."+TraceSettings.getRangeMetres()/1000+ "Km";
	          String id = java.util.UUID.randomUUID().toString();
	          String timeStamp = TraceExporter.currentStamp();
	          final Color penColor = TraceViewport.nextColor();
	           
	          // reset acceleration to 1 if it is not allowed with the fibre
	          VirtualFibre virtualFibre;
	          // The assignment re-reads the current fibre, and this is the fibre attached to the
	          // new Trace.
	          if(!(virtualFibre= VirtualFibreRegistry.getCurrent()).getPermissions().canAccelerateTrace()) {
	        	  if(accelerator > 1) {
	        		  JLabel label = new JLabel("<html><body><tr><td>The trace accelerator has been set to greater than one but the instructor has prohibited trace acceleration on this fibre. The accelerator has been reset to one.</td></tr></body></html>");
	        		  label.setPreferredSize(new Dimension(250, 100));
	        		  JOptionPane.showMessageDialog(null, label,
                          "Trace Acceleration", JOptionPane.INFORMATION_MESSAGE);
	        		  accelerator = 1;
	        	  }
	        	  
	          }
	          
	          // get the current user connection path
	          final int direction = VirtualFibreRegistry.getMode();
	          final int pathId = VirtualFibreRegistry.getTailIndex();
	          
	          // a trace can only be taken while connected to the A or B end
	          if(direction == UserPaths.aEnd || direction == UserPaths.bEnd) {
		          currentTrace = new Trace(
		        		  id, timeStamp, name, TraceSettings.snapshot(), virtualFibre,
		        		  0, 0, penColor, direction, pathId);
		          
	          } else {
	        	  // Handled by the generic catch below, which shows the unknown-error dialog. The
	        	  // finally block still clears running.
	        	  throw new Exception("Trying to take a trace while not connected to active fiber");
	          }
	          // recalculate the settings for the first sweep
	          TraceSettings.recalcOffsets(1);
	          
	          // calculate events and draw the new trace
			  TraceCalculator.calculate(currentTrace);

			  // write the base trace to output
	          TraceExporter.writeTrace(currentTrace);
	          // Added to the viewport only after the first calculation and export, so it is never
	          // shown without levels.
	          TraceViewport.getPanel().getInfo().addTrace(currentTrace);
	          currentTrace.setDisplayed(true);	//  this is the first sweep trace
	          
	          // Starts at 1 because sweep 1 was calculated above. With a duration of 1 or less the
	          // loop never runs and progress stays 1.
	          for(progress = 1; progress < sweeps.getDurationSeconds(); progress++) {
	        	  // at the highest acceleration jump straight to the last sweep
	        	  if(accelerator == 7) {
	        		  // The loop increment then reaches the duration, so this is the final sweep.
	        		  progress = sweeps.getDurationSeconds() - 1;
	        	  }
	        	  
	          		TraceSettings.recalcOffsets(progress);
	          		TraceCalculator.calculate(currentTrace);
	          		
	          		// Checked after the sweep is calculated, so a stopped trace keeps its last
	          		// sweep and is still marked completed and written below.
	          		if(!running) break;
	        			
	    			while(paused && running) Thread.sleep(1000);
	    			
	    			// Allow for acceleration when enabled
	    			Thread.sleep(1000/accelerator);
	    			
	    			// repaint and refresh the measurement panel
	    			TraceViewport.getPanel().repaint();
    				TraceViewport.getPanel().getPlot().getStatusPanel().refresh();
	         }
	          
	      	 // completed averaging the last step
	         currentTrace.getTimeBase().setDurationSeconds(progress);
	      
			 // re-output as a completed trace
	         TraceExporter.writeTrace(currentTrace);
	         
	         
	         
	         // endNoise is only set by the calculator while noise drawing is on. Each threshold
	         // that is crossed shows its own dialog from this thread.
	         if(noiseAlertsEnabled){
	        	 Trace completedTrace;
	        	 if((completedTrace=currentTrace).getEndNoise() > maxNoise) {
	        		 JOptionPane.showMessageDialog(null,
	                            "<html><body><tr><td>You have opted to receive alerts when the noise present at the<br /> trace end is greater than  the set maximum of: "+
	                            maxNoise+" dB"+"<br />The trace just completed:<br /><strong>Cable: </strong>"+completedTrace.getTitle()+
		                            "<br /><strong>Fibre: </strong>"+completedTrace.getSubtitle()+"<br /><strong>Trace: </strong> "+completedTrace.getLabel()+"<br />was measured to have "+
		                            completedTrace.getEndNoise()+" dB of noise at the end event."+
		                            "<br />This is above the Maximum threshold entered<br />To prevent this alert from being displayed go to<br />"+
		                            " Trace >>Power Tools >> Noise Alert in the title menu and uncheck Diaplay Alerts.",
	                            "Maximum Noise Threshold Exceeded", JOptionPane.WARNING_MESSAGE);
	        	 }
	        	 
	        	 if(completedTrace.getEndNoise() < minNoise) {
	        		 JOptionPane.showMessageDialog(null,
	                            "<html><body><tr><td>You have opted to receive alerts when the noise present at the<br /> trace end is less than  the set minimum of: "+
	                            minNoise +" dB"+"<br />The trace just completed:<br /><strong>Cable: </strong>"+completedTrace.getTitle()+
		                            "<br /><strong>Fibre: </strong>"+completedTrace.getSubtitle()+"<br /><strong>Trace: </strong> "+completedTrace.getLabel()+"<br />was measured to have "+
		                            completedTrace.getEndNoise()+" dB of noise at the end event."+
		                            "<br />This is below the Minimum threshold entered<br />To prevent this alert from being displayed go to<br />"+
		                            " Trace >>Power Tools >> Noise Alert in the title menu and uncheck Diaplay Alerts.",
	                            "Minimum Noise Threshold Exceeded", JOptionPane.WARNING_MESSAGE);
	        	 }
	         }

	      } catch (IOException e) {
	    	  e.printStackTrace();
	    	  JOptionPane.showMessageDialog(
	    			 null, "An error occured saving the trace to file. The test has been aborted.", "Trace Save Error",
	                 JOptionPane.ERROR_MESSAGE);
	      } catch (Exception e) {
	    	  e.printStackTrace();
	    	  JOptionPane.showMessageDialog(
	    			 null, "An unknown error occured taking the trace. The test has been aborted.", "Trace Error",
	                 JOptionPane.ERROR_MESSAGE);
	      } finally {
	    	  // Cleared before the refresh so the toolbar sees isRunning() as false.
	    	  running = false;
	    	  
			     // display the completed trace and refresh the toolbar
			     TraceViewport.getPanel().repaint();
			     TraceViewport.getPanel().getPlot().getToolPanel().refresh();
			     // refresh the measurement panel
			     TraceViewport.getPanel().getPlot().getStatusPanel().refresh();
	      }
	      
	      return;
	      }

	      /**
	       * Only a request. run() notices it after the current sweep's calculation.
	       */
	      public static synchronized void cancel() {
	          running = false;
	      }
	      
	      /**
	       * run() polls the pause flag once a second, so resuming can lag by up to a second.
	       */
	      public static synchronized void setPaused(boolean pause) {
	          TraceAcquisition.paused = pause;
	      }
	
	      public static synchronized void setNoiseAlerts(boolean enable, double maxLevel, double minLevel) {
	          noiseAlertsEnabled = enable;
	          maxNoise = maxLevel;
	          minNoise = minLevel;
	      }

	      public static synchronized void setProgress(int progress) {
	          TraceAcquisition.progress = progress;
	      }

	      public static synchronized boolean isRunning() {
	          return running;
	      }
	      
	      /**
	       * Uses the live averaging time, while the loop bound comes from the snapshot taken at
	       * construction.
	       */
	      public static synchronized int getRemaining() {
	          return TraceSettings.getAverageTime() - progress;
	      }

	      public static synchronized int getProgress() {
	          return progress;
	      }
	      
	      public static synchronized int getAccelerator() {
	          return accelerator;
	      }
}
