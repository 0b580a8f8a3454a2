// Stand-in (stubs/): the served StringFog artifact has no static decrypt(String). The app's strings stay
// hidden: this returns its argument unchanged and decodes nothing.
package com.github.megatronking.stringfog.xor;

public final class StringFogImpl {
	public static String decrypt(String data) {
		return data;
	}
}
