/*
 * Holds a request's status code and start and end times; reset sets all three back to zero.
 */
package com.rensara.smartsystem;

public class RequestStats {
	  int statusCode = 0;
	  long startTime = 0;
	  long endTime = 0;

	  public void reset() {
	    this.statusCode = 0;
	    this.startTime = 0;
	    this.endTime = 0;
	  }
	}
