/*
 * Holds the settings and results of one trace acquisition as plain fields, each written and read
 * through its own final setter and getter. Defaults come from two places: string fields and the
 * pulse width and wavelength are set where they are declared, and the other fields are set in the
 * body of each constructor. Setters store arrays by reference and getters hand the stored array
 * back, so callers share the data rather than get copies. Subclasses write samples and
 * calibrationTime directly because both are protected. The copy constructor rebuilds only the
 * traces array element by element and shares every other array with its source.
 */
package au.com.pridero.otdr.trace;

import au.com.pridero.otdr.errorreport.TraceExporter;

/**
 * Being abstract, only subclasses are instantiated; because it declares Cloneable, a subclass may
 * call Object.clone and get a field-by-field shallow copy without CloneNotSupportedException.
 */
public abstract class TraceSettings implements Cloneable {
	/**
	 * String fields start as a single space rather than null, except language, mode, distanceUnit
	 * and samplingMode, which start with short codes; a getter returns null only if a caller has
	 * set null.
	 */
	private String language = "EN";
	private String operator = " ";
	private String fiberId = " ";
	private String cableId = " ";
	private String location = " ";
	private String site = " ";
	private String mode = "BC";
	private String customer = " ";
	private String technician = " ";
	/**
	 * samples has no setter or getter in this class; it starts null and is assigned only by
	 * subclasses or by the copy constructor.
	 */
	protected int[] samples;
	/**
	 * These two defaults come from the declaration and neither constructor body resets them, so
	 * the copy constructor keeps them only if other still held them.
	 */
	private int pulseWidth = 652;
	private int wavelength = 1310;
	private long offset = 0L;
	/**
	 * Protected, so subclasses can write it directly as well as through setCalibrationTime.
	 */
	protected long calibrationTime = 0L;
	private String fiberType = " ";
	private String connector = " ";
	private String splice = " ";
	private String notes = " ";
	private String comment = " ";
	private String tester = " ";
	private String customerRef = " ";
	private String distanceUnit = "km";
	private String samplingMode = "ST";
	/**
	 * This field and the ones after it get their starting values inside both constructors, not
	 * here; the two blocks of assignments are identical and a changed default must be changed in
	 * both.
	 */
	private long acquiredAt;
	private long startDistance;
	private long endDistance;
	private long lossThreshold;
	private long reflectanceThreshold;
	private long resolution;
	private long[] distances;
	/**
	 * losses, averages, threshold, trigger, ticks, revision and histogram can be set but have no
	 * getter here, and being private they are not visible to subclasses either.
	 */
	private long[] losses;
	private long sampleRate;
	private long gain;
	/**
	 * Starts as a four-slot array of zeros rather than an empty one, so indexes 0 to 3 can be read
	 * before any setCoefficients call.
	 */
	private long[] coefficients;
	private int calibrationWavelength;
	private int averages;
	private int[] markers;
	private int range;
	private int threshold;
	private int maxPoints;
	private int pulseCount;
	private int attenuation;
	private int smoothing;
	private int maxLength;
	private int minLength;
	private int trigger;
	private int iterations;
	private long startLoss;
	private long endLoss;
	private long spliceLoss;
	private long connLoss;
	private long reflLoss;
	/**
	 * Stays null until setTraces is called; the copy constructor tests for that null before
	 * copying elements.
	 */
	private TraceExporter[] traces;
	private long serial;
	private long[] ticks;
	private int revision;
	private int[] alarms;
	/**
	 * The default has zero rows, so histogram.length is 0 and there is no row to index.
	 */
	private int[][] histogram;

	public final void setLanguage(final String value) {
		this.language = value;
	}

	public final void setOperator(final String value) {
		this.operator = value;
	}

	public final void setFiberId(final String value) {
		this.fiberId = value;
	}

	/**
	 * Stores any int as given; no range check is made.
	 */
	public final void setPulseWidth(final int value) {
		this.pulseWidth = value;
	}

	public final void setWavelength(final int value) {
		this.wavelength = value;
	}

	public final void setCableId(final String value) {
		this.cableId = value;
	}

	public final void setLocation(final String value) {
		this.location = value;
	}

	public final void setSite(final String value) {
		this.site = value;
	}

	public final void setMode(final String value) {
		this.mode = value;
	}

	public final void setOffset(final long value) {
		this.offset = value;
	}

	public final void setCalibrationTime(final long value) {
		this.calibrationTime = value;
	}

	public final void setCustomer(final String value) {
		this.customer = value;
	}

	public final void setTechnician(final String value) {
		this.technician = value;
	}

	public final void setFiberType(final String value) {
		this.fiberType = value;
	}

