/*
 * Draws a multi-tab lab book screen and turns clicks on it into server orders. Each frame, render
 * reads the player's lab data and hands it to one drawing method per tab, clipping them to the
 * body area. The static selection fields (tab, chosen contract, skill, recipe batch, tool entry)
 * outlive each screen instance, so reopening the book returns to the same view. init lays out the
 * panel and its chips again on every rebuild, and the draw methods set whether the single command
 * chip is active. The click handlers recompute the same node geometry as the drawing code, so the
 * two must change together.
 */
package dev.qualevex.client;

import dev.qualevex.Ages;
import dev.qualevex.Chemistry;
import dev.qualevex.Fabrication;
import dev.qualevex.LabData;
import dev.qualevex.LabNetwork;
import dev.qualevex.LabProgress;
import dev.qualevex.LabRecipes;
import dev.qualevex.MeterState;
import dev.qualevex.ToolGates;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;

/** The Questbook: telemetry, Ages, contracts, research, chemistry recipes and the tool lookup. */
final class LabScreen extends Screen {

    private static final String[] TABS = {"Telemetry", "Ages", "Contracts", "Research", "Chemistry", "Tools"};
    /**
     * Static, so the last tab viewed is kept when the book is closed and opened again.
     */
    private static int tab = 0;
    /**
     * Minus one means no contract has been chosen yet; init then picks one before any drawing
     * indexes QUESTS with it.
     */
    private static int quest = -1;
    private static int skill = 0;
    private static int batch = 0;
    private static int gate = 0;

    private int x;
    private int y;
    private int w;
    private int h;
    private int scroll;
    /**
     * The File contract or Unlock skill chip, kept here so contracts and research can switch its
     * active flag each frame; it is null on the other tabs.
     */
    private LabStyle.Chip command;
    /**
     * Opening time in milliseconds, used by render for the short fade-in over the panel.
     */
    private final long opened = net.minecraft.Util.getMillis();

    LabScreen() {
        super(Component.literal("TateTech Meter"));
    }

    @Override
    protected void init() {
        // Runs only while no contract is selected. It picks the first id in ORDER that is not
        // filed and whose previous contract counts as available, and falls back to contract 0 when
        // every one is filed or blocked.
        if (quest < 0 && minecraft.player != null) {
            CompoundTag data = LabData.read(minecraft.player);
            quest = LabProgress.ORDER.stream()
                    .filter(id -> !LabData.has(data, "quests", id)
                            && LabProgress.available(data, LabProgress.QUESTS.get(id).previous(), "quests"))
                    .findFirst().orElse(0);
        }
        // The panel is at most 360 by 236 and keeps a 9-pixel margin on each side on smaller
        // windows; for example, a 300-wide window gives w = 282 and x = 9.
        w = Math.min(width - 18, 360);
        h = Math.min(height - 18, 236);
        x = (width - w) / 2;
        y = (height - h) / 2;

        // The tab row uses the panel width minus 24 pixels of padding, split evenly; at w = 360
        // each of the six chips gets 56 pixels, 54 of them drawn.
        int tabWidth = (w - 24) / TABS.length;
        for (int i = 0; i < TABS.length; i++) {
            // Copies the loop index so the lambdas can capture a fixed value per chip.
            int target = i;
            LabStyle.Chip chip = new LabStyle.Chip(x + 10 + tabWidth * i, y + 28, tabWidth - 2, 16,
                    TABS[i], b -> {
                tab = target;
                scroll = 0;
                // Rebuilding runs init again, so the arrow chips or the command chip for the new
                // tab replace the old ones.
                rebuildWidgets();
            });
            // Re-evaluated whenever the chip is drawn, so the highlight follows the static tab
            // field.
            chip.selected = () -> tab == target;
            addRenderableWidget(chip);
        }

        // Cleared before each rebuild so tabs without a command chip never toggle a stale widget.
        command = null;
        // Only Chemistry and Tools page through lists, so only they get previous and next arrows.
        if (tab == 4 || tab == 5) {
            addRenderableWidget(new LabStyle.Chip(x + 11, y + h - 24, 25, 15, "<",
                    b -> navigate(-1)));
            addRenderableWidget(new LabStyle.Chip(x + 40, y + h - 24, 25, 15, ">",
                    b -> navigate(1)));
        }
        if (tab == 2 || tab == 3) {
            command = addRenderableWidget(new LabStyle.Chip(x + w - 102, y + h - 24, 90, 15,
                    tab == 2 ? "File contract" : "Unlock skill",
                    b -> PacketDistributor.sendToServer(new LabNetwork.Order(tab == 2 ? LabNetwork.CLAIM : LabNetwork.UNLOCK,
                            tab == 2 ? quest : skill))));
        }
    }

