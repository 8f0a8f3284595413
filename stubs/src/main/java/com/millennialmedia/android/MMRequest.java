// Stand-in for Millennial Media's MMRequest: the targeting of a request (none is set here).
package com.millennialmedia.android;

public class MMRequest {
}
