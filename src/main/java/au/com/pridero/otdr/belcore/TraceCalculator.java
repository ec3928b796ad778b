package au.com.pridero.otdr.belcore;

import au.com.pridero.otdr.display.TraceViewport;
import au.com.pridero.otdr.errorreport.TraceExporter;
import au.com.pridero.otdr.trace.Event;
import au.com.pridero.otdr.trace.FibreSpan;
import au.com.pridero.otdr.trace.GhostReflectiveEvent;
import au.com.pridero.otdr.trace.GhostSpan;
import au.com.pridero.otdr.trace.NonReflectiveEvent;
import au.com.pridero.otdr.trace.PonSplitTailEnd;
import au.com.pridero.otdr.trace.ReflectiveEvent;
import au.com.pridero.otdr.trace.Trace;
import au.com.pridero.otdr.trace.VirtualFibre;
import au.com.pridero.otdr.trace.VirtualFibreRegistry;
import au.com.pridero.otdr.trace.TimeBase;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Builds the sample levels for a trace. It places events as sample indices, then draws linear
 * spans, ghost-span curves, reflective spikes with decay, noise and fill. Results are stored as
 * ints scaled by 1000. Everything is static, so calculate is synchronized.
 */
public final class TraceCalculator {

	private static TimeBase settings;

	private static int wavelength;
	private static int pointCount;
	private static double startLevel;
	private static double noiseFloor;
	private static double maxLevel;
	private static double noiseRange;
	
	private static double offset;
	private static double scale;
	private static double traceLength;
	private static double pixelScale;
	private static VirtualFibre virtualFibre;
	private static Event startEvent;
	private static Event endEvent;
	private static double[] levels;
	
	private static double runningLevel;
	/**
	 * The offset added at the last enabled event, subtracted at the next one. Each call starts it
	 * at 0.
	 */
	private static double lastOffset = 0.0;
	/**
	 * Shared by every trace. calculate may force it back on.
	 */
	private static boolean drawNoise = true;
	private static boolean aToB;
	
	private static Event[] events;
	