	public final void setConnector(final String value) {
		this.connector = value;
	}

	public final void setSplice(final String value) {
		this.splice = value;
	}

	public final void setNotes(final String value) {
		this.notes = value;
	}

	public final void setComment(final String value) {
		this.comment = value;
	}

	public final void setTester(final String value) {
		this.tester = value;
	}

	public final void setCustomerRef(final String value) {
		this.customerRef = value;
	}

	public final void setAcquiredAt(final long value) {
		this.acquiredAt = value;
	}

	public final void setDistanceUnit(final String value) {
		this.distanceUnit = value;
	}

	public final void setCalibrationWavelength(final int value) {
		this.calibrationWavelength = value;
	}

	public final void setStartDistance(final long value) {
		this.startDistance = value;
	}

	public final void setEndDistance(final long value) {
		this.endDistance = value;
	}

	public final void setAverages(final int value) {
		this.averages = value;
	}

	/**
	 * Stores the caller's array itself, so later writes to that array through the caller's
	 * reference show in this object.
	 */
	public final void setMarkers(final int[] value) {
		this.markers = value;
	}

	/**
	 * Same sharing as setMarkers: the array is kept, not copied.
	 */
	public final void setDistances(final long[] value) {
		this.distances = value;
	}

	public final void setLosses(final long[] value) {
		this.losses = value;
	}

	public final void setSampleRate(final long value) {
		this.sampleRate = value;
	}

	public final void setRange(final int value) {
		this.range = value;
	}

	public final void setGain(final long value) {
		this.gain = value;
	}

	public final void setThreshold(final int value) {
		this.threshold = value;
	}

	public final void setLossThreshold(final long value) {
		this.lossThreshold = value;
	}

	public final void setReflectanceThreshold(final long value) {
		this.reflectanceThreshold = value;
	}

	public final void setResolution(final long value) {
		this.resolution = value;
	}

	public final void setMaxPoints(final int value) {
		this.maxPoints = value;
	}

	public final void setPulseCount(final int value) {
		this.pulseCount = value;
	}

	public final void setAttenuation(final int value) {
		this.attenuation = value;
	}

	public final void setSmoothing(final int value) {
		this.smoothing = value;
	}

	public final void setMaxLength(final int value) {
		this.maxLength = value;
	}

	public final void setMinLength(final int value) {
		this.minLength = value;
	}

	public final void setSamplingMode(final String value) {
		this.samplingMode = value;
	}

	/**
	 * Replaces the four-slot default outright; a shorter or longer array is accepted as is.
	 */
	public final void setCoefficients(final long[] value) {
		this.coefficients = value;
	}

	public final void setTrigger(final int value) {
		this.trigger = value;
	}

	/**
	 * Whatever array is stored here is the one the copy constructor rebuilds element by element,
	 * unlike every other array field.
	 */
	public final void setTraces(final TraceExporter[] value) {
		this.traces = value;
	}

	public final void setStartLoss(final long value) {
		this.startLoss = value;
	}

	public final void setEndLoss(final long value) {
		this.endLoss = value;
	}

	public final void setSpliceLoss(final long value) {
		this.spliceLoss = value;
	}

	public final void setIterations(final int value) {
		this.iterations = value;
	}

	public final void setConnLoss(final long value) {
		this.connLoss = value;
	}

	public final void setReflLoss(final long value) {
		this.reflLoss = value;
	}

	public final void setSerial(final long value) {
		this.serial = value;
	}

	public final void setRevision(final int value) {
		this.revision = value;
	}

	public final void setTicks(final long[] value) {
		this.ticks = value;
	}

	public final void setAlarms(final int[] value) {
		this.alarms = value;
	}

	/**
	 * Keeps the outer array and its rows by reference, so rows changed by the caller change here
	 * too.
	 */
	public final void setHistogram(final int[][] value) {
		this.histogram = value;
	}

	public final String getLanguage() {
		return this.language;
	}

	public final String getOperator() {
		return this.operator;
	}

	public final String getFiberId() {
		return this.fiberId;
	}

	public final int getPulseWidth() {
		return this.pulseWidth;
	}

	public final int getWavelength() {
		return this.wavelength;
	}

	public final String getCableId() {
		return this.cableId;
	}

	public final String getLocation() {
		return this.location;
	}

	public final String getSite() {
		return this.site;
	}

	public final String getMode() {
		return this.mode;
	}

	public final long getOffset() {
		return this.offset;
	}

	public final long getCalibrationTime() {
		return this.calibrationTime;
	}

	public final String getCustomer() {
		return this.customer;
	}

	public final String getTechnician() {
		return this.technician;
	}

