// Stands in for the game's ServerInfo (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_485 {
    public String field_1687;

    public class_485(String address) { field_1687 = address; }
}
