/*
 * Checks that the loading plugin names exactly one transformer class and that this transformer
 * reroutes EntityRenderer's gluPerspective calls. perspectiveOwners scans a class's bytecode with
 * ASM and lists the owner of each gluPerspective call. The test compares that list before and
 * after transform: Project in the bytes read from the classpath, PrisafenRatio afterwards. The
 * transformer is built by reflection from the returned class name through its no-argument
 * constructor.
 */
package dev.prisafen.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.launchwrapper.IClassTransformer;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/** Visual ratio: the loading plugin Forge finds in the manifest hands over the transformer that reroutes the camera projection. */
class ForgeLoadingPluginTest {
    /**
     * Collects the internal owner name of every call named gluPerspective, in visit order, across
     * all methods; matching is by name alone, so the descriptor plays no part.
     */
    private static List<String> perspectiveOwners(byte[] code) {
        List<String> owners = new ArrayList<>();
        // Flag 0 reads the class in full; only method call instructions are looked at.
        new ClassReader(code).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String called, String type, boolean isInterface) {
                        if (called.equals("gluPerspective")) owners.add(owner);
                    }
                };
            }
        }, 0);
        return owners;
    }

    @Test
    void pluginTransformerSendsEntityRendererPerspectiveToPrisafenRatio() throws Exception {
        String[] names = new PrisafenLoadingPlugin().getASMTransformerClass();
        assertEquals(1, names.length);
        IClassTransformer transformer = (IClassTransformer) Class.forName(names[0]).getConstructor().newInstance();
        byte[] code;
        // A bare resource name resolves beside EntityRenderer in its own package, so this reads
        // that class's own bytes.
        try (InputStream input = EntityRenderer.class.getResourceAsStream("EntityRenderer.class")) {
            code = input.readAllBytes();
        }
        assertEquals(List.of("org/lwjgl/util/glu/Project"), perspectiveOwners(code));
        String name = EntityRenderer.class.getName();
        // The same name is passed as both arguments here, while the pass-through check below gives
        // a differing pair.
        assertEquals(List.of("dev/prisafen/client/PrisafenRatio"), perspectiveOwners(transformer.transform(name, name, code)));
        // Other classes, and a class that is not there, pass through as they are.
        assertArrayEquals(code, transformer.transform("other", "net.minecraft.client.renderer.ItemRenderer", code));
        assertNull(transformer.transform(name, name, null));
    }
}
