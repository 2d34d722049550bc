/*
 * Draws the lab's container screens. The shared base paints the frame, the uppercase title and a
 * background for every menu slot, then calls the subclass's drawPanel so panel content lands on
 * top. After the vanilla render it shows item tooltips and passes panel-relative mouse coordinates
 * to hover. Buttons send an integer code with the menu's container id through
 * handleInventoryButtonClick, so the menu decides what each code does. Machine shows slot
 * captions, progress, status and energy, heat and wear bars; Forge scrolls modes and previews gear
 * stats; Pattern shows progress and why a recipe is held back.
 */
package dev.qualevex.client;

import dev.qualevex.Ages;
import dev.qualevex.Fabrication;
import dev.qualevex.FabricatorMenu;
import dev.qualevex.LabBlocks;
import dev.qualevex.LabData;
import dev.qualevex.LabMachine;
import dev.qualevex.MachineMenu;
import dev.qualevex.PatternMenu;

import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Subclasses supply drawPanel and may override accent and hover; renderBg is final, so the frame
 * and slot layout stay the same across screens.
 */
abstract class LabContainerScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    /**
     * The sizes are stored before init runs, so the leftPos and topPos that
     * AbstractContainerScreen computes centre the panel on these dimensions.
     */
    LabContainerScreen(T menu, Inventory inventory, Component title, int width, int height) {
        super(menu, inventory, title);
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        // hover runs after renderTooltip and gets both panel-relative coordinates for hit tests
        // and raw screen coordinates for placing its own tooltip.
        hover(graphics, mouseX - leftPos, mouseY - topPos, mouseX, mouseY);
    }

    void hover(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
    }

    /**
     * Left empty so the vanilla title and inventory captions are not drawn; renderBg draws the
     * title itself.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    protected final void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        LabStyle.frame(graphics, leftPos, topPos, imageWidth, imageHeight, accent());
        // Uppercasing with Locale.ROOT keeps the title the same whatever the system locale is; the
        // width of imageWidth minus 24 leaves a 12 px margin on each side.
        LabStyle.text(graphics, font, title.getString().toUpperCase(Locale.ROOT), leftPos + 12, topPos + 8, imageWidth - 24, LabStyle.TEXT);
        for (Slot slot : menu.slots) {
            LabStyle.slot(graphics, leftPos + slot.x, topPos + slot.y);
        }
        drawPanel(graphics);
    }

    int accent() {
        return LabStyle.CYAN;
    }

    /**
     * Called last in renderBg, after the slot backgrounds, so anything drawn here sits on top of
     * them.
     */
    abstract void drawPanel(GuiGraphics graphics);

    /**
     * x and y are relative to the panel, so call this only after super.init has set leftPos and
     * topPos.
     */
    void button(int x, int y, int width, String label, int code) {
        addRenderableWidget(new LabStyle.Chip(leftPos + x, topPos + y, width, 15, label,
                button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, code)));
    }

    void label(GuiGraphics graphics, String text, int x, int y, int width, int color) {
        LabStyle.text(graphics, font, text, leftPos + x, topPos + y, width, color);
    }

    /**
     * Left and top edges are inclusive and right and bottom edges exclusive: left 13 with width 56
     * covers x from 13 to 68.
     */
    static boolean inside(int x, int y, int left, int top, int width, int height) {
        return x >= left && y >= top && x < left + width && y < top + height;
    }

    static final class Machine extends LabContainerScreen<MachineMenu> {
        Machine(MachineMenu menu, Inventory inventory, Component title) {
            super(menu, inventory, title, 186, 202);
        }

        @Override
        int accent() {
            // Status 0 is cyan, 2 lime and 6 red; every other status code is amber.
            return switch (menu.status()) {
                case 0 -> LabStyle.CYAN;
                case 2 -> LabStyle.LIME;
                case 6 -> LabStyle.RED;
                default -> LabStyle.AMBER;
            };
        }

        /**
         * Status 0 and any unlisted code fall back to the same OUTPUT icon as status 3.
         */
        private int statusIcon() {
            return switch (menu.status()) {
                case 1 -> LabStyle.POWER;
                case 2 -> LabStyle.CHECK;
                case 3 -> LabStyle.OUTPUT;
                case 4 -> LabStyle.REDSTONE;
                case 5 -> LabStyle.WATER;
                case 6 -> LabStyle.HEAT;
                case 7 -> LabStyle.JAM;
                case 8 -> LabStyle.WASTE;
                default -> LabStyle.OUTPUT;
            };
        }

        @Override
        void drawPanel(GuiGraphics g) {
            boolean dynamo = menu.kind == LabBlocks.Kind.DYNAMO;
            boolean culture = menu.kind == LabBlocks.Kind.HYDROPONIC || menu.kind == LabBlocks.Kind.CULTURE;
            // The first slot's caption depends on kind: Fuel for a dynamo, Cartridge for a
            // regulator, Sample for hydroponic and culture kinds, and Feed otherwise.
            label(g, dynamo ? "Fuel" : menu.kind == LabBlocks.Kind.REGULATOR ? "Cartridge" : culture ? "Sample" : "Feed", 15, 34, 40, LabStyle.DIM);
            if (MachineMenu.hasReagent(menu.kind)) label(g, culture ? "Food" : "Reagent", 50, 34, 40, LabStyle.DIM);
            if (!dynamo) label(g, "Product", 120, 34, 40, LabStyle.DIM);
            if (MachineMenu.hasWaste(menu.kind)) label(g, "Waste", 152, 34, 30, LabStyle.DIM);

            if (dynamo) {
                int burn = menu.burn();
                LabStyle.icon(g, LabStyle.HEAT, leftPos + 50, topPos + 50);
                // A burn of 200 ticks fills half the bar; seconds use integer division, so 39
                // ticks reads "Burning 1s".
                LabStyle.bar(g, leftPos + 62, topPos + 50, 60, 8, burn / 400.0, 0xFFD27A2C);
                label(g, burn > 0 ? "Burning " + burn / 20 + "s" : "No fuel", 126, 50, 56, burn > 0 ? LabStyle.LIME : LabStyle.AMBER);
            } else {
                // A zero duration yields 0 rather than dividing by zero. With a reagent slot the
                // arrow starts at 80 and is 44 long, otherwise at 50 and 74 long, so both end at
                // 124.
                double fraction = menu.duration() == 0 ? 0 : menu.progress() / (double) menu.duration();
                LabStyle.arrow(g, leftPos + (MachineMenu.hasReagent(menu.kind) ? 80 : 50), topPos + 49,
                        MachineMenu.hasReagent(menu.kind) ? 44 : 74, fraction, menu.status() == 2 ? LabStyle.LIME : 0xFF6E6C66);
            }

            int state = menu.status();
            LabStyle.inset(g, leftPos + 9, topPos + 66, 168, 50);
            LabStyle.icon(g, statusIcon(), leftPos + 13, topPos + 69);
            // Problem states flash every half second
            boolean blink = state != 2 && state != 0 && (Util.getMillis() / 500) % 2 == 0;
            // The status value indexes STATUS and FIX directly, so it must stay within both
            // arrays.
            label(g, LabMachine.STATUS[state], 24, 69, 150,
                    state == 2 ? LabStyle.LIME : blink ? LabStyle.RED : LabStyle.AMBER);
            if (state != 2) {
                // Advice wraps at 160 px, and only its first two lines are drawn, at y 79 and 88,
                // so it stays above the bar row at 99.
                List<FormattedCharSequence> advice = font.split(Component.literal(LabMachine.FIX[state]), 160);
                for (int i = 0; i < Math.min(2, advice.size()); i++) {
                    g.drawString(font, advice.get(i), leftPos + 13, topPos + 79 + i * 9, LabStyle.TEXT, false);
                }
            } else {
                // Math.max guards only the percentage. Progress 30 of 120 ticks gives "Batch 25%
                // /  4.5s left", since 90 remaining ticks divided by 20 is 4.5.
                label(g, String.format(Locale.ROOT, "Batch %d%%  /  %.1fs left",
                        (int) (100.0 * menu.progress() / Math.max(1, menu.duration())),
                        (menu.duration() - menu.progress()) / 20.0), 13, 80, 160, LabStyle.TEXT);
            }

            // The icon and bar positions on this row must match the hit boxes in hover; moving one
            // without the other misplaces the tooltips.
            int bars = topPos + 99;
            LabStyle.icon(g, LabStyle.POWER, leftPos + 13, bars);
            // The bar is full at the capacity that the energy tooltip reports.
            LabStyle.bar(g, leftPos + 23, bars, 46, 7, menu.energy() / (double) LabMachine.CAPACITY, 0xFFC9A227);
            LabStyle.icon(g, LabStyle.HEAT, leftPos + 72, bars);
            // Heat and wear are percentages, so dividing by 100 fills the bar; each turns red at
            // 80 or above.
            LabStyle.bar(g, leftPos + 82, bars, 40, 7, menu.heat() / 100.0, menu.heat() >= 80 ? LabStyle.RED : 0xFFC26A3A);
            if (!dynamo) {
                LabStyle.icon(g, LabStyle.WEAR, leftPos + 126, bars);
                LabStyle.bar(g, leftPos + 136, bars, 38, 7, menu.wear() / 100.0, menu.wear() >= 80 ? LabStyle.RED : 0xFF8C7A55);
            }
            label(g, menu.energy() + " FE  /  " + menu.kind.draw + " FE/t", 13, 108, 160, LabStyle.DIM);
        }

        @Override
        void hover(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
            // Each hit box spans its icon and bar: energy runs from 13 to 68, ending where its bar
            // ends at 23 + 46. The wear box is skipped for a dynamo because its bar is not drawn.
            if (inside(x, y, 13, 99, 56, 8)) g.renderTooltip(font, Component.literal("Energy " + menu.energy() + " / " + LabMachine.CAPACITY + " FE"), mouseX, mouseY);
            else if (inside(x, y, 72, 99, 50, 8)) g.renderTooltip(font, Component.literal("Heat " + menu.heat() + "%. Locks at 100%, resumes at 60%."), mouseX, mouseY);
            else if (inside(x, y, 126, 99, 48, 8) && menu.kind != LabBlocks.Kind.DYNAMO) g.renderTooltip(font, Component.literal("Wear " + menu.wear() + "%. Jams at 100%. Service with a Wrench."), mouseX, mouseY);
        }
    }

    static final class Forge extends LabContainerScreen<FabricatorMenu> {
        Forge(FabricatorMenu menu, Inventory inventory, Component title) {
            super(menu, inventory, title, 224, 231);
        }

        @Override
        protected void init() {
            super.init();
            // The arrows compute their code when clicked, so they use Chip directly instead of the
            // fixed-code button helper.
            addRenderableWidget(new LabStyle.Chip(leftPos + 10, topPos + 28, 19, 15, "<", button -> scroll(-1)));
            addRenderableWidget(new LabStyle.Chip(leftPos + 32, topPos + 28, 19, 15, ">", button -> scroll(1)));
            button(148, 28, 65, "Patterns", FabricatorMenu.PATTERNS);
            button(150, 82, 64, "Assemble", FabricatorMenu.ASSEMBLE);
            // Toggles between the part builder and assembly; the label follows the current mode
            addRenderableWidget(new LabStyle.Chip(leftPos + 150, topPos + 100, 64, 13, "Parts", button ->
                    minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                            menu.building() != null ? Fabrication.Blueprint.HATCHET.ordinal() : FabricatorMenu.PART_BUILDER)) {
                @Override
                protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                    // The caption is reset every frame because building() can change from server
                    // state without a click on this button.
                    setMessage(Component.literal(menu.building() != null ? "Assembly" : "Parts"));
                    super.renderWidget(graphics, mouseX, mouseY, partialTick);
                }
            });
        }

        private void scroll(int direction) {
            // floorMod wraps both ways: mode 0 with direction -1 gives MODES - 1, and the last
            // mode plus one gives 0. The mode index itself is the button code.
            int next = Math.floorMod(menu.mode() + direction, FabricatorMenu.MODES);
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, next);
        }

        @Override
        void drawPanel(GuiGraphics g) {
            Fabrication.Blueprint blueprint = menu.blueprint();
            label(g, menu.modeLabel(), 56, 32, 90, LabStyle.LIME);
            // Captions are spaced 38 px per slot, and building, repairing and salvaging each
            // replace the blueprint's part labels.
            for (int i = 0; i < menu.parts; i++) {
                String slot = menu.building() != null ? (i == 0 ? "Material" : "-")
                        : menu.repairing() ? (i == 0 ? "Gear" : i == 1 ? "Material" : "-")
                        : menu.salvaging() ? (i == 0 ? "Gear" : "-")
                        : Fabrication.partLabel(blueprint, i);
                label(g, slot, 8 + i * 38, 46, 37, LabStyle.DIM);
            }

            // The preview is not a menu slot, so renderBg does not paint it; its background is
            // drawn here before the item.
            ItemStack result = menu.preview();
            LabStyle.slot(g, leftPos + 197, topPos + 57);
            if (!result.isEmpty()) {
                g.renderItem(result, leftPos + 197, topPos + 57);
                g.renderItemDecorations(font, result, leftPos + 197, topPos + 57);
            }

            // y tracks the next free text row. Each info line adds 11 px, so the problem text
            // below starts under whatever was shown.
            int y = 80;
            if (!result.isEmpty() && blueprint != null && blueprint.gear()) {
                Fabrication.Stats stats = Fabrication.stats(blueprint, Fabrication.parts(result), menu.tier());
                // Armor blueprints show durability, armor and weight; other gear shows mining
                // speed and attack in place of armor.
                String line = blueprint.armor()
                        ? String.format(Locale.ROOT, "Dur %d  Armor %.1f  Wt %.1f", stats.durability(), stats.armor(), stats.weight())
                        : String.format(Locale.ROOT, "Dur %d  Spd %.1f  Atk %.1f  Wt %.1f", stats.durability(), stats.mining(), stats.attack() + 1.0f, stats.weight());
                label(g, line, 12, y, 134, LabStyle.TEXT);
                y += 11;
                StringBuilder traits = new StringBuilder();
                // The separator goes in only once the builder is non-empty, so labels join as "A,
                // B"; no traits gives the "No traits" line.
                for (Fabrication.Trait trait : stats.traits()) traits.append(traits.isEmpty() ? "" : ", ").append(trait.label);
                label(g, traits.isEmpty() ? "No traits" : traits.toString(), 12, y, 134, LabStyle.AMBER);
                y += 11;
            } else if (!result.isEmpty() && menu.repairing()) {
                // getFirst throws on an empty list, so this relies on ingredients() having an
                // entry whenever a repair preview exists.
                label(g, "Restores durability; costs " + Fabrication.repairCost(menu.ingredients().getFirst()) + " material", 12, y, 134, LabStyle.TEXT);
                y += 11;
            } else if (menu.building() != null) {
                label(g, "Costs " + menu.building().cost + " material. < > picks the part.", 12, y, 134, LabStyle.TEXT);
                y += 11;
            } else if (menu.salvaging()) {
                label(g, "Worn gear returns fewer parts", 12, y, 134, LabStyle.TEXT);
                y += 11;
            }

            String problem = menu.problem(minecraft.player);
            // An empty string means nothing is wrong; otherwise the text wraps at 134 px in red,
            // starting at the current y.
            if (!problem.isEmpty()) {
                LabStyle.wrap(g, font, problem, leftPos + 12, topPos + y, 134, LabStyle.RED);
            }

            // CompoundTag.getInt returns 0 for a missing key, so a player with no stored xp shows
            // 0 XP.
            CompoundTag progress = LabData.read(minecraft.player);
            label(g, "Mk." + menu.tier() + "  /  " + FabricatorMenu.tierPerk(menu.tier()), 12, 114, 204, LabStyle.CYAN);
            label(g, "Lab Lv." + Fabrication.level(progress.getInt("xp")) + "  /  " + progress.getInt("xp") + " XP  /  "
                    + "Next: " + FabricatorMenu.nextUpgrade(menu.tier()), 12, 126, 204, LabStyle.DIM);
        }
    }

    static final class Pattern extends LabContainerScreen<PatternMenu> {
        Pattern(PatternMenu menu, Inventory inventory, Component title) {
            super(menu, inventory, title, 186, 193);
        }

        @Override
        protected void init() {
            super.init();
            // The Modular button sends code 0 to the pattern menu.
            button(107, 77, 66, "Modular", 0);
        }

        @Override
        void drawPanel(GuiGraphics g) {
            // Progress is read as a percentage: the arrow fills at 100 and turns lime there.
            LabStyle.arrow(g, leftPos + 88, topPos + 58, 30, menu.progress() / 100.0, menu.progress() >= 100 ? LabStyle.LIME : LabStyle.AMBER);
            // A blocked value of 0, or any unlisted code below LOCKED, falls back to the
            // requirement for this output item; codes 1 to 4 give fixed tool messages. For
            // example, LOCKED + 2 names Ages.Age.of(2).
            ItemStack result = menu.getSlot(0).getItem();
            // Codes of 10 and above name the age that unlocks the recipe
            String need = menu.blocked() == 0 ? PatternMenu.requirement(minecraft.player, result)
                    : menu.blocked() == 1 ? "Machine parts need a Wrench in your inventory"
                    : menu.blocked() == 2 ? "No Saw: half plank yield"
                    : menu.blocked() == 3 ? "Scraping hides needs a Knife in your inventory"
                    : menu.blocked() == 4 ? "No Knife: half stick yield"
                    : menu.blocked() >= PatternMenu.LOCKED ? "Locked until the " + Ages.Age.of(menu.blocked() - PatternMenu.LOCKED).title()
                    : PatternMenu.requirement(minecraft.player, result);
            // The text is red whenever blocked is above zero, including the half-yield notices for
            // codes 2 and 4.
            if (need.isEmpty()) need = "Ordinary recipes. Tools and armor are Modular.";
            label(g, need, 12, 96, 163, menu.blocked() > 0 ? LabStyle.RED : LabStyle.DIM);
        }
    }
}
