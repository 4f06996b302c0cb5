// Stand-in for the chat colours.
package net.minecraft;

public enum ChatFormatting { GREEN, BLUE, GRAY, AQUA, WHITE }
