// Stand-in for the buffered vertex source (intermediary name).
package net.minecraft;

public class class_4597 {
    public static class class_4598 extends class_4597 {
        public void method_22993() { }
    }
}