	public final String getFiberType() {
		return this.fiberType;
	}

	public final String getConnector() {
		return this.connector;
	}

	public final String getSplice() {
		return this.splice;
	}

	public final String getNotes() {
		return this.notes;
	}

	public final String getComment() {
		return this.comment;
	}

	public final String getTester() {
		return this.tester;
	}

	public final String getCustomerRef() {
		return this.customerRef;
	}

	public final long getAcquiredAt() {
		return this.acquiredAt;
	}

	public final String getDistanceUnit() {
		return this.distanceUnit;
	}

	public final int getCalibrationWavelength() {
		return this.calibrationWavelength;
	}

	public final long getStartDistance() {
		return this.startDistance;
	}

	public final long getEndDistance() {
		return this.endDistance;
	}

	/**
	 * Returns the stored array, or null if markers was never set, so callers must check for null
	 * before reading length.
	 */
	public final int[] getMarkers() {
		return this.markers;
	}

	/**
	 * Returns the live array, so a write to one of its elements changes this object's distances.
	 */
	public final long[] getDistances() {
		return this.distances;
	}

	public final long getSampleRate() {
		return this.sampleRate;
	}

	public final int getRange() {
		return this.range;
	}

	public final long getGain() {
		return this.gain;
	}

	public final long getLossThreshold() {
		return this.lossThreshold;
	}

	public final long getReflectanceThreshold() {
		return this.reflectanceThreshold;
	}

	public final long getResolution() {
		return this.resolution;
	}

	public final int getMaxPoints() {
		return this.maxPoints;
	}

	public final int getPulseCount() {
		return this.pulseCount;
	}

	public final int getAttenuation() {
		return this.attenuation;
	}

	public final int getSmoothing() {
		return this.smoothing;
	}

	public final int getMaxLength() {
		return this.maxLength;
	}

	public final int getMinLength() {
		return this.minLength;
	}

	public final String getSamplingMode() {
		return this.samplingMode;
	}

	/**
	 * Returns the live array; with the default that is four zeros, not null.
	 */
	public final long[] getCoefficients() {
		return this.coefficients;
	}

	/**
	 * Returns the stored array or null; elements are shared with the caller, not copied.
	 */
	public final TraceExporter[] getTraces() {
		return this.traces;
	}

	public final long getStartLoss() {
		return this.startLoss;
	}

	public final long getEndLoss() {
		return this.endLoss;
	}

	public final long getSpliceLoss() {
		return this.spliceLoss;
	}

	public final int getIterations() {
		return this.iterations;
	}

	public final long getConnLoss() {
		return this.connLoss;
	}

	public final long getReflLoss() {
		return this.reflLoss;
	}

	public final long getSerial() {
		return this.serial;
	}

	/**
	 * Never null unless a caller set null, since the constructors start it as an empty array.
	 */
	public final int[] getAlarms() {
		return this.alarms;
	}

	/**
	 * Markers, traces and samples keep no default and stay null.
	 */
	public TraceSettings() {
		super();
		// Time of construction in milliseconds since the epoch, so two objects built at different
		// moments differ here even if every other field is equal.
		this.acquiredAt = System.currentTimeMillis();
		this.startDistance = 0L;
		this.endDistance = 0L;
		this.lossThreshold = 0L;
		this.reflectanceThreshold = 0L;
		this.resolution = 0L;
		// Empty arrays rather than null let callers read length and loop without a null check.
		this.distances = new long[0];
		this.losses = new long[0];
		this.sampleRate = 147000L;
		this.gain = 0L;
		// Four zero slots, the same default the copy constructor starts from.
		this.coefficients = new long[4];
		this.calibrationWavelength = 1310;
		this.averages = 0;
		// Range, the point and length limits, pulse count and smoothing get fixed starting values
		// that a setter may replace later.
		this.range = 800;
		this.threshold = 0;
		this.maxPoints = 65535;
		this.pulseCount = 1000;
		this.attenuation = 0;
		this.smoothing = 200;
		this.maxLength = 40000;
		this.minLength = 3000;
		this.trigger = 0;
		this.iterations = 0;
		this.startLoss = 0L;
		this.endLoss = 0L;
		this.spliceLoss = 0L;
		this.connLoss = 0L;
		this.reflLoss = 0L;
		this.serial = 0L;
		this.ticks = new long[0];
		this.revision = 0;
		this.alarms = new int[0];
		// An empty outer array, so histogram.length is 0 until setHistogram supplies rows.
		this.histogram = new int[0][0];
	}

