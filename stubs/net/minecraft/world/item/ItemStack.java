// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: a plain item, count and data components, not the game's code.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /** Saves id and count (data components are not kept); an empty stack stays empty. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(stack -> {
        Map<String, Object> plain = new LinkedHashMap<>();
        if (!stack.isEmpty()) {
            plain.put("id", stack.getItem().hostId().toString());
            plain.put("count", stack.getCount());
        }
        return plain;
    }, plain -> {
        Map<?, ?> map = (Map<?, ?>) plain;
        Object id = map.get("id");
        if (id == null) {
            return EMPTY;
        }
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse((String) id));
        return item == null ? EMPTY : new ItemStack(item, ((Number) map.get("count")).intValue());
    });

    private final Item item;
    private int count;
    /**
     * Holds only components set on this stack, so get returns null for anything never set, while
     * the game's stack also sees the item's default components.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    /** Lowers the count to at most max. */
    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    /**
     * Uses the item's default size only, while the game's stack reads its max stack size
     * component, so an override set on a stack is ignored here.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    /** Takes up to amount items off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : copyWithCount(count);
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty() || newCount <= 0) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        if (value == null) {
            components.remove(type);
        } else {
            components.put(type, value);
        }
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** The custom name if set, otherwise the item's own name. */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        WrittenBookContent book = get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (custom == null && book != null) custom = Component.literal(book.title().raw());
        return custom != null ? custom : getItem().getName();
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    /** "count id", then the custom name or book title in quotes, as the printed lines show a stack. */
    @Override
    public String toString() {
        if (isEmpty()) {
            return "empty";
        }
        StringBuilder out = new StringBuilder(count + " " + item.hostId());
        Component name = get(DataComponents.CUSTOM_NAME);
        WrittenBookContent book = get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (name != null) {
            out.append(" \"").append(name.getString()).append('"');
        } else if (book != null) {
            out.append(" \"").append(book.title().raw()).append('"');
        }
        return out.toString();
    }

    /** toString plus the lore lines, for the menu lines. */
    public String hostDescribeWithLore() {
        ItemLore lore = get(DataComponents.LORE);
        if (lore == null || lore.lines().isEmpty()) {
            return toString();
        }
        StringBuilder out = new StringBuilder(toString()).append(" |");
        for (Component line : lore.lines()) {
            out.append(' ').append(line.getString()).append(" |");
        }
        return out.toString();
    }
}
