// Stand-in for Minecraft's level; the dedicated server only has server-side levels.
package net.minecraft.world.level;

public class Level {
    public boolean isClientSide() {
        return false;
    }
}
