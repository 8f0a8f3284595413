// Stand-in for the Adobe AIR runtime's FREObject: it holds one value, and each getter throws
// FRETypeMismatchException when the value is of another type.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	protected FREObject(Object value) {
		this.value = value;
	}

	/**
	 * Never throws FREWrongThreadException here, on any thread, unlike AIR, which throws it when
	 * called outside the runtime's calling thread.
	 */
	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(double value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	private <T> T get(Class<T> type) throws FRETypeMismatchException {
		if (!type.isInstance(value)) {
			throw new FRETypeMismatchException("not a " + type.getSimpleName() + ": " + value);
		}
		return type.cast(value);
	}

	public String getAsString() throws FRETypeMismatchException {
		return get(String.class);
	}

	public boolean getAsBool() throws FRETypeMismatchException {
		return get(Boolean.class);
	}

	public int getAsInt() throws FRETypeMismatchException {
		return get(Integer.class);
	}

	public double getAsDouble() throws FRETypeMismatchException {
		if (value instanceof Integer) {
			return (Integer) value;
		}
		return get(Double.class);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
