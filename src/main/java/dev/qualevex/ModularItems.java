/*
 * Registers the plated armour material, one part item per Part constant, and the fabricated tools
 * and armour, with each blueprint mapped to its item in GEAR. Every gear subclass sends durability
 * loss through clamp. clamp stops damage one point short of the maximum and, the first time that
 * point is reached, marks a fabricated stack broken. The subclasses also refuse anvil repair, and
 * the hatchet, mattock and hoe refuse block use while broken. register must be given the mod event
 * bus so PLATED is bound before Plate items resolve it, and item/part only resolve once
 * registration has run.
 */
package dev.qualevex;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Fabricated tools, armour and their parts. */
public final class ModularItems {

    private ModularItems() {}

    /**
     * Deferred register for the armour material alone; the items below go through MeterItems.ITEMS
     * instead.
     */
    private static final DeferredRegister<ArmorMaterial> ARMOR = DeferredRegister.create(Registries.ARMOR_MATERIAL, "andrew_tate_meter");
    /**
     * Defence is helmet 1, chestplate 2, leggings 2, boots 1 and body 2, with enchantability 12.
     * Ingredient.EMPTY leaves no repair material. There is one dyeable texture layer with an empty
     * suffix, and toughness and knockback resistance are both 0.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> PLATED = ARMOR.register("plated", () -> new ArmorMaterial(
            Map.of(ArmorItem.Type.HELMET, 1, ArmorItem.Type.CHESTPLATE, 2, ArmorItem.Type.LEGGINGS, 2,
                    ArmorItem.Type.BOOTS, 1, ArmorItem.Type.BODY, 2),
            12, SoundEvents.ARMOR_EQUIP_IRON, () -> Ingredient.EMPTY,
            List.of(new ArmorMaterial.Layer(QualeVex.id("plated"), "", true)), 0.0F, 0.0F));

    /**
     * Attaches only ARMOR to the bus, which is what makes PLATED resolvable for the Plate
     * constructors.
     */
    static void register(IEventBus bus) { ARMOR.register(bus); }

    /** Parts used to build fabricated gear; each has a registry id, a display label and a cost. */
    public enum Part {
        PICKAXE_HEAD("pickaxe_head", "Pickaxe Head", 2),
        HATCHET_HEAD("hatchet_head", "Hatchet Head", 2),
        MATTOCK_HEAD("mattock_head", "Mattock Head", 2),
        HOE_HEAD("hoe_head", "Hoe Head", 2),
        KNIFE_BLADE("knife_blade", "Knife Blade", 1),
        SWORD_BLADE("sword_blade", "Sword Blade", 3),
        WRENCH_JAW("wrench_jaw", "Wrench Jaw", 2),
        HANDLE("tool_handle", "Handle", 1),
        BINDING("tool_binding", "Binding", 1),
        PLATING("armor_plating", "Plating", 1),
        SAW_BLADE("saw_blade", "Saw Blade", 2);

        /**
         * id becomes the registry path of the part item, and label is the suffix PartItem.getName
         * shows.
         */
        public final String id, label;
        public final int cost;

        Part(String id, String label, int cost) { this.id = id; this.label = label; this.cost = cost; }
    }

    /** One registered item per part. */
    public static final Map<Part, DeferredItem<PartItem>> PARTS = new EnumMap<>(Part.class);

    /**
     * Values are wildcard-typed because the wrench entry reuses an item registered elsewhere
     * rather than one registered here.
     */
    public static final Map<Fabrication.Blueprint, DeferredItem<? extends Item>> GEAR = new EnumMap<>(Fabrication.Blueprint.class);

