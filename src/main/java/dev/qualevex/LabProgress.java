/*
 * Holds the fixed tables of contracts and research skills, and the two server actions that use
 * them: claim files a contract and unlock buys a skill. Entries are identified by list position,
 * and Quest.previous, Skill.parent and Skill.quest are indices into QUESTS or SKILLS, so inserting
 * or reordering an entry shifts every link and every stored mark. Each action reads the player's
 * data once, returns silently when any check fails, and only then writes through LabData.edit.
 * Research points are added by claim and spent by unlock.
 */
package dev.qualevex;

import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Static tables and helpers only; never instantiated.
 */
public final class LabProgress {
    private LabProgress() {}

    /**
     * One delivery line: an item id string and the amount handed over. label turns a count of 12
     * into "12x " followed by Chemistry's name for that id.
     */
    public record Requirement(String item, int count) {
        public String label() { return count + "x " + Chemistry.name(item); }
    }

    /** A contract: previous is the id of the quest that must be filed first (-1 for none). */
    public record Quest(String title, String briefing, int previous, int points, String counter,
            int target, List<Requirement> delivery, int chapter, int order, int minutes, String unlocks) {}

    /** Chapter titles, indexed by Quest.chapter. */
    public static final String[] CHAPTERS = {
            "EARLY  /  Mud and flint", "MIDDLE  /  Power and process", "LATE  /  Black Label"
    };

