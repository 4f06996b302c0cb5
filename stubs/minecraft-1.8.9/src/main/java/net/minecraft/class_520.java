// Stands in for the game's BufferBuilder (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_520 {

}
