package dev.prisafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * fabric.mod.json names the mixin config; every mixin it lists exists, and every method, field and
 * call its injectors name resolves, through the hand-written refmap, to a member of the game.
 */
class FabricMixinConfigTest {
    private static JsonObject json(String resource) throws Exception {
        try (InputStream in = FabricMixinConfigTest.class.getResourceAsStream("/" + resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static List<Object> values(AnnotationNode annotation, String key) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2)
            if (annotation.values.get(i).equals(key)) {
                Object value = annotation.values.get(i + 1);
                if (value instanceof List<?> list) out.addAll(list); else out.add(value);
            }
        return out;
    }

    /** Finds "Lowner;name(desc)", "name(desc)", "name:desc" or a bare method name in the class, its parents or the named owner. */
    private static boolean resolves(Class<?> target, String reference) throws Exception {
        if (reference.startsWith("L")) {
            target = Class.forName(reference.substring(1, reference.indexOf(';')).replace('/', '.'), false, FabricMixinConfigTest.class.getClassLoader());
            reference = reference.substring(reference.indexOf(';') + 1);
        }
        int paren = reference.indexOf('('), colon = reference.indexOf(':');
        String name = reference.substring(0, paren >= 0 ? paren : colon >= 0 ? colon : reference.length());
        for (Class<?> type = target; type != null; type = type.getSuperclass()) {
            if (colon >= 0) {
                for (Field field : type.getDeclaredFields())
                    if (field.getName().equals(name) && Type.getDescriptor(field.getType()).equals(reference.substring(colon + 1))) return true;
            } else for (Method method : type.getDeclaredMethods())
                if (method.getName().equals(name) && (paren < 0 || Type.getMethodDescriptor(method).equals(reference.substring(paren)))) return true;
        }
        return false;
    }

    @Test
    void everyListedMixinNamesMembersTheGameHas() throws Exception {
        JsonObject mod = json("fabric.mod.json");
        JsonObject config = json(mod.getAsJsonArray("mixins").get(0).getAsString());
        JsonObject refmap = json(config.get("refmap").getAsString()).getAsJsonObject("mappings");
        String pkg = config.get("package").getAsString().replace('.', '/') + "/";
        int checked = 0;
        for (JsonElement listed : config.getAsJsonArray("client")) {
            ClassNode node = new ClassNode();
            try (InputStream in = getClass().getResourceAsStream("/" + pkg + listed.getAsString() + ".class")) {
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            List<AnnotationNode> own = new ArrayList<>(node.invisibleAnnotations == null ? List.of() : node.invisibleAnnotations);
            if (node.visibleAnnotations != null) own.addAll(node.visibleAnnotations);
            Type mixin = (Type) own.stream().filter(a -> a.desc.endsWith("/Mixin;")).map(a -> values(a, "value").get(0)).findFirst().orElseThrow();
            Class<?> target = Class.forName(mixin.getClassName(), false, getClass().getClassLoader());
            JsonObject refs = refmap.has(node.name) ? refmap.getAsJsonObject(node.name) : new JsonObject();
            for (MethodNode method : node.methods) {
                List<AnnotationNode> annotations = new ArrayList<>();
                if (method.invisibleAnnotations != null) annotations.addAll(method.invisibleAnnotations);
                if (method.visibleAnnotations != null) annotations.addAll(method.visibleAnnotations);
                for (AnnotationNode annotation : annotations) {
                    List<String> names = new ArrayList<>();
                    if (annotation.desc.matches(".*/(Accessor|Invoker);")) names.add((String) values(annotation, "value").get(0));
                    for (Object each : values(annotation, "method")) names.add((String) each);
                    for (Object at : values(annotation, "at")) {
                        AnnotationNode point = (AnnotationNode) at;
                        if (!values(point, "target").isEmpty() && !values(point, "remap").contains(false)) names.add((String) values(point, "target").get(0));
                    }
                    for (String name : names) {
                        String reference = refs.has(name) ? refs.get(name).getAsString() : name;
                        assertTrue(resolves(target, reference), listed + ": " + name + " -> " + reference);
                        checked++;
                    }
                }
            }
        }
        assertEquals(51, checked);
    }
}
