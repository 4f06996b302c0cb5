// Stands in for the game's TrackedData of later versions (absent in 1.8.9); kept so PlayerPartsAccessor compiles.
package net.minecraft;

public class class_2921<T> {
}
