// Stand-in for Mixin's @Pseudo.
package org.spongepowered.asm.mixin;

public @interface Pseudo {
}