    // Quest ids are list indices; previous and Skill.quest refer to them.
    public static final List<Quest> QUESTS = List.of(
            q(0, 0, 25, "01  FIELD BOOT",
                    "Dig gravel by hand for flint and strip leaves for sticks. In your inventory Fabricator make a Hatchet, Mattock and Workstation. Fell 8 logs with the Hatchet and dig 20 earth blocks with the Mattock. Night and rain will freeze you and stop you healing: work in daylight.",
                    -1, 3, "mattock_work", 20, "Pickaxe blueprint, stone and ores"),
            q(0, 4, 30, "05  BASE CAMP",
                    "Place your Workstation and open its Pattern Assembler. Planks, torches and campfires live there now. Sleep under a roof: exposure at night will grind three hearts down fast, and you cannot heal while you are freezing.",
                    22, 3, "shelter", 30, "Shelter bonus, Pattern Assembler", r("minecraft:torch", 12)),
            q(1, 0, 20, "08  POWER BUS",
                    "Pattern-assemble a Carbon Dynamo (it needs a Wrench in your inventory). Coal, charcoal, Biocoal and blaze rods generate Forge Energy.",
                    24, 4, "", 0, "Powered machines", r("copper_coil", 4), r("minecraft:coal", 16)),
            q(1, 1, 25, "09  ARC FURNACE",
                    "Place an Arc Crucible against the Dynamo. Feedstock enters the top, reagent the sides, product and slag exit underneath. Watch heat and wear on its screen.",
                    2, 4, "", 0, "Carbon plate, salts, Greenhouse contracts",
                    r("carbon_plate", 12), r("ferrous_salt", 9)),
            q(1, 6, 20, "14  ANALOG SIGNAL",
                    "Collect behavior samples across mining, combat, exploration, cooking, crafting and animal care. Both meters react to how you play.",
                    26, 4, "samples", 65, "Wet Lab", r("copper_sulfate", 12)),
            q(1, 7, 30, "15  WET LAB",
                    "Build a Fractionator. Start a renewable rubber and acid line to make polymer membranes. The Fractionator throws off Chemical Sludge: keep its waste slot clear.",
                    4, 5, "", 0, "Polymer gear, cartridges",
                    r("polymer_membrane", 12), r("whey_concentrate", 18)),
            q(1, 9, 25, "17  CELL DIVISION",
                    "Separate neural substrate, charge Flux Cells, and synthesize Estrogen or Adrenal Serum.",
                    27, 5, "activations", 3, "Biocompute",
                    r("flux_cell", 12), r("neural_substrate", 9)),
            q(2, 0, 30, "20  BIOCOMPUTE",
                    "Build a Chiral Reactor and produce a stock of catalyst with ender pearls and neural substrate. It runs hot: plan heat sinks first.",
                    6, 6, "", 0, "Thermal Ceiling, Chiral gear",
                    r("chiral_catalyst", 8), r("minecraft:quartz", 24)),
            q(2, 2, 30, "22  CLOSED LOOP",
                    "Automate cartridge production. Run Hype and Filter cartridges through a Signal Regulator and stockpile the two finished materials.",
                    28, 6, "", 0, "Morph Lab",
                    r("glowing_tate_essence", 8), r("woke_negativeness", 8)),
            q(2, 3, 25, "23  MORPH LAB",
                    "Learn the medical branch. Manufacture serums, make a Sheer Milk Blaster, and test your first powered gadgets.",
                    8, 6, "activations", 12, "Alloy Engine",
                    r("adrenal_serum", 8), r("estrogen", 8), r("signal_buffer", 8)),
            q(2, 4, 30, "24  ALLOY ENGINE",
                    "Upgrade the Fabricator to Mk.3. Prototype different tools and armor, and stockpile charges for Blink and Anchor.",
                    9, 6, "forged", 12, "Salvage Rights", r("flux_cell", 20), r("carbon_plate", 24)),
            q(2, 6, 25, "26  FLIGHT CERT",
                    "Qualify for flight by assembling late-stage circuitry. Harness flight eats Flux Cells and food, and arrows stall it.",
                    29, 7, "", 0, "Powered Flight research",
                    r("chiral_catalyst", 12), r("neural_substrate", 18), r("minecraft:phantom_membrane", 4)),
            q(2, 7, 30, "27  POLARITY PLANT",
                    "Maintain all four cartridge lines. Redstone pauses a machine. File your opposite-polarity materials and test sixteen manual doses.",
                    11, 7, "doses_used", 16, "Exotic Matter",
                    r("spent_tate_essence", 16), r("wokeness_residue", 16)),
            q(2, 8, 45, "28  EXOTIC MATTER",
                    "Push into the Nether and the End. Fabricate five-slot gear and bring back exotic materials.",
                    12, 8, "forged", 24, "Apex Commission",
                    r("minecraft:dragon_breath", 4), r("minecraft:shulker_shell", 4), r("minecraft:ancient_debris", 4)),
            q(2, 9, 40, "29  APEX COMMISSION",
                    "Defeat a Wither, then process its star with sixteen catalysts in a cooled Chiral Reactor. Keep the core for the implant blueprint.",
                    13, 8, "samples", 350, "Apex Integration research",
                    r("overclock_cocktail", 12), r("flux_cell", 40)),
            q(2, 10, 30, "30  BLACK LABEL",
                    "Install the Apex Implant, survive its comedown, deliver a second Apex Core, and run a factory that can supply either meter on demand.",
                    14, 10, "apex_activations", 1, "The end of the paperwork",
                    r("apex_core", 1), r("flux_cell", 48), r("polymer_membrane", 32)),
            q(1, 2, 20, "10  GREENHOUSE",
                    "Side contract. Set a Hydroponic Bed beside a water source. Keep a live sample in the top slot and feed it pellets.",
                    3, 3, "", 0, "Carbon loop",
                    r("nutrient_pellet", 12), r("minecraft:wheat", 24), r("minecraft:kelp", 16)),
            q(1, 3, 20, "11  CLOSED CARBON LOOP",
                    "Grow bamboo, kelp, and cane. Turn excess bamboo into Biocoal and route it back to the Dynamo.",
                    16, 4, "", 0, "Specimen Bank",
                    r("biocoal", 24), r("minecraft:bamboo", 32)),
            q(1, 10, 25, "18  SPECIMEN BANK",
                    "Use a Culture Vat to grow copies of mob drops. Keep the original specimen and consume Culture Agar each batch.",
                    17, 5, "", 0, "Quartermaster",
                    r("culture_agar", 16), r("minecraft:slime_ball", 24), r("minecraft:ender_pearl", 12)),
            q(1, 11, 25, "19  QUARTERMASTER",
                    "Supply heart upgrades and offload surplus materials for a growing factory.",
                    18, 7, "heart_upgrades", 3, "More hearts",
                    r("heart_capsule", 4), r("biocoal", 32), r("glowing_tate_essence", 16)),
            q(0, 1, 20, "02  SKIN AND SINEW",
                    "Animals only give hides to a blade. Skin 3 animals with a Knife and keep the leather: it binds tools and makes insulated armor.",
                    0, 2, "hides", 3, "Leather and insulated armor", r("minecraft:leather", 3)),
            q(0, 2, 20, "03  SEED BANK",
                    "Grass only gives seeds to a Knife or Hoe. Till 16 farmland with a Hoe and bank a harvest. Hoes pull an extra crop from ripe plants.",
                    0, 2, "tilled", 16, "Food security, nutrient pellets later",
                    r("minecraft:wheat_seeds", 16), r("minecraft:wheat", 12)),
            q(0, 3, 30, "04  STONE AGE",
                    "Mine 64 stone with a Pickaxe. Heavier Stone tools hit harder but slow you down: check Load on the HUD.",
                    20, 3, "stone_mined", 64, "Stone gear, then the Light Age",
                    r("minecraft:cobblestone", 32)),
            q(0, 5, 30, "06  FURNACE CULTURE",
                    "Smelt a working stock of metal and charcoal. Upgrade your inventory Fabricator to Mk.2 for a third material slot.",
                    1, 3, "field_upgrades", 1, "Tool and Die",
                    r("minecraft:iron_ingot", 16), r("minecraft:copper_ingot", 16), r("minecraft:charcoal", 8)),
            q(0, 6, 25, "07  TOOL AND DIE",
                    "Fabricate a Wrench and upgrade the placed Fabricator to Mk.2. Machine parts need a Wrench in your inventory to assemble.",
                    23, 4, "fabricator_tier", 2, "Machine Frames, Dynamo, maintenance",
                    r("machine_frame", 2)),
            q(1, 4, 20, "12  LINE MAINTENANCE",
                    "Machines wear with every batch and jam at 100%. Service 3 machines with a Wrench (use it on the machine) and bank the slag they leave behind.",
                    3, 4, "maintenance", 3, "Grid Discipline", r("slag", 16)),
            q(1, 5, 20, "13  GRID DISCIPLINE",
                    "A Dynamo only pushes 72 FE/t to its neighbours. Buffer it with a Capacitor Bank and run Power Conduits to machines that are not touching it.",
                    25, 4, "", 0, "Remote machines, power buffering",
                    r("capacitor_bank", 1), r("power_conduit", 12)),
            q(1, 8, 20, "16  WASTE NOT",
                    "Recycle 8 batches of waste: Slag in the Crucible, Sludge in the Fractionator. Waste that piles up stops a line.",
                    5, 4, "recycled", 8, "Cell Division",
                    r("minecraft:iron_nugget", 12), r("sulfuric_acid", 8)),
            q(2, 1, 20, "21  THERMAL CEILING",
                    "Cool 4 overheating machines with Coolant Gel and build a heat-sink jacket for your hottest line.",
                    7, 5, "coolant_used", 4, "Closed Loop",
                    r("heat_sink", 6), r("coolant_gel", 8)),
            q(2, 5, 15, "25  SALVAGE RIGHTS",
                    "Salvage 6 pieces of worn gear at a Mk.2 Fabricator. Worn gear returns fewer parts, so recycle before it breaks.",
                    10, 5, "salvaged", 6, "Flight Cert", r("minecraft:iron_ingot", 8))
    );

