package com.dalberia.bobble;

public final class BuildConfig {
	  // Set to true when building a debug version
	  // This is a constant so the compiler can remove debug-only code in a release build
	  public final static boolean DEBUG = false;
	}
