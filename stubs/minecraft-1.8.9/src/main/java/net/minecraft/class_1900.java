// Stands in for the game's SoundInstance (1.8.9, Fabric intermediary name).
package net.minecraft;

public interface class_1900 {

}
