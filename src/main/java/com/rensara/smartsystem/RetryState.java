package com.rensara.smartsystem;

public class RetryState {
	  int count = 0;
	  long firstTime = 0;
	  long lastTime = 0;

	  public void reset() {
	    this.count = 0;
	    this.firstTime = 0;
	    this.lastTime = 0;
	  }
	}
