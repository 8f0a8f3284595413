// Stand-in for the Adobe AIR runtime's FRETypeMismatchException: a getter asked for another type.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
	public FRETypeMismatchException(String message) {
		super(message);
	}
}