    /**
     * Branch names indexed by Skill.branch, 0 to 3.
     */
    public static final String[] BRANCHES = {"INDUSTRY", "CHEMISTRY", "SYSTEMS", "FIELDCRAFT"};

    // Skill ids of the Fieldcraft branch.
    public static final int BUSHCRAFT = 15;
    /**
     * These constants must match positions in SKILLS: the Fieldcraft entries sit at indices 15 to
     * 20, so FIELD_REPAIRS (16) is Field Repairs and SALVAGER (20) is Salvager.
     */
    public static final int FIELD_REPAIRS = 16;
    public static final int PACK_MULE = 17;
    public static final int WEATHERPROOF = 18;
    public static final int LINE_DISCIPLINE = 19;
    public static final int SALVAGER = 20;

    /**
     * parent is a SKILLS index, or -1 for a branch root; quest is the QUESTS index that must
     * already be filed; cost is paid in research points.
     */
    public record Skill(String name, String detail, int branch, int parent, int quest, int cost) {}
    /**
     * Worked link: Flywheel, at index 2, has parent 1 (Power Tools) and quest 4 (ANALOG SIGNAL).
     * Unlocking it therefore needs skill 1 marked, quest 4 filed and at least 4 points. Every
     * skill here names a quest of 0 or more, so the quest gate always applies.
     */
    public static final List<Skill> SKILLS = List.of(
            new Skill("Field Technician", "Opens the industrial branch.", 0, -1, 0, 2),
            new Skill("Power Tools", "+15% block break speed.", 0, 0, 2, 3),
            new Skill("Flywheel", "Halves passive Tate drain.", 0, 1, 4, 4),
            new Skill("Torque Limiter", "+12% melee attack attribute.", 0, 2, 6, 5),
            new Skill("Clinical Handling", "Enables the Signal Buffer.", 1, -1, 3, 3),
            new Skill("Noise Gate", "Halves positive neural Wokeness changes.", 1, 4, 5, 4),
            new Skill("Chiral Inversion", "Enables the Mirror Enzyme.", 1, 5, 7, 5),
            new Skill("Signal Tolerance", "Cuts high-Wokeness stat penalties by 45%.", 1, 6, 8, 6),
            new Skill("Redline", "Enables the Overclock Cocktail.", 1, 7, 10, 7),
            new Skill("Sheer Milk Blast", "Enables the Sheer Milk Blaster.", 2, -1, 5, 4),
            new Skill("Phase Engineering", "Enables the Blink Drive.", 2, 9, 8, 5),
            new Skill("Inertial Control", "Enables the Inertial Anchor.", 2, 10, 9, 5),
            new Skill("Powered Flight", "Enables the Flux Flight Harness.", 2, 11, 11, 7),
            new Skill("Extended Cells", "Doubles Flux Flight duration.", 2, 12, 12, 8),
            new Skill("Apex Integration", "Enables the Apex Implant.", 2, 13, 14, 10),
            // Fieldcraft branch.
            new Skill("Bushcraft", "+1 seed, crop and stick yield from gathering. Leaves drop sticks more often.", 3, -1, 0, 2),
            new Skill("Field Repairs", "Repairs restore 50% more and cost no max durability.", 3, 15, 22, 3),
            new Skill("Pack Mule", "Halves the movement penalty from heavy gear.", 3, 16, 23, 3),
            new Skill("Weatherproof", "Doubles the time you can stay exposed at night or in rain.", 3, 17, 1, 3),
            new Skill("Line Discipline", "Wrench service also vents 40 heat, and costs no Wrench durability.", 3, 18, 25, 4),
            new Skill("Salvager", "Salvage returns every part, however worn the gear.", 3, 19, 29, 5)
    );