		public static synchronized void calculate (Trace currentTrace) {
			
			// get the current virtual fibre
			virtualFibre = VirtualFibreRegistry.getCurrent();
			// get the virtual fibre length
			traceLength = currentTrace.getTotalLength();
			
			// display mode (A-B or B-A)
			aToB = VirtualFibreRegistry.getMode() == UserPaths.aEnd;
			
			// recalculate the settings tables
			TraceSettings.recalcTables();
			// take a snapshot of the current settings to ensure consistancy
			settings = TraceSettings.snapshot();

			// ADJUST THE DISPLAY FACTOR BASED ON THE REFRACTIVE INDEX
			pixelScale = settings.getRefractiveIndex()/virtualFibre.getRefractiveIndex();
			
			noiseFloor = TraceSettings.getCoarseOffset();
            maxLevel = TraceSettings.getFineOffset();
			noiseRange = maxLevel - noiseFloor;
			
			offset = TraceSettings.getGainFactor();
			startLevel = TraceSettings.getLossFactor();
			// sample spacing scaled down by 1000
			scale = settings.getSampleSpacing()/1000d;
			
			// For example a 5000 m range with 0.5 m spacing gives 10000 samples. A partial last
			// sample is truncated away.
			pointCount = (int)(settings.getRangeMetres()/settings.getSampleSpacing());
			
		    levels = new double[pointCount];
			levels[0] = startLevel;
			
			wavelength = settings.getWavelength();
			
			// get the start and end events
			startEvent = currentTrace.getLastEvent();
            Event[] events = currentTrace.getEvents();
			// endEvent is always the last array element, so an empty event array throws here.
			endEvent = events[events.length -1];

            // keep the events for the helper methods
            TraceCalculator.events = events;
            
            // Fill the sample table with the max Level for all values
            Arrays.fill(levels, maxLevel);
            
			// Sample index where the previous enabled span ended. Disabled events and tail ends
			// start here.
			int lastEnd = 0;
            for(Event e : events) {
                if (e instanceof GhostReflectiveEvent) {
                    GhostReflectiveEvent ghost = (GhostReflectiveEvent) e;

                	// the ghost starts at its position scaled to samples
                    int pixelWidth;
                	if(aToB) {
                		// For example position 1000 m, spacing 0.5 and pixelScale 1.0 give sample
                		// 2000.
                		pixelWidth  = (int)(ghost.getStartPosition()/settings.getSampleSpacing()*pixelScale);
                    } else {
                        pixelWidth  = (int)(ghost.getEndPosition()/settings.getSampleSpacing()*pixelScale);
                    }
                    // In this method getWidth is an event's start sample and getPixelWidth its end
                    // sample.
                    e.setWidth(pixelWidth);
                    
					// store the end position and marker index for the event
					int[] indices = eventIndexes(e);
					e.setPixelWidth(indices[0]);
		            e.setMarkerIndex(indices[1]);
                    
                } else if (e instanceof PonSplitTailEnd) {
                    int start  = lastEnd;
                    e.setWidth(start);
                    
					// the tail end sits halfway between the last event end
                    // and its own end position
                    int[] indices    = eventIndexes(e);
                    // For example start 100 and end 140 give half 20, so both the end and the
                    // marker are at 120.
                    int half = (int) ((indices[0] - start) * 0.5);
                    start += half;
                    
					e.setPixelWidth(start);
					e.setMarkerIndex(start);

                } else if (!(e.isEnabled())) {
                    // A disabled event starts at the end of the last event
                    int start  = lastEnd;
                    e.setWidth(start);
                   
					// get the end position and marker index for the event
					int[] indices    = eventIndexes(e);
					e.setPixelWidth(indices[0]);
					e.setMarkerIndex(indices[1]);

                } else if (e.isEnabled()) {
                    // an enabled span runs for its extent from the last end
                    e.setWidth(lastEnd + 1);
                    // Any enabled event reaching here must be a FibreSpan. For example lastEnd
                    // 200, extent 100 m, pixelScale 1 and spacing 0.5 give start 201 and end 401.
                    e.setPixelWidth(e.getWidth() +
     					   (int)(((FibreSpan) e).getExtent() *pixelScale/settings.getSampleSpacing()));
                    lastEnd = e.getPixelWidth();
                }
            }
			
			// the running level starts as the loss factor
			// it will increase or decrease with each event
			levels[0] = startLevel;
			runningLevel = levels[0];
			
			// Add the base backscatter level
			double backscatter = TraceSettings.getBackscatterLimit();
			lastOffset = 0.0;
            
			// enabled events draw a linear loss from their start to their end,
			// disabled events only add their loss to the running level
			for (Event event : events) {
                if (event.isEnabled()) {
                    double eventLoss = event.getLossAt(wavelength, aToB);

                    double pointLoss = (eventLoss * scale) / pixelScale;

                    // Draw from start to end
                    int eventStart = event.getWidth();
                    int eventEnd = event.getPixelWidth();

                    //	Stop processing events once we are over the display width
                    if (eventStart >= pointCount) {
                        break;
                    }
                    // don't display anything past the end event
                    if (eventEnd > endEvent.getPixelWidth()) {
                        eventEnd = endEvent.getPixelWidth();
                    }
                    //	Check if the end position is out of range
                    if (eventEnd > pointCount - 1) {
                        eventEnd = pointCount - 1;
                    }
                    
                    // Only move back by the last offset once the next event is started
                    runningLevel -= lastOffset;

                    // update the offset and save it for the next event (if any)
                    lastOffset = (backscatter + ((FibreSpan) event).getBackscatter()) * 0.01;
                    
                    // Add to the loss and calculate the end point
                    runningLevel += lastOffset;

                    // make sure the starting end point is at the next running loss level
                    levels[eventStart] = runningLevel;

                    // Writes up to levels[eventEnd], which the clamp above keeps at or below
                    // pointCount-1.
                    for (int index = eventStart; index < eventEnd; index++) {
                        levels[index + 1] = levels[index] + pointLoss;
                    }

                    // Move the running loss marker to the end
                    runningLevel = levels[eventEnd];

                } else {
                    // continue from current loss to next event
                    runningLevel += event.getLossAt(wavelength, aToB);
                }
            }

            // set the loss level for each event
            for (int index = 0; index < events.length; index++) {
            	// if event starts past the width then set it 5dB below
            	// the previous event
                if (events[index].getWidth() >= pointCount) {
                    // For example a previous loss of 12.3 gives 17.3.
                    events[index].setLossDb(events[index - 1].getLossDb() + 5.0);
                } else {
                	// event position outside the fibre
					if(events[index].getStartPosition() < 0 || events[index].getStartPosition() > traceLength)  {	
                		// For example a start at 400 reads sample 198. The difference from
                		// startLevel is scaled by 2.25 and floored at the start event loss plus 1.
                		double dist = levels[events[index].getWidth()/2 - 2] - startLevel;
                		double drop = startLevel + dist*2.25;
                		if(drop < startEvent.getLossDb()+1) {
                			drop =  startEvent.getLossDb()+1;			// never shallower than initial loss
                		}
                		events[index].setLossDb(drop);
                	} else {
		            // otherwise use the level at the event start
		                events[index].setLossDb(levels[events[index].getWidth()]);
                	}
                }
            }
            
            // draw a curve for each ghost span between the end of the previous event
            // and the start of the next one
            for (int index = 0; index < events.length; index++) {
            	// Reads the neighbours at index-1 and index+1, so a ghost span must sit between
            	// two events.
            	if (events[index] instanceof GhostSpan &&
            		!(events[index] instanceof PonSplitTailEnd) ) {
            		// find the end of the previous event
            		int startPoint = events[index -1].getPixelWidth();
            		// get the starting point of the next event
            		int endPoint = events[index +1].getWidth();
            		// get the loss at the end of the previous event
            		double splitLoss = events[index -1].getLossDb() + events[index -1].getLossAt(wavelength, aToB);
            		// get the loss for the next event
            		double exitLoss = events[index + 1].getLossDb();
            		int rNum = endPoint - startPoint;
            		double targetDepth = exitLoss- splitLoss;
            		// Quarter circle of radius rNum. x runs from -rNum at i=rNum to 0 at i=0, so
            		// points run from splitLoss up to exitLoss.
            		double rNumSq = Math.pow(rNum, 2);
            		double scale = targetDepth/rNum;
            		double previous = exitLoss;
            		int counter = 0;
            		int pointCount = 0;
            		int eventEnd = endEvent.getPixelWidth()-1 <= TraceCalculator.pointCount-1 ? 
            								endEvent.getPixelWidth()-1 : TraceCalculator.pointCount-1;
            				 
            		if(endPoint > eventEnd) {
            			// Skips the tail of the curve so the last write lands exactly on eventEnd.
            			counter = rNum - (eventEnd - startPoint);
            		}
            		
            		for(int i = rNum; i >= counter; i--) {
            			double x = Math.sqrt(rNumSq - Math.pow(i, 2)) - rNum;
            			double point = x*scale;
            			point += previous;
            			levels[pointCount+startPoint] = point;
            			pointCount++;
            		}
            	}
            }

            for (int index = 0; index < events.length; index++) {
                Event event = events[index];

                // non-reflective events and reflective events with a loss of
                // no more than 0.25 are drawn as a linear drop
                if((event instanceof NonReflectiveEvent) || 
                   (event instanceof ReflectiveEvent && eventLoss((ReflectiveEvent)event) <=0.25)) {
                    int startPoint = event.getWidth();
                    int endPoint = event.getPixelWidth();
                    // stop once past the end of the sample table
                    if (endPoint >= pointCount) {
                        break;
                    }
                    double startLoss = levels[startPoint];
                    double endLoss;

                    // The table level is used unless this is the end event, or the event two ahead
                    // is a spike (loss over 0.25) starting before this end.
                    if (event != endEvent &&
                            (endPoint <= events[index + 2].getWidth() ||
                            !(events[index + 2] instanceof ReflectiveEvent) ||
                            !(eventLoss((ReflectiveEvent)events[index + 2]) > 0.25))) {
                        endLoss = levels[endPoint];
                    } else {
                        endLoss = event.getLossDb() + event.getLossAt(wavelength, aToB);
                    }

                    // calculate the step down for each x width unit
                    // from the y diffefence from the start to end position
                    double reflectDrop = (startLoss - endLoss) / (endPoint - startPoint);

                    // Limit end point to prevent slicing of last event
                    if (endPoint >= pointCount - 2) {
                        // The loop writes index2+1, so this cap keeps the last write at
                        // pointCount-1.
                        endPoint = pointCount - 2;
                    }

                    // A simple linear spread loop
                    for (int index2 = startPoint; index2 <= endPoint; index2++) {
                        levels[index2+1] = levels[index2] - reflectDrop;
                    }
                }
            }
			
			for(Event event : events) {
				if(event instanceof ReflectiveEvent && (eventLoss((ReflectiveEvent)event) >0.25)) {
					ReflectiveEvent spike = (ReflectiveEvent)event;
					int startPoint = spike.getWidth();
					int endPoint = spike.getPixelWidth();
					double startLoss = spike.getLossDb();
					double dB =  eventLoss(spike);
					
					double peakDepth = dB;
					double span = endPoint - startPoint;
					double rNum = span/2.0;
					double rNumSq = Math.pow(rNum, 2);
					// This is a parabola: it is 0 at both ends and reaches dB at the middle,
					// capped at targetDepth. A level is only replaced when the spike value is
					// lower, so overlaps keep the deeper value.
					double scale = peakDepth/rNumSq;
					double targetDepth = spike instanceof PonSplitTailEnd ? 15 : spike.getConnectorType().equals("Flat") ? 6.0777 : 4.0223;
					
					// only draw up to the end of the sample table
					if(endPoint >= TraceCalculator.pointCount) {
						span = TraceCalculator.pointCount - startPoint;
					}
					
					for(int i = 0; i < span; i++) {
						double x = (-1.0*Math.pow((int)(i -rNum), 2) + rNumSq);
						double point = x*scale;
						if(point > targetDepth) point = targetDepth;
						if(startLoss - point < levels[i+startPoint]) {
							levels[i+startPoint] = startLoss - point;
						}
					}

					// add the decay curve after the spike back to where the log curve starts
					if(!( spike == endEvent || spike.getPixelWidth() >= TraceCalculator.pointCount || spike instanceof PonSplitTailEnd)) {
						double loss = eventLoss(spike);
						double finish = spike.getLossDb() - loss/2;
						int startX = spike.getPixelWidth();
						int offset = spike.getMarkerIndex();

						// step back to where the level reaches half the event loss
						while(levels[startX] > finish) {startX--; offset--;}
						double exp;
						if(offset < TraceCalculator.pointCount &&
							offset <= endEvent.getWidth()) {
							exp = levels[offset];
						} else {
							// start from the level at the end of the event
							exp = spike.getLossDb() + spike.getLossAt(wavelength, aToB);
						}
						
						// The +1 makes log(range) zero when exp equals finish.
						double range = (exp-finish)+1;
						
						int period = (offset - startX);
						if(period > 0) {
							// Without damping, i=period gives exp-(range-1) = finish and i=0 gives
							// exp. For example period 10 and range e give invCnt 0.1.
							double invCnt = Math.log(range)/period;
							double dampFactor = 1;
							
							double dampDrop = 1d/period;
							// reduce the damping for longer pulse widths
							if(settings.getPulseWidth() == 5000) {
								dampDrop /= 1.5;
							}
							if(settings.getPulseWidth() == 10000) {
								dampDrop /= 2;
							}
							if(settings.getPulseWidth() == 20000) {
								dampDrop /= 3.5;
							}
							if(settings.getPulseWidth() == 30000) {
								dampDrop /= 4.5;
							}
							int countEnd = 0;
							int eventEnd = endEvent.getPixelWidth()-1 <= TraceCalculator.pointCount-1 ? endEvent.getPixelWidth()-1 : TraceCalculator.pointCount-1;
							if(offset > eventEnd) {
								// Trims the count so the last write lands on eventEnd.
								countEnd = period - (eventEnd -startX);
							}
							int step = 0;
							for(int i = period; i >= countEnd; i--) {
								double point = i*invCnt*dampFactor;
								dampFactor-=dampDrop;
								point = exp - (Math.exp(point)-1);
								
								int position = startX + step;
								if(point < levels[position]) {
									levels[position] = point;
								} else {
									if(position > endEvent.getWidth()) {
										//	reached the end of the trace so break out of event processing
										break;
									}
								}
								step++;
							}
						}
					}
				}
			}
            
			// take the level at the marker of the first event that ends
			// before the next but one event starts
			double x = 0;
			// Checks only events 0, 2, 4 and so on. It stays 0 if none matches.
			for(int i = 0; i < events.length-2; i+=2) {
				if(events[i].getMarkerIndex() <= events[i+2].getWidth()) {
					x = UiUtils.roundTo(levels[events[i].getMarkerIndex()],3);
					break;
				}
			}
			
			currentTrace.setLinkLossStart(x);
			currentTrace.setLinkLossStop(startEvent.getLossDb());
			
			// HANDLE TRACE NOISE - IF THE INSTRUCTOR ALLOWS IT FOR THIS TRACE
			if (!virtualFibre.getPermissions().canRemoveTraceNoise() && !drawNoise) {
	        	  JLabel label = new JLabel("<html><body><tr><td>Draw Trace Noise has been set to off but this feature has been prohibited on this Virtual Fibre by the instructor. Draw Trace Noise has been set to ON.</td></tr></body></html>");
	        	  label.setPreferredSize(new Dimension(250, 100));
	      		  JOptionPane.showMessageDialog(null, label,
                       "Draw Trace Noise", JOptionPane.INFORMATION_MESSAGE);
	      		  drawNoise = true;
	          }
			
			if(drawNoise == true) {
			 //	vary the degree of noise with the pulse width
			 //	and reduce it as the averaging progresses
				double pWidthOffset = 0;
				int prog = TraceAcquisition.getProgress();
				
				// set the width offset for different pulse widths
				if(settings.getPulseWidth() == 5) {
					if(prog < 10) {
						// start at a standard offset
						pWidthOffset = .425;
						pWidthOffset += (prog * -0.01625);
					} else if(prog  < 30) {
						pWidthOffset = .2625;
						pWidthOffset += ((prog-10) * -0.008);
					} else if(prog  < 60) {
						pWidthOffset = .1025;
						pWidthOffset += ((prog-30) * -0.0019166666);
					} else {
						pWidthOffset = .045;
					}
				} else if(settings.getPulseWidth() == 10) {
					if(prog  < 10) {
						pWidthOffset = .245;
						pWidthOffset += (prog * -0.008);
					} else if(prog  < 30) {
						pWidthOffset = .165;
						pWidthOffset += ((prog-10) * -0.004719);
					} else if(prog  < 60) {
						pWidthOffset = .07062;
						pWidthOffset += ((prog-30) * -0.001620666);
					} else {
						pWidthOffset = .022;
					}
				} else if ( settings.getPulseWidth() < 200 ) {
					if(prog  < 10) {
						pWidthOffset = .0575;
						pWidthOffset += (prog * -0.00225);
					} else if(prog  < 30) {
						pWidthOffset = .035;
						pWidthOffset += ((prog-10) * -0.0011);
					} else {
						pWidthOffset = .013;
					}
				} else if ( settings.getPulseWidth() < 1000 ) {
					if(prog  < 30) {
						pWidthOffset = .00225;
						pWidthOffset += (prog * -0.000031666666);
					} else {
						pWidthOffset = .0013;
					}
				} else if ( settings.getPulseWidth() < 10000 ) {
					 pWidthOffset = .01;
				}
				
				double fibrePitch = pWidthOffset; 
			double y;
            int endTrace = ((pointCount -1) < endEvent.getPixelWidth()) ?
            		pointCount -1 : endEvent.getPixelWidth();
			
            for(int i = 0; i < endTrace; i++) {
                // Levels past the noise floor get noise across the whole noise range. Others get
                // noise that grows as they approach the floor.
                if(levels[i] > noiseFloor) {
                    y = (levels[i]+ (Math.random() * noiseRange));
                } else {
                    double nVal = noiseAmplitude(levels[i]);
                    y = levels[i] + (Math.random() * (fibrePitch + nVal));
                }
 
                // set the point in the buffer
                levels[i] = y;
                
  			 // Pulls anything pushed past maxLevel back to between the floor and maxLevel.
  			 if(levels[i] >  maxLevel) {
  				 levels[i] = noiseFloor + (Math.random() * noiseRange);
  			}
            }
            
            double noiseAmp = noiseAmplitude(startEvent.getLossDb());
            // store the noise level for the trace
            currentTrace.setEndNoise(UiUtils.roundTo(noiseAmp + fibrePitch,3));
			}
			
			// Fill up to the end of trace if not already there from a reflection
            fillRemaining();
            
            int intY;
            int[] ints = new int[levels.length];
            // Truncates toward zero, so 12.3456 becomes 12345.
            int min = intY = (int)(levels[0] * 1000);
            int max = intY;
            for (int i = 0; i < levels.length; i++) {
            	ints[i] = intY = (int)(levels[i] * 1000);
                if (intY < min) min = intY;
                if (intY > max) max = intY;
            }
            
            // set the range and fill the trace arrays
            // store the noise floor for scaling and print purposes
            currentTrace.setData(ints, min, max);
            currentTrace.setMaxPoints((int)TraceSettings.getCoarseOffset());
            
            TraceExporter.populateTrace(currentTrace);
         
			// repaint to make sure the lines are displayed
            TraceViewport.getPanel().getPlot().repaint();
		}
		
		
        /**
         * Sums quality and cleanliness times the span factor. Angled types divide each by 1.333
         * and have no 0.5 minimum. Ghosts halve the result and tail ends double it. For example
         * 0.2 + 0.1 with factor 1 on a non-angled type is raised to 0.5.
         */
        private static double eventLoss(ReflectiveEvent event) {
			double dB = 0;
			
			// angled events compensate for 1.333 angle refractions
		  if(event.getConnectorType().equals("Angled")) {
			dB+=((double)event.getQuality()/1.333);
	        dB+=((double)event.getCleanliness()/1.333);
			dB = dB*TraceSettings.getSpanFactor();
		  }else {
	        dB+=((double)event.getQuality());
	        dB+=((double)event.getCleanliness());
			dB = dB*TraceSettings.getSpanFactor();
	        // mimimum of 0.5dB
	        if(dB < 0.5) dB = 0.5;
		  }
		  
		  if(event instanceof GhostReflectiveEvent) {
				dB = dB/2;
			}
			if(event instanceof PonSplitTailEnd) {
				dB = dB*2;
			}
	        
			return dB;
		}
		

		
		/**
		 * The end is the start plus the gain factor in samples. The marker adds the mean of cleanliness
		 * and quality times that width, then pixelScale; non-reflective events get marker 0. For
		 * example start 100, gain 10, pixelScale 1 and spacing 0.5 give end 120, and a mean of 0.5
		 * gives marker 130.
		 */
		private static int[] eventIndexes(Event e) {
			int startPoint = e.getWidth();
			// get the end position for the event (start plus the gain factor translated to samples)
			int endPoint = startPoint  + (int)(offset*pixelScale/settings.getSampleSpacing()) ;
			int drawStart = 0;
            
			// if a reflective event then get the marker point past the end
			// compensating for the refraction effect
			if(e instanceof ReflectiveEvent)
            {
                double close = (((ReflectiveEvent)e).getCleanliness()+((ReflectiveEvent)e).getQuality())/2.0D;
				int closeOffset = (int)((endPoint-startPoint)*close);
				
				double pxOffset = closeOffset * pixelScale;
				
                drawStart= endPoint+(int)pxOffset;
            }
			return new int[] {endPoint, drawStart};
		}
		