    /**
     * Steps through the recipe or tool list for the current tab, wrapping at both ends.
     */
    private void navigate(int step) {
        if (tab == 4) {
            // floorMod keeps the index in range going backwards: with five recipes, batch 0 and
            // step -1 gives 4 instead of -1.
            batch = Math.floorMod(batch + step, LabRecipes.ALL.size());
        }
        if (tab == 5) {
            gate = Math.floorMod(gate + step, ToolGates.GATES.size());
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the book is open instead of pausing as most screens do.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // No default background; render draws its own scrim.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A translucent full-screen scrim drawn here in place of the default background.
        g.fill(0, 0, width, height, 0x870F0E0D);
        LabStyle.frame(g, x, y, w, h, LabStyle.CYAN);
        g.drawString(font, "TateTech Meter", x + 11, y + 8, LabStyle.TEXT, false);
        g.drawString(font, "Questbook", x + w - 65, y + 8, LabStyle.CYAN, false);
        // Without a player there is no lab data, so only the frame, the tabs and the fade are
        // drawn.
        if (minecraft.player != null) {
            CompoundTag data = LabData.read(minecraft.player);
            // Clips each tab body to the area between the tab row and the footer line, so long
            // content cannot spill over either.
            g.enableScissor(x + 7, y + 47, x + w - 7, y + h - 27);
            switch (tab) {
                case 1 -> ages(g, data);
                case 2 -> contracts(g, data, mouseX, mouseY);
                case 3 -> research(g, data);
                case 4 -> chemistry(g);
                case 5 -> tools(g);
                // Any tab value outside 1 to 5 shows Telemetry.
                default -> telemetry(g, data);
            }
            g.disableScissor();
            if (tab == 3) {
                g.drawString(font, data.getInt("rp") + " RP AVAILABLE", x + 12, y + h - 20,
                        LabStyle.LIME, false);
            }
            if (tab == 2) {
                // Counts the set bits of the stored quests long as the number of filed contracts;
                // designMinutes is divided by 60 with integer division, so the plan shows whole
                // hours rounded down.
                int filed = Long.bitCount(data.getLong("quests"));
                g.drawString(font, filed + "/" + LabProgress.QUESTS.size() + " FILED  /  ~"
                                + LabProgress.designMinutes() / 60 + "h plan", x + 12, y + h - 20,
                        LabStyle.DIM, false);
            }
        }
        // Widgets are drawn after the tab body so the chips sit on top of it.
        super.render(g, mouseX, mouseY, partialTick);
        // The overlay alpha starts at 72 and falls by 0.42 per millisecond: 100 ms after opening
        // it is 72 - 42 = 30, and from about 172 ms it reaches 0 and is no longer drawn.
        int shade = (int) Math.max(0, 72 - (net.minecraft.Util.getMillis() - opened) * 0.42);
        if (shade > 0) {
            // The shade value goes into the alpha byte over a fixed RGB colour.
            g.fill(x, y, x + w, y + h, (shade << 24) | 0x3A352B);
        }
    }

    /** The Ages tab: one icon per Age, with the next Age's rite rendered straight from RITES. */
    private void ages(GuiGraphics g, CompoundTag data) {
        Ages.Age current = Ages.age(data);
        Ages.Age[] all = Ages.Age.values();
        // Icon spacing is the share of the inner width for each Age, clamped between 18 and 24
        // pixels.
        int step = Math.max(18, Math.min(24, (w - 24) / all.length));
        for (Ages.Age age : all) {
            int ix = x + 12 + age.ordinal() * step;
            int iy = y + 52;
            // A gold square slightly larger than the 16-pixel icon marks the current Age.
            if (age == current) {
                g.fill(ix - 2, iy - 2, ix + 18, iy + 18, 0xFFD9A441);
            }
            g.blit(dev.qualevex.QualeVex.id("textures/gui/ages/" + age.key() + ".png"),
                    ix, iy, 0F, 0F, 16, 16, 16, 16);
            // Ages after the current one get a dark overlay; earlier Ages keep full brightness.
            if (age.ordinal() > current.ordinal()) {
                g.fill(ix, iy, ix + 16, iy + 16, 0xA0101012);
            }
        }
        line(g, current.title().toUpperCase(java.util.Locale.ROOT) + "   /   AGE "
                + (current.ordinal() + 1) + " OF " + all.length, 12, 76, LabStyle.AMBER);

        // The final Age has no next Age and no rite, so drawing stops here.
        if (current.last()) {
            line(g, "You have escaped the Matrix. Your name carries the [MATRIX] tag.", 12, 90,
                    LabStyle.LIME);
            return;
        }
        line(g, "RITE TO REACH THE " + current.next().title().toUpperCase(java.util.Locale.ROOT),
                12, 90, LabStyle.CYAN);
        int row = 104;
        for (Ages.Step riteStep : Ages.RITES.get(current)) {
            boolean done = riteStep.done(data);
            // Live steps show a checkbox and, when the target is above 1, a progress/target count;
            // steps that are not live are greyed out with a marker.
            String text = riteStep.live()
                    ? (done ? "[x] " : "[ ] ") + riteStep.label()
                    + (riteStep.target() > 1 ? "   " + riteStep.progress(data) + "/" + riteStep.target() : "")
                    : "[-] " + riteStep.label() + "   (arrives in a later update)";
            line(g, text, 12, row, !riteStep.live() ? LabStyle.DIM : done ? LabStyle.LIME : LabStyle.TEXT);
            row += 12;
        }
        LabStyle.wrap(g, font, "Things from a later Age are locked: the Pattern Assembler and "
                + "Fabricator refuse them, and their tooltips say which Age they need. Contracts "
                + "open when you reach their Age.", x + 12, y + row + 6, w - 24, LabStyle.DIM);
    }

    /** Tate Signal, wokeness, lab level, telemetry, hearts and the pickaxe gate. */
    private void telemetry(GuiGraphics g, CompoundTag data) {
        // Falls back to MeterState.FULL when the player has no meter attachment yet.
        MeterState meter = minecraft.player.getExistingData(MeterState.TYPE).orElse(MeterState.FULL);
        int graphWidth = w - 24;
        line(g, "TATE SIGNAL   " + meter.points() + "%   /   "
                + (meter.sheHer() ? "SHE/HER" : "HE/HIM"), 12, 54, LabStyle.CYAN);
        LabStyle.meter(g, x + 12, y + 66, graphWidth, 8, meter.points() / 100.0,
                0xFFA56F31, meter.points() >= 80);
        line(g, "WOKENESS   " + meter.woke() + "%   /   " + MeterHud.band(meter.woke()),
                12, 80, LabStyle.LIME);
        LabStyle.meter(g, x + 12, y + 92, graphWidth, 8, meter.woke() / 100.0,
                MeterHud.wokeColor(meter.woke()), meter.woke() >= 85);
        int xp = data.getInt("xp");
        int level = Fabrication.level(xp);
        // Level thresholds go up quadratically: level 3 starts at 40 XP and the next begins at 90,
        // so 65 XP fills the bar to 25/50 = 0.5.
        int start = 10 * (level - 1) * (level - 1);
        int next = 10 * level * level;
        line(g, "LAB LEVEL " + level + "   /   " + xp + " XP   /   " + data.getInt("samples")
                + " SAMPLES", 12, 108, LabStyle.TEXT);
        LabStyle.bar(g, x + 12, y + 120, graphWidth, 6,
                (double) (xp - start) / Math.max(1, next - start), LabStyle.LILAC);
        String protocol = Chemistry.protocol(minecraft.player);
        // An empty or blank protocol shows as BASELINE.
        line(g, "PROTOCOL  " + (protocol.isBlank() ? "BASELINE" : protocol.toUpperCase(java.util.Locale.ROOT))
                + "   |   PIRATE SIGNALS  " + data.getInt("signal_count"),
                12, 134, LabStyle.DIM);
        line(g, "NEURAL TELEMETRY  /  " + data.getString("label") + " " + data.getInt("confidence") + "%",
                12, 148, LabStyle.CYAN);
        line(g, data.getString("sample") + "  |  Tate " + signed(data.getInt("last_tate"))
                + "  /  Woke " + signed(data.getInt("last_woke")), 12, 160, LabStyle.TEXT);
        // The heart total is the player's cap, scars taken off. The pickaxe line needs 8 log and
        // 20 earth work before it reads UNLOCKED.
        line(g, "HEARTS " + dev.qualevex.Survival.heartCap(minecraft.player) + "/10   |   PICKAXE "
                + (data.getInt("mattock_work") >= dev.qualevex.Survival.EARTH_NEEDED
                    && data.getInt("hatchet_work") >= dev.qualevex.Survival.LOGS_NEEDED
                    ? "UNLOCKED" : "logs " + data.getInt("hatchet_work") + "/" + dev.qualevex.Survival.LOGS_NEEDED
                        + ", earth " + data.getInt("mattock_work") + "/" + dev.qualevex.Survival.EARTH_NEEDED), 12, 174, LabStyle.AMBER);
        line(g, "Press I while looking at a block to see its tool, or a machine's fault.",
                12, 188, LabStyle.DIM);
    }

    // The web's geometry, shared by drawing and clicks.
    private int nodeX(int order) {
        // Column spacing for the contract web is the inner width over 12, clamped to 18 to 26
        // pixels; at w = 360 that is 320 / 12 = 26.
        return x + 16 + order * Math.max(18, Math.min(26, (w - 40) / 12));
    }

    private int nodeY(int chapter) {
        // Each chapter is a row 22 pixels below the last, starting 60 pixels below the panel top.
        return y + 60 + chapter * 22;
    }

    /**
     * Draws the contract web, then the selected contract's details below it, and sets whether the
     * File contract chip can be pressed.
     */
    private void contracts(GuiGraphics g, CompoundTag data, int mouseX, int mouseY) {
        // Links are drawn before the nodes so each node square covers the ends of its lines;
        // contracts with no previous contract have no incoming link.
        for (int id = 0; id < LabProgress.QUESTS.size(); id++) {
            LabProgress.Quest node = LabProgress.QUESTS.get(id);
            if (node.previous() < 0) {
                continue;
            }
            LabProgress.Quest parent = LabProgress.QUESTS.get(node.previous());
            int x1 = nodeX(parent.order()) + 6;
            int y1 = nodeY(parent.chapter()) + 6;
            int x2 = nodeX(node.order()) + 6;
            int y2 = nodeY(node.chapter()) + 6;
            // A link turns green once its parent contract is filed.
            int color = LabData.has(data, "quests", node.previous()) ? 0xFF5E8A4C : 0xFF8D8B83;
            // Nodes in the same chapter get one horizontal line; across chapters the link bends
            // down, across at the midpoint height, then down again.
            if (y1 == y2) {
                g.fill(Math.min(x1, x2), y1, Math.max(x1, x2), y1 + 1, color);
            } else {
                g.fill(x1, y1, x1 + 1, (y1 + y2) / 2, color);
                g.fill(Math.min(x1, x2), (y1 + y2) / 2, Math.max(x1, x2) + 1,
                        (y1 + y2) / 2 + 1, color);
                g.fill(x2, (y1 + y2) / 2, x2 + 1, y2, color);
            }
        }
        for (int c = 0; c < 3; c++) {
            String label = LabProgress.CHAPTERS[c];
            // A background strip behind each chapter label hides any links that cross under it;
            // only three chapters are labelled.
            g.fill(x + 10, nodeY(c) - 11, x + 14 + font.width(label), nodeY(c) - 2, LabStyle.BG);
            g.drawString(font, label, x + 12, nodeY(c) - 10, LabStyle.DIM, false);
        }
        for (int id = 0; id < LabProgress.QUESTS.size(); id++) {
            LabProgress.Quest node = LabProgress.QUESTS.get(id);
            int nx = nodeX(node.order());
            int ny = nodeY(node.chapter());
            boolean filed = LabData.has(data, "quests", id);
            boolean open = !filed && LabProgress.available(data, node.previous(), "quests")
                    && !Ages.questLocked(minecraft.player, id);
            // Filed green, open gold, locked grey.
            int fill = filed ? 0xFF6FA35A : open ? 0xFFD9A441 : 0xFF8D8B83;
            // The one-pixel outline is white for the selected contract; mouseClicked tests this
            // same 14-pixel square.
            g.fill(nx - 1, ny - 1, nx + 13, ny + 13, quest == id ? 0xFFFFFFFF : LabStyle.LINE);
            g.fill(nx, ny, nx + 12, ny + 12, fill);
            // Open contracts show a centre dot that blinks every 400 ms.
            if (open && net.minecraft.Util.getMillis() / 400L % 2L == 0L) {
                g.fill(nx + 4, ny + 4, nx + 8, ny + 8, 0xFFFFF2C0);
            }
            if (filed) {
                LabStyle.icon(g, LabStyle.CHECK, nx + 2, ny + 2);
            }
        }

        // quest is used as an index directly, so it must be a valid contract id.
        LabProgress.Quest task = LabProgress.QUESTS.get(quest);
        boolean filed = LabData.has(data, "quests", quest);
        Ages.Age questAge = Ages.questAge(quest);
        boolean ageLocked = Ages.questLocked(minecraft.player, quest);
        // Eligible means the previous contract is satisfied and the player's Age does not lock
        // this one; the counter and deliveries are checked separately.
        boolean eligible = LabProgress.available(data, task.previous(), "quests") && !ageLocked;

        // Clips the details to the area below the web, so scrolled text cannot draw over the
        // nodes.
        g.enableScissor(x + 7, y + 120, x + w - 7, y + h - 27);
        // Rows are relative to the panel top; scrolling moves them up by up to 80 pixels.
        int top = 124 - scroll;
        line(g, task.title() + "   ~" + task.minutes() + " min", 12, top, LabStyle.CYAN);
        line(g, filed ? "FILED"
                        : ageLocked ? "LOCKED  /  Needs the " + questAge.title()
                        : eligible ? "OPEN  /  +" + task.points() + " RP  /  Unlocks: " + task.unlocks()
                        : "LOCKED  /  File "
                                + LabProgress.QUESTS.get(task.previous()).title().substring(4) + " first",
                12, top + 11, filed ? LabStyle.LIME : LabStyle.AMBER);
        // wrap returns the absolute y after the wrapped text, so y is subtracted to get back a row
        // relative to the panel.
        int row = LabStyle.wrap(g, font, task.briefing(), x + 12, y + top + 23, w - 24,
                LabStyle.TEXT) - y + 2;

        int progress = LabProgress.progress(data, task);
        boolean counterMet = progress >= task.target();
        // Contracts with a target of 0 have no counter line; counterMet is true for them anyway
        // because any progress is at least 0.
        if (task.target() > 0) {
            line(g, task.counter().replace('_', ' ').toUpperCase(java.util.Locale.ROOT) + "   "
                            + Math.min(progress, task.target()) + " / " + task.target(),
                    12, row, counterMet ? LabStyle.LIME : LabStyle.DIM);
            row += 11;
        }
        boolean supplied = true;
        // Each delivery row is 16 pixels tall to fit its item icon, and supplied stays true only
        // if every requirement's held count reaches its amount.
        for (LabProgress.Requirement req : task.delivery()) {
            int have = LabProgress.held(minecraft.player, req);
            net.minecraft.world.item.ItemStack stack =
                    new net.minecraft.world.item.ItemStack(Chemistry.item(req.item()));
            g.renderItem(stack, x + 12, y + row - 4);
            line(g, req.label() + "   [" + Math.min(have, req.count()) + "/" + req.count() + "]",
                    32, row, have >= req.count() ? LabStyle.LIME : LabStyle.DIM);
            supplied &= have >= req.count();
            row += 16;
        }
        g.disableScissor();
        // The scroll hint shows only while the details run below the visible area and nothing has
        // been scrolled yet.
        if (row > h - 30 && scroll == 0) {
            g.drawString(font, "scroll \u25BC", x + w - 52, y + h - 36, LabStyle.DIM, false);
        }
        if (command != null) {
            // The chip works only when the contract is eligible, its counter is met, every
            // delivery is held and it is not filed yet.
            command.active = eligible && counterMet && supplied && !filed;
        }
    }

    private void research(GuiGraphics g, CompoundTag data) {
        int column = (w - 24) / 4;
        // Smaller panels use 12-pixel rows instead of 15 so more skills fit; mouseClicked repeats
        // this choice.
        int step = h >= 210 ? 15 : 12;
        for (int i = 0; i < 4; i++) {
            g.drawString(font, LabProgress.BRANCHES[i], x + 12 + i * column, y + 52,
                    LabStyle.CYAN, false);
        }
        // One running row counter per branch, so each skill goes under its own column in list
        // order.
        int[] rows = new int[4];
        for (int i = 0; i < LabProgress.SKILLS.size(); i++) {
            LabProgress.Skill node = LabProgress.SKILLS.get(i);
            int bx = x + 12 + node.branch() * column;
            int by = y + 64 + rows[node.branch()]++ * step;
            boolean owned = LabData.has(data, "skills", i);
            // A skill is ready when not owned and both its parent skill and its required contract
            // are available; RP is only checked for the chip.
            boolean ready = !owned && LabProgress.available(data, node.parent(), "skills")
                    && LabProgress.available(data, node.quest(), "quests");
            int color = owned ? LabStyle.LIME : skill == i ? LabStyle.LILAC
                    : ready ? LabStyle.AMBER : LabStyle.DIM;
            g.fill(bx, by, bx + column - 4, by + step - 2, skill == i ? 0xFFB8B7CB : LabStyle.PANEL);
            if (node.parent() >= 0) {
                g.fill(bx + 3, by - 2, bx + 4, by + 1, LabStyle.LINE);
            }
            LabStyle.text(g, font, (owned ? "+ " : "") + node.name(), bx + 4, by + 2,
                    column - 11, color);
        }
        LabProgress.Skill node = LabProgress.SKILLS.get(skill);
        // The detail text starts below six rows of the tree whatever the branch lengths are: with
        // 15-pixel rows that is 66 + 90 + 4 = 160.
        int detailY = 66 + step * 6 + 4;
        line(g, node.name() + "  /  " + node.cost() + " RP  /  needs "
                + LabProgress.QUESTS.get(node.quest()).title().substring(4).trim(),
                12, detailY, LabStyle.LILAC);
        LabStyle.wrap(g, font, node.detail(), x + 12, y + detailY + 12, w - 24,
                LabStyle.TEXT);
        if (command != null) {
            // Unlocking also needs enough RP for the skill's cost; the same conditions as ready
            // above plus that check.
            command.active = !LabData.has(data, "skills", skill)
                    && LabProgress.available(data, node.parent(), "skills")
                    && LabProgress.available(data, node.quest(), "quests")
                    && data.getInt("rp") >= node.cost();
        }
    }

    private void chemistry(GuiGraphics g) {
        LabRecipes.Batch recipe = LabRecipes.ALL.get(batch);
        line(g, recipe.machine().title.toUpperCase(java.util.Locale.ROOT) + "  /  BATCH "
                + (batch + 1) + " OF " + LabRecipes.ALL.size(), 12, 53, LabStyle.CYAN);
        // Recipes that keep their feedstock label the first slot as a kept sample instead of a
        // consumed top input.
        itemRow(g, recipe.retainsFeedstock() ? "SAMPLE / KEPT" : "FEEDSTOCK / TOP",
                recipe.feedstock(), recipe.feedCount(), 68);
        if (recipe.reagentCount() > 0) {
            itemRow(g, "REAGENT  /  SIDE", recipe.reagent(), recipe.reagentCount(), 94);
        } else {
            line(g, "No reagent required", 12, 101, LabStyle.DIM);
        }
        itemRow(g, "PRODUCT  /  BOTTOM", recipe.product(), recipe.outputCount(), 120);
        // A waste item is shown first with its chance per batch as a rounded percent; the
        // recycling line appears only for recipes with no waste.
        if (!recipe.waste().isEmpty()) {
            line(g, "WASTE  /  " + Chemistry.name(recipe.waste()) + " "
                    + Math.round(recipe.wasteChance() * 100.0) + "% per batch", 12, 148,
                    LabStyle.AMBER);
        } else if (recipe.recycles()) {
            line(g, "RECYCLING  /  turns waste back into inputs, makes no waste", 12, 148,
                    LabStyle.LIME);
        }
        // Time and energy come from the tick count: 200 ticks at 20 FE/t reads 10.0s and 4000 FE
        // per batch.
        line(g, recipe.ticks() / 20.0 + "s   /   " + recipe.machine().draw + " FE/t   /   "
                + recipe.ticks() * recipe.machine().draw + " FE per batch",
                12, 162, LabStyle.DIM);
        line(g, "Wear +" + dev.qualevex.Balance.wearPerBatch() + "% per batch. A Wrench resets it.",
                12, 176, LabStyle.DIM);
    }

    private void tools(GuiGraphics g) {
        ToolGates.Gate current = ToolGates.GATES.get(gate);
        line(g, "TOOL LOOKUP  /  " + (gate + 1) + " OF " + ToolGates.GATES.size(),
                12, 53, LabStyle.CYAN);
        line(g, current.family(), 12, 67, LabStyle.TEXT);
        int ix = 12;
        for (Block block : current.examples()) {
            g.renderItem(new net.minecraft.world.item.ItemStack(block), x + ix, y + 79);
            ix += 20;
        }
        // The alternate tool is named only when it differs from the main tool.
        line(g, "Tool: " + current.tool().label
                + (current.alternate() != current.tool() ? "  or  " + current.alternate().label : ""),
                12, 101, LabStyle.LIME);
        // A BLOCKED hand entry is drawn in red; any other hand rule is amber.
        line(g, "Hands: " + current.hand().label, 12, 113,
                current.hand() == ToolGates.Hand.BLOCKED ? LabStyle.RED : LabStyle.AMBER);
        LabStyle.wrap(g, font, current.reason(), x + 12, y + 127, w - 24, LabStyle.TEXT);
        // The tier summary is shown only for the ore and stone entries.
        if (current.key().equals("ore") || current.key().equals("stone")) {
            LabStyle.wrap(g, font, "Tier 1 (stone/iron ore): " + ToolGates.tierName(1)
                    + ". Tier 2 (diamond, gold): " + ToolGates.tierName(2)
                    + ". Tier 3 (obsidian, debris): " + ToolGates.tierName(3) + ".",
                    x + 12, y + 158, w - 24, LabStyle.DIM);
        }
    }

    /**
     * Draws one recipe slot with the item, its stack count, a direction label and a count-and-name
     * line, all offset from the panel by top.
     */
    private void itemRow(GuiGraphics g, String direction, String id, int amount, int top) {
        net.minecraft.world.item.ItemStack stack =
                new net.minecraft.world.item.ItemStack(Chemistry.item(id), amount);
        LabStyle.slot(g, x + 13, y + top + 3);
        g.renderItem(stack, x + 13, y + top + 3);
        // Decorations draw the stack size over the icon, so amounts above one show on the slot
        // itself.
        g.renderItemDecorations(font, stack, x + 13, y + top + 3);
        line(g, direction, 38, top, LabStyle.DIM);
        line(g, amount + "x " + Chemistry.name(id), 38, top + 11, LabStyle.TEXT);
    }

    /**
     * Positions are relative to the panel, and text is fitted to the width left up to 10 pixels
     * from the right edge.
     */
    private void line(GuiGraphics g, String label, int left, int top, int color) {
        LabStyle.text(g, font, label, x + left, y + top, w - left - 10, color);
    }

    private static String signed(int amount) {
        // Only positive values get a plus sign; zero shows as 0 and negatives keep their minus.
        return amount > 0 ? "+" + amount : Integer.toString(amount);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        if (tab == 2) {
            // Each notch of scrollY moves the details 10 pixels, with wheel-up lowering the
            // offset, and the offset is kept between 0 and 80.
            scroll = Math.clamp(scroll - (int) (scrollY * 10), 0, 80);
            return true;
        }
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Hit tests run before super, so a click on a contract node or skill cell is consumed here
        // and does not reach the widgets.
        if (tab == 2 && button == 0) {
            for (int id = 0; id < LabProgress.QUESTS.size(); id++) {
                LabProgress.Quest node = LabProgress.QUESTS.get(id);
                int nx = nodeX(node.order());
                int ny = nodeY(node.chapter());
                // Matches the outlined square drawn in contracts; picking a new contract resets
                // the details scroll.
                if (mx >= nx - 1 && mx < nx + 13 && my >= ny - 1 && my < ny + 13) {
                    quest = id;
                    scroll = 0;
                    return true;
                }
            }
        }
        if (tab == 3 && button == 0) {
            // Repeats the research layout exactly; if either copy changes, clicks will select the
            // wrong skill.
            int column = (w - 24) / 4;
            int step = h >= 210 ? 15 : 12;
            int[] rows = new int[4];
            for (int i = 0; i < LabProgress.SKILLS.size(); i++) {
                int branch = LabProgress.SKILLS.get(i).branch();
                int bx = x + 12 + branch * column;
                int by = y + 64 + rows[branch]++ * step;
                if (mx >= bx && mx < bx + column - 4 && my >= by && my < by + step - 2
                        && my < y + h - 27) {
                    skill = i;
                    return true;
                }
            }
        }
        return super.mouseClicked(mx, my, button);
    }
}