    // Ids stay in file order, but ORDER lists them by chapter, then order.
    public static final List<Integer> ORDER = IntStream.range(0, QUESTS.size()).boxed()
            .sorted(Comparator.comparingInt((Integer id) -> QUESTS.get(id).chapter())
                    .thenComparingInt(id -> QUESTS.get(id).order())).toList();

    /** Design-time estimate: the quests' minute ratings summed. */
    public static int designMinutes() { return QUESTS.stream().mapToInt(Quest::minutes).sum(); }

    /**
     * Short builder used by the QUESTS table.
     */
    private static Requirement r(String item, int count) { return new Requirement(item, count); }
    /**
     * Takes chapter, order and minutes first and maps them to later record slots. So q(0, 4, 30,
     * "05  BASE CAMP", ..., 22, 3, "shelter", 30, ...) builds a chapter 0, order 4 quest that
     * needs quest 22 (STONE AGE) filed, pays 3 points and wants "shelter" at 30 or more. ORDER
     * sorts on these two fields, so chapter 0 lists ids 0, 20, 21, 22, 1, 23, 24.
     */
    private static Quest q(int chapter, int order, int minutes, String title, String briefing,
            int previous, int points, String counter, int target, String unlocks,
            Requirement... delivery) {
        // The varargs deliveries become a fixed list; a quest given none, such as FIELD BOOT, has
        // an empty list and needs nothing handed over.
        return new Quest(title, briefing, previous, points, counter, target, List.of(delivery),
                chapter, order, minutes, unlocks);
    }

