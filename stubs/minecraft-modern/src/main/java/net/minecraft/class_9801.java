// Stand-in for built vertex data (intermediary name): the colour of each vertex.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_9801 {
    public final List<Integer> colors = new ArrayList<>();
}
