// Stands in for the game's BaseFrustum (1.8.9, Fabric intermediary name).
package net.minecraft;

public abstract class class_539 {
}
