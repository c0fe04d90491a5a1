// Stand-in for Minecraft's chat colours: the ones the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GOLD, YELLOW, GREEN, AQUA
}
