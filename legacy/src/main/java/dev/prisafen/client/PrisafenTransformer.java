/*
 * Rewrites the bytecode of EntityRenderer as classes load, so every static gluPerspective call
 * with four float arguments goes to PrisafenRatio instead. All other classes pass through
 * unchanged. Only the call's owner changes, so PrisafenRatio must declare a static
 * gluPerspective(float, float, float, float) returning void, or the call fails when it is linked.
 */
package dev.prisafen.client;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class PrisafenTransformer implements IClassTransformer {
    @Override
    public byte[] transform(String name, String transformedName, byte[] code) {
        // Null input and every other class are returned unchanged.
        if (code == null || !"net.minecraft.client.renderer.EntityRenderer".equals(transformedName)) {
            return code;
        }
        try {
            ClassReader reader = new ClassReader(code);
            // Linking the writer to the reader lets methods the visitor does not change be copied
            // as they are; flags 0 means frames and stack sizes are kept, which still hold because
            // the descriptor stays the same.
            ClassWriter writer = new ClassWriter(reader, 0);
            reader.accept(new ClassVisitor(Opcodes.ASM5, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String method, String description,
                                                 String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM5,
                            super.visitMethod(access, method, description, signature, exceptions)) {
                        // Redirect static gluPerspective calls to PrisafenRatio
                        @Override
                        public void visitMethodInsn(int opcode, String owner, String called,
                                                    String type, boolean isInterface) {
                            // The call must be static and match both the name and the exact
                            // (FFFF)V descriptor; other overloads and instance calls keep their
                            // owner.
                            boolean perspective = opcode == Opcodes.INVOKESTATIC
                                    && "gluPerspective".equals(called)
                                    && "(FFFF)V".equals(type);
                            super.visitMethodInsn(opcode,
                                    perspective ? "dev/prisafen/client/PrisafenRatio" : owner,
                                    called, type, isInterface);
                        }
                    };
                }
            }, 0);
            // The rewritten class replaces the original bytes for this load.
            return writer.toByteArray();
        } catch (RuntimeException error) {
            System.out.println("[PRISAFEN] Visual Ratio is unavailable: " + error);
            // If ASM throws, the unmodified class is returned, so the game still loads without the
            // redirect.
            return code;
        }
    }
}