	/**
	 * Starts from the same defaults as the no-argument constructor, then overwrites every field
	 * from other. So acquiredAt ends up as other's time, not the time of the copy. Other must be
	 * non-null; traces that other never set stay null in the copy.
	 */
	public TraceSettings(final TraceSettings other) {
		super();
		// This clock reading is temporary: acquiredAt is overwritten from other further down, so
		// the copy never keeps its own construction time.
		this.acquiredAt = System.currentTimeMillis();
		this.startDistance = 0L;
		this.endDistance = 0L;
		this.lossThreshold = 0L;
		this.reflectanceThreshold = 0L;
		this.resolution = 0L;
		this.distances = new long[0];
		this.losses = new long[0];
		this.sampleRate = 147000L;
		this.gain = 0L;
		this.coefficients = new long[4];
		this.calibrationWavelength = 1310;
		this.averages = 0;
		this.range = 800;
		this.threshold = 0;
		this.maxPoints = 65535;
		this.pulseCount = 1000;
		this.attenuation = 0;
		this.smoothing = 200;
		this.maxLength = 40000;
		this.minLength = 3000;
		this.trigger = 0;
		this.iterations = 0;
		this.startLoss = 0L;
		this.endLoss = 0L;
		this.spliceLoss = 0L;
		this.connLoss = 0L;
		this.reflLoss = 0L;
		this.serial = 0L;
		this.ticks = new long[0];
		this.revision = 0;
		this.alarms = new int[0];
		this.histogram = new int[0][0];
		// A null other throws NullPointerException here, after the defaults are set; the
		// constructor does not return, so no half-filled object reaches the caller.
		this.language = other.language;
		this.operator = other.operator;
		this.fiberId = other.fiberId;
		this.cableId = other.cableId;
		this.location = other.location;
		this.site = other.site;
		this.mode = other.mode;
		this.customer = other.customer;
		this.technician = other.technician;
		// These two overwrite the declaration defaults with whatever other holds.
		this.pulseWidth = other.pulseWidth;
		this.wavelength = other.wavelength;
		this.offset = other.offset;
		this.calibrationTime = other.calibrationTime;
		this.fiberType = other.fiberType;
		this.connector = other.connector;
		this.splice = other.splice;
		this.notes = other.notes;
		this.comment = other.comment;
		this.tester = other.tester;
		this.customerRef = other.customerRef;
		this.distanceUnit = other.distanceUnit;
		this.samplingMode = other.samplingMode;
		// This is where the clock value set above is replaced by other's acquisition time.
		this.acquiredAt = other.acquiredAt;
		this.startDistance = other.startDistance;
		this.endDistance = other.endDistance;
		this.lossThreshold = other.lossThreshold;
		this.reflectanceThreshold = other.reflectanceThreshold;
		this.resolution = other.resolution;
		// From here on array fields are assigned by reference; with distances shared, setting an
		// element through either object's getDistances array changes both.
		this.distances = other.distances;
		this.losses = other.losses;
		this.sampleRate = other.sampleRate;
		this.gain = other.gain;
		this.coefficients = other.coefficients;
		this.calibrationWavelength = other.calibrationWavelength;
		this.averages = other.averages;
		// markers is shared like the other arrays and is null in the copy when it was null in
		// other.
		this.markers = other.markers;
		this.range = other.range;
		this.threshold = other.threshold;
		this.maxPoints = other.maxPoints;
		this.pulseCount = other.pulseCount;
		this.attenuation = other.attenuation;
		this.smoothing = other.smoothing;
		this.maxLength = other.maxLength;
		this.minLength = other.minLength;
		this.trigger = other.trigger;
		this.iterations = other.iterations;
		this.startLoss = other.startLoss;
		this.endLoss = other.endLoss;
		this.spliceLoss = other.spliceLoss;
		this.connLoss = other.connLoss;
		this.reflLoss = other.reflLoss;
		// The traces array, if set, is always new and each element is rebuilt through the
		// TraceExporter copy constructor. Every other array is shared with other, so changing an
		// element in either object shows in both.
		this.traces = other.traces == null ? null : new TraceExporter[other.traces.length];

		// Traces are copied one by one; the other arrays are shared.
		for (int i = 0; this.traces != null && i < other.traces.length; ++i) {
			// other.traces is read only while this.traces is non-null, which the loop test
			// guarantees; for three traces in other the copy gets a new three-slot array holding
			// three new TraceExporter objects.
			this.traces[i] = new TraceExporter(other.traces[i]);
		}

		this.serial = other.serial;
		this.ticks = other.ticks;
		this.revision = other.revision;
		this.alarms = other.alarms;
		this.histogram = other.histogram;
		// Assigned last; a subclass copy constructor that calls this one finds samples already set
		// and shared with other.
		this.samples = other.samples;
	}
}
