// Stand-in for the Fabric loader's mixin bootstrap: sets sponge-mixin up outside any launcher (plain host code, not Fabric's).
package host;

import java.lang.reflect.Method;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Once per JVM: bootstraps sponge-mixin on the CLIENT side (both sides run here) with the given configs. */
public final class MixinSetup {
    private static IMixinTransformer transformer;
    private static List<String> configs;

    private MixinSetup() {}

    public static synchronized void init(List<String> mixinConfigs) {
        if (transformer != null) {
            if (!configs.equals(mixinConfigs)) {
                throw new IllegalStateException("mixins already set up with " + configs + ", not " + mixinConfigs);
            }
            return;
        }
        try {
            MixinBootstrap.init();
            // The side is always CLIENT, whichever side the run stands for. The Fabric loader
            // instead sets the mixin side from the environment type it was started with.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            for (String c : mixinConfigs) Mixins.addConfiguration(c);
            Method goTo = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            goTo.setAccessible(true);
            goTo.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot set the mixin environment up", e);
        }
        if (MixinServiceHost.transformerFactory == null) {
            throw new IllegalStateException("sponge-mixin did not offer its transformer factory (is host.MixinServiceHost listed in META-INF/services?)");
        }
        transformer = MixinServiceHost.transformerFactory.createTransformer();
        configs = List.copyOf(mixinConfigs);
    }

    static IMixinTransformer transformer() {
        if (transformer == null) throw new IllegalStateException("MixinSetup.init has not run");
        return transformer;
    }

    /**
     * Every target class named by the mixins of the configs (dotted names), read from each mixin
     * class's @Mixin annotation (value and targets), whatever side it is listed for.
     */
    public static java.util.Set<String> targets() throws java.io.IOException {
        java.util.Set<String> out = new java.util.TreeSet<>();
        for (String cfg : configs) {
            com.google.gson.JsonObject json;
            try (java.io.InputStream in = MixinSetup.class.getClassLoader().getResourceAsStream(cfg)) {
                if (in == null) throw new java.io.FileNotFoundException(cfg);
                json = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in,
                        java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String pkg = json.get("package").getAsString();
            for (String list : new String[] {"mixins", "client", "server"}) {
                if (!json.has(list)) continue;
                for (com.google.gson.JsonElement e : json.getAsJsonArray(list)) {
                    String mixin = pkg + "." + e.getAsString();
                    byte[] bytes = HostClassLoader.readBytes(mixin);
                    if (bytes == null) throw new java.io.FileNotFoundException("mixin class " + mixin);
                    org.objectweb.asm.tree.ClassNode node = new org.objectweb.asm.tree.ClassNode();
                    new org.objectweb.asm.ClassReader(bytes).accept(node, org.objectweb.asm.ClassReader.SKIP_CODE);
                    java.util.List<org.objectweb.asm.tree.AnnotationNode> anns = node.invisibleAnnotations;
                    if (anns == null) continue;
                    for (org.objectweb.asm.tree.AnnotationNode a : anns) {
                        if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || a.values == null) continue;
                        for (int i = 0; i < a.values.size(); i += 2) {
                            String key = (String) a.values.get(i);
                            for (Object v : (java.util.List<?>) a.values.get(i + 1)) {
                                if (key.equals("value")) out.add(((org.objectweb.asm.Type) v).getClassName());
                                else if (key.equals("targets")) out.add(((String) v).replace('/', '.'));
                            }
                        }
                    }
                }
            }
        }
        return out;
    }
}