    /**
     * Returns how many of the required item the player holds, as Chemistry counts the item
     * resolved from the id string; claim compares this with the required count.
     */
    public static int held(Player player, Requirement requirement) {
        return Chemistry.count(player, Chemistry.item(requirement.item()));
    }

    /**
     * A negative id means there is no prerequisite; otherwise that id must already be marked in
     * the named group, "quests" or "skills".
     */
    public static boolean available(CompoundTag data, int previous, String group) {
        return previous < 0 || LabData.has(data, group, previous);
    }

    /**
     * A quest with an empty counter reports 0, and its target of 0 then passes the claim check.
     * Otherwise the counter name is read as an int key, and CompoundTag.getInt gives 0 for a
     * missing key. So with mattock_work at 19, FIELD BOOT still fails its target of 20.
     */
    public static int progress(CompoundTag data, Quest quest) {
        return switch (quest.counter()) {
            case "" -> 0;
            default -> data.getInt(quest.counter());
        };
    }

    /**
     * Files contract id when every gate passes; otherwise it returns with no message and no
     * change.
     */
    static void claim(ServerPlayer player, int id) {
        // Out-of-range ids sent by the client are dropped before any list access.
        if (id < 0 || id >= QUESTS.size()) return;
        Quest quest = QUESTS.get(id);
        CompoundTag data = LabData.read(player);
        // Gates, in this order: not yet filed, prerequisite filed, not locked by Ages.questLocked,
        // counter at target, every delivery line held in full. ARC FURNACE (id 3) needs quest 2
        // filed, 12 carbon_plate and 9 ferrous_salt; holding 11 plates fails the whole claim.
        if (LabData.has(data, "quests", id) || !available(data, quest.previous(), "quests")
                || Ages.questLocked(player, id)
                || progress(data, quest) < quest.target()
                || quest.delivery().stream().anyMatch(need -> held(player, need) < need.count())) return;
        // Removal starts only after every line was found covered, so a failed check takes nothing.
        quest.delivery().forEach(need -> Chemistry.consume(player, Chemistry.item(need.item()), need.count()));
        // The filed mark and both rewards go into one edit; the checks above ran against the copy
        // read earlier.
        LabData.edit(player, tag -> {
            LabData.mark(tag, "quests", id);
            tag.putInt("rp", tag.getInt("rp") + quest.points());
            // XP is points times 4 times Balance.xpMultiplier, rounded: 3 points with a multiplier
            // of 1.5 gives 3 * 4 * 1.5 = 18.
            tag.putInt("xp", tag.getInt("xp") + (int) Math.round(quest.points() * 4 * Balance.xpMultiplier()));
        });
        // The true flag shows the message above the hotbar rather than in chat.
        player.displayClientMessage(Component.literal("CONTRACT FILED  /  +" + quest.points()
                + " research  /  Unlocks: " + quest.unlocks()), true);
    }

    /**
     * Buys skill id with research points once its parent skill and gating quest are in place.
     */
    static void unlock(ServerPlayer player, int id) {
        // Ids outside SKILLS are ignored.
        if (id < 0 || id >= SKILLS.size()) return;
        Skill skill = SKILLS.get(id);
        CompoundTag data = LabData.read(player);
        // Rejects a skill already owned, a missing parent (skipped when parent is -1), an unfiled
        // gating quest, or too few points. Field Repairs needs Bushcraft (15) marked, STONE AGE
        // (22) filed and 3 points; with exactly 3 points it goes through and rp drops to 0.
        if (LabData.has(data, "skills", id)
                || !available(data, skill.parent(), "skills")
                || !available(data, skill.quest(), "quests")
                || data.getInt("rp") < skill.cost()) return;
        // Marks the skill and deducts its cost in one edit, using the points check made on the
        // data read above.
        LabData.edit(player, tag -> {
            LabData.mark(tag, "skills", id);
            tag.putInt("rp", tag.getInt("rp") - skill.cost());
        });
        // Attributes are recomputed only after the mark is written, because some skill details
        // describe attribute changes such as break speed or melee attack.
        MeterEvents.updateAttributes(player);
        player.displayClientMessage(Component.literal("RESEARCH ONLINE  /  " + skill.name()), true);
    }
}
