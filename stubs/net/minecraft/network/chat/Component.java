// Stand-in for Minecraft's net.minecraft.network.chat.Component: plain text with style and siblings, not the game's code.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface Component {
    /** Translations the start may load (key to text); a missing key shows the key itself. */
    Map<String, String> HOST_LANG = new HashMap<>();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }

    /** The plain text: this component's own text followed by its siblings'. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    /** A mutable copy (same text, style and siblings). */
    MutableComponent copy();
}
