// Stands in for the game's BiDefaultedRegistry (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1940 extends class_1943 {
}
