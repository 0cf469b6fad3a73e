/*
 * Checks the mod's wiring: the client entrypoint named in fabric.mod.json starts and is an
 * ItemGlint, and itemglint.mixins.json lists exactly four client mixins, each loadable under that
 * file's package value.
 */
package celia.itemglint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import example.ItemGlintExample;

import java.util.List;

import org.junit.jupiter.api.Test;

class ItemGlintTest {
	@Test
	void startsTheNamedEntrypointAndEveryListedMixinIsAClassInItsPackage() throws Exception {
		assertInstanceOf(ItemGlint.class, ItemGlintExample.start());

		String mixinPackage = ItemGlintExample.listed("itemglint.mixins.json", "package").get(0);
		List<String> mixins = ItemGlintExample.listed("itemglint.mixins.json", "client");
		assertEquals(4, mixins.size());
		for (String mixin : mixins) {
			assertNotNull(Class.forName(mixinPackage + "." + mixin));
		}
	}
}