		public static void setDrawNoise(boolean draw) {
			drawNoise = draw;
			
		}
		
		public static boolean isDrawNoise() {
			return drawNoise;
		}
		
		/**
		 * y1 is the distance from the level to the floor, and a level past the floor returns the
		 * full range. For example y1 9.5 gives about 0.0003, and y1 6.5 gives about 0.0089 after
		 * the 1.5 boost. The result is capped at noiseRange.
		 */
		private static double noiseAmplitude(double y) {
	        double y1 = noiseFloor -y; 
	        if(y1 < 0) {
	    		return noiseRange;
	    	} else {
	    		double amp = Math.exp(9.5 - y1)/3400.0;
	    		if(y1 <=6.5) amp = amp*1.5;
	    		if(amp > noiseRange) return (noiseRange);
	    		else return (amp);
	    	}
		}
        
    	/*
    	 * Fill up to the end of trace if not already there from a reflection
         * either with a flat line below the end event or with noise
    	 */
        private static void fillRemaining() {
	    	int start = endEvent.getPixelWidth();

	    	if(start < pointCount) {
	    		if(!drawNoise) {
					// draw a flat line 2 dB below the end event level
					double val = endEvent.getLossDb()+2;
					Arrays.fill(levels, start, pointCount, val);
				}
	    		else {
					for (int i = start; i < pointCount; i++) {
						levels[i] = noiseFloor +(Math.random() * noiseRange);
					}
	    		}
	    	}
        }

}