    static {
        // Runs when the class loads; each lambda captures its own Part so the item knows which
        // part it is.
        for (Part part : Part.values())
            PARTS.put(part, MeterItems.ITEMS.registerItem(part.id, p -> new PartItem(p, part), new Item.Properties()));

        // One Properties instance is shared by all gear registered below, so each piece stacks to
        // 1.
        Item.Properties tool = new Item.Properties().stacksTo(1);
        GEAR.put(Fabrication.Blueprint.HATCHET, MeterItems.ITEMS.registerItem("hatchet", Hatchet::new, tool));
        // Knife, sword and saw all share the Blade class, so they differ only by registry name and
        // blueprint.
        GEAR.put(Fabrication.Blueprint.KNIFE, MeterItems.ITEMS.registerItem("knife", Blade::new, tool));
        GEAR.put(Fabrication.Blueprint.HOE, MeterItems.ITEMS.registerItem("hoe", Tiller::new, tool));
        GEAR.put(Fabrication.Blueprint.MATTOCK, MeterItems.ITEMS.registerItem("mattock", Mattock::new, tool));
        GEAR.put(Fabrication.Blueprint.PICKAXE, MeterItems.ITEMS.registerItem("pickaxe", Pick::new, tool));
        GEAR.put(Fabrication.Blueprint.SWORD, MeterItems.ITEMS.registerItem("sword", Blade::new, tool));
        GEAR.put(Fabrication.Blueprint.SAW, MeterItems.ITEMS.registerItem("saw", Blade::new, tool));
        GEAR.put(Fabrication.Blueprint.HELMET, MeterItems.ITEMS.registerItem("helmet", p -> new Plate(ArmorItem.Type.HELMET, p), tool));
        GEAR.put(Fabrication.Blueprint.VEST, MeterItems.ITEMS.registerItem("chestplate", p -> new Plate(ArmorItem.Type.CHESTPLATE, p), tool));
        GEAR.put(Fabrication.Blueprint.LEGGINGS, MeterItems.ITEMS.registerItem("leggings", p -> new Plate(ArmorItem.Type.LEGGINGS, p), tool));
        GEAR.put(Fabrication.Blueprint.BOOTS, MeterItems.ITEMS.registerItem("boots", p -> new Plate(ArmorItem.Type.BOOTS, p), tool));
        // The wrench is not registered again; its existing deferred item is only mapped to its
        // blueprint here.
        GEAR.put(Fabrication.Blueprint.WRENCH, MeterItems.WRENCH);
    }

    /**
     * The blueprint must have an entry in GEAR, otherwise GEAR.get returns null and this call
     * throws.
     */
    public static Item item(Fabrication.Blueprint blueprint) { return GEAR.get(blueprint).get(); }
    public static Item part(Part part) { return PARTS.get(part).get(); }

    /** A part item; its name is built from the stored material, e.g. "Blank Sword Blade" when none is set. */
    public static final class PartItem extends Item {
        public final Part part;

        PartItem(Properties props, Part part) { super(props); this.part = part; }

        @Override
        public Component getName(ItemStack stack) {
            // A null material means no material has been stored on the stack, which gives a name
            // such as "Blank Handle".
            Fabrication.Material mat = Fabrication.partMaterial(stack);
            return Component.literal((mat == null ? "Blank" : mat.name) + " " + part.label);
        }
    }

    // Fabricated gear never breaks outright: damage stops one short of the maximum and the
    // stack is marked broken instead. Repair happens at a Fabricator, not by anvil or grindstone.
    static int clamp(ItemStack stack, int amount, LivingEntity user) {
        // max is the most extra damage that still leaves one point before the maximum. For
        // example, with maxDamage 100 and current damage 97, max is 2. A request of 5 then marks
        // the stack broken and returns 2, leaving damage at 99.
        int max = stack.getMaxDamage() - 1 - stack.getDamageValue();
        // Marking happens only once per stack and only for fabricated stacks, but the cap below
        // applies to every stack passed in. max >= 0 skips stacks already at or past the limit.
        if (amount >= max && max >= 0 && Fabrication.fabricated(stack) && !Fabrication.isBroken(stack)) {
            Fabrication.markBroken(stack);
            if (user instanceof net.minecraft.server.level.ServerPlayer sp)
                LabTrigger.fire(sp, "tool_broken");
        }
        // Result is kept in 0..max, and a negative max yields 0, so vanilla never sees enough
        // damage to destroy the item.
        return Math.max(0, Math.min(amount, max));
    }
    /**
     * Sent only on the server, as an action-bar message; FAIL stops the vanilla tool action from
     * running.
     */
    static InteractionResult broken(net.minecraft.world.item.context.UseOnContext c) {
        if (c.getPlayer() != null && !c.getLevel().isClientSide)
            c.getPlayer().displayClientMessage(net.minecraft.network.chat.Component.literal(
                    "Broken. Repair it at a Fabricator with its head material."), true);
        return InteractionResult.FAIL;
    }

