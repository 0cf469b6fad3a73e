// Stand-in for Fabric Loader: a mod is loaded when its id is in the system property fabric.mods (comma-separated).
package net.fabricmc.loader.api;

import java.util.Arrays;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public boolean isModLoaded(String id) {
		return Arrays.asList(System.getProperty("fabric.mods", "").split(",")).contains(id);
	}
}
