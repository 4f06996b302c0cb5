// Stand-in for built vertex data (intermediary name).
package net.minecraft;

public class class_9801 {
}