    /** Same breakage and repair rules as the other fabricated tools. */
    public static final class Wrench extends Item {
        Wrench(Item.Properties props) { super(props); }
        @Override public <T extends net.minecraft.world.entity.LivingEntity> int damageItem(
                ItemStack stack, int amount, T user, java.util.function.Consumer<Item> onBreak) {
            // Replaces vanilla durability loss, so the onBreak callback is never reached through
            // this path.
            return clamp(stack, amount, user);
        }
        /**
         * Both overrides return false, which blocks repair by material and by combining two items
         * in an anvil.
         */
        @Override public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }
        @Override public boolean isRepairable(ItemStack stack) { return false; }
    }

    /** Not anvil-repairable; repair happens at a Fabricator. */
    public static final class Pick extends net.minecraft.world.item.PickaxeItem {
        /**
         * Tiers.WOOD supplies the base mining level, speed and attack values for this pickaxe.
         */
        Pick(Item.Properties props) { super(net.minecraft.world.item.Tiers.WOOD, props); }

        @Override public <T extends net.minecraft.world.entity.LivingEntity> int damageItem(
                ItemStack stack, int amount, T user, java.util.function.Consumer<Item> onBreak) {
            return clamp(stack, amount, user);
        }
        @Override public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }
        @Override public boolean isRepairable(ItemStack stack) { return false; }
    }

    public static final class Blade extends net.minecraft.world.item.SwordItem {
        /**
         * The same wood tier sets the attack values for knives, swords and saws alike.
         */
        Blade(Item.Properties props) { super(net.minecraft.world.item.Tiers.WOOD, props); }
        @Override public <T extends net.minecraft.world.entity.LivingEntity> int damageItem(
                ItemStack stack, int amount, T user, java.util.function.Consumer<Item> onBreak) {
            return clamp(stack, amount, user);
        }
        @Override public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }
        @Override public boolean isRepairable(ItemStack stack) { return false; }
    }

    public static final class Hatchet extends net.minecraft.world.item.AxeItem {
        Hatchet(Item.Properties props) { super(net.minecraft.world.item.Tiers.WOOD, props); }
        @Override public <T extends net.minecraft.world.entity.LivingEntity> int damageItem(
                ItemStack stack, int amount, T user, java.util.function.Consumer<Item> onBreak) {
            return clamp(stack, amount, user);
        }
        @Override public InteractionResult useOn(net.minecraft.world.item.context.UseOnContext c) {
            // While broken, right-click actions such as stripping logs are refused; otherwise the
            // normal axe behaviour runs.
            return Fabrication.isBroken(c.getItemInHand()) ? broken(c) : super.useOn(c);
        }
        @Override public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }
        @Override public boolean isRepairable(ItemStack stack) { return false; }
    }

    public static final class Mattock extends net.minecraft.world.item.ShovelItem {
        Mattock(Item.Properties props) { super(net.minecraft.world.item.Tiers.WOOD, props); }
        @Override public <T extends net.minecraft.world.entity.LivingEntity> int damageItem(
                ItemStack stack, int amount, T user, java.util.function.Consumer<Item> onBreak) {
            return clamp(stack, amount, user);
        }
        @Override public InteractionResult useOn(net.minecraft.world.item.context.UseOnContext c) {
            // Same broken-state guard as the hatchet, placed in front of the shovel's right-click
            // behaviour.
            return Fabrication.isBroken(c.getItemInHand()) ? broken(c) : super.useOn(c);
        }
        @Override public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }
        @Override public boolean isRepairable(ItemStack stack) { return false; }
    }

    public static final class Tiller extends net.minecraft.world.item.HoeItem {
        Tiller(Item.Properties props) { super(net.minecraft.world.item.Tiers.WOOD, props); }
        @Override public <T extends net.minecraft.world.entity.LivingEntity> int damageItem(
                ItemStack stack, int amount, T user, java.util.function.Consumer<Item> onBreak) {
            return clamp(stack, amount, user);
        }
        @Override public InteractionResult useOn(net.minecraft.world.item.context.UseOnContext c) {
            // Same broken-state guard, placed in front of the hoe's tilling behaviour.
            return Fabrication.isBroken(c.getItemInHand()) ? broken(c) : super.useOn(c);
        }
        @Override public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }
        @Override public boolean isRepairable(ItemStack stack) { return false; }
    }

    public static final class Plate extends net.minecraft.world.item.ArmorItem {
        /**
         * Every Plate uses PLATED, so the defence per slot comes from the map in that material.
         */
        Plate(Type type, Item.Properties props) { super(PLATED, type, props); }
        @Override public <T extends net.minecraft.world.entity.LivingEntity> int damageItem(
                ItemStack stack, int amount, T user, java.util.function.Consumer<Item> onBreak) {
            return clamp(stack, amount, user);
        }
        @Override public boolean isValidRepairItem(ItemStack stack, ItemStack repair) { return false; }
        @Override public boolean isRepairable(ItemStack stack) { return false; }
    }

    /**
     * DeferredHolder is itself a Holder, so PLATED is returned directly.
     */
    static Holder<ArmorMaterial> armorMaterial() { return PLATED; }
}
