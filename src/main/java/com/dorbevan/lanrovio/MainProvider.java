package com.dorbevan.lanrovio;

import com.dorbevan.annotation.Provider;
import com.dorbevan.macore.MaProvider;

/**
 * Registers this provider as "main" in the com.dorbevan.lite process.
 */
@Provider(processName = "com.dorbevan.lite")
public class MainProvider extends MaProvider {

	@Override
	protected String getName() {
		return "main";
	}
	
}
