package com.rensara.smartsystem;

public interface CountCallback {
	public void onResult(boolean hasAds, int count);
}
