/*
 * A mutable holder for two strings. Both start as "" rather than null, so the getters never return
 * null unless a setter is given null.
 */
package com.rensara.smartsystem;

public class TextPair {
	String first = "";
	String second = "";
	
	public void setFirst(String c) {
		this.first = c;
	}
	
	public void setSecond(String c) {
	    this.second = c;
	}
	
	public String getFirst() {
		return this.first;
	}
	
	public String getSecond() {
		return this.second;
	}
}
