// Stand-in for the host (not the real game): java agent and Mixin service that apply mixin configs in a plain JVM.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/** Agent arguments, comma-separated: mixin config names, and SERVER (default) or CLIENT for the side. */
public class MixinAgent extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static MixinAgent service;
    private IConsumer<Phase> phases;
    private IMixinTransformerFactory factory;

    public MixinAgent() { service = this; }

    public static void premain(String args, Instrumentation inst) throws Exception {
        System.setProperty("mixin.service", MixinAgent.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.Side side = MixinEnvironment.Side.SERVER;
        for (String arg : args == null ? new String[0] : args.split(",")) {
            if (arg.equals("SERVER") || arg.equals("CLIENT")) side = MixinEnvironment.Side.valueOf(arg);
            else if (!arg.isBlank()) Mixins.addConfiguration(arg.trim());
        }
        MixinEnvironment.getDefaultEnvironment().setSide(side);
        service.phases.accept(Phase.INIT);
        service.phases.accept(Phase.DEFAULT);
        IMixinTransformer transformer = service.factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || loader == null) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    t.printStackTrace();
                    return new byte[]{0};
                }
            }
        });
    }

    @Override
    public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        this.phases = phaseConsumer;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory f) factory = f;
        super.offer(internal);
    }

    @Override
    protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    @Override
    public String getName() { return "StandIn"; }

    @Override
    public boolean isValid() { return true; }

    @Override
    public IClassProvider getClassProvider() { return this; }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() { return this; }

    @Override
    public ITransformerProvider getTransformerProvider() { return null; }

    @Override
    public IClassTracker getClassTracker() { return null; }

    @Override
    public IMixinAuditTrail getAuditTrail() { return null; }

    @Override
    public Collection<String> getPlatformAgents() { return List.of(); }

    @Override
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    @Override
    public InputStream getResourceAsStream(String name) { return ClassLoader.getSystemResourceAsStream(name); }

    @Override
    public URL[] getClassPath() { return new URL[0]; }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        // runTransformers is dropped here, so the node always comes from the class file as it lies
        // on the class path and never passes through transformers.
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, flags);
            return node;
        }
    }
}
