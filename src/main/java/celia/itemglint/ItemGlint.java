/*
 * Client entrypoint for the mod. It holds the logger the other classes write to, and at client
 * start it calls HeldItemOutlineFirstPersonCompat.initializeForDiagnostics once.
 */
package celia.itemglint;

import celia.itemglint.client.HeldItemOutlineFirstPersonCompat;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class ItemGlint implements ClientModInitializer {
	public static final Logger LOGGER = LoggerFactory.getLogger("itemglint");

	@Override
	public void onInitializeClient() {
		HeldItemOutlineFirstPersonCompat.initializeForDiagnostics();
	}
}
