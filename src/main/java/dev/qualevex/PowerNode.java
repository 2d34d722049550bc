/*
 * Stores energy in an EnergyStorage sized from the PowerBlock's capacity and rate, and on each
 * tick pushes it out to neighbours. Adjacent PowerNodes with a lower fill fraction are served
 * first. Whatever is left of the per-tick budget is split across other neighbouring blocks that
 * accept energy. The storage marks the block entity changed whenever energy really moves, and the
 * stored amount is saved under "Energy" and clamped on load.
 */
package dev.qualevex;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

/// A battery node.
public final class PowerNode extends BlockEntity {

    /**
     * Package-private so a neighbouring node's tick can push into this storage directly.
     */
    final EnergyStorage power;
    /**
     * Caps both the energy sent per tick and the storage's own receive and extract limits.
     */
    private final int rate;

    PowerNode(BlockPos pos, BlockState state) {
        super(LabBlocks.POWER_TYPE.get(), pos, state);
        // The cast requires the state's block to be a PowerBlock; any other block throws here.
        LabBlocks.PowerBlock block = (LabBlocks.PowerBlock) state.getBlock();
        this.rate = block.rate;
        // Only real, non-zero transfers call setChanged, so simulated probes such as the one-unit
        // test in tick never dirty the chunk.
        this.power = new EnergyStorage(block.capacity, block.rate, block.rate) {
            @Override public int receiveEnergy(int amount, boolean simulate) {
                int moved = super.receiveEnergy(amount, simulate);
                if (moved > 0 && !simulate) setChanged();
                return moved;
            }

            @Override public int extractEnergy(int amount, boolean simulate) {
                int moved = super.extractEnergy(amount, simulate);
                if (moved > 0 && !simulate) setChanged();
                return moved;
            }
        };
    }

    public int stored() { return power.getEnergyStored(); }

    void tick() {
        if (!(level instanceof ServerLevel server) || power.getEnergyStored() == 0) return;
        // The budget is the smaller of rate and stored energy, so rate 100 with 40 stored gives
        // 40.
        int budget = Math.min(rate, power.getEnergyStored());
        // Peers with a lower fill level get half the difference so a bank of
        // nodes levels out; machines then split what is left of the budget.
        ArrayList<IEnergyStorage> targets = new ArrayList<>(6);
        for (Direction side : Direction.values()) {
            BlockPos neighbor = worldPosition.relative(side);
            if (!server.hasChunkAt(neighbor)) continue;
            if (server.getBlockEntity(neighbor) instanceof PowerNode peer) {
                // Worked example: 800/1000 here (0.8) and 100/500 on the peer (0.2) give want =
                // 0.6 * 500 / 2 = 150, clipped to the budget. The 0.01 margin stops transfers once
                // fills are within one percent, and max(1, want) keeps rounding from yielding
                // zero.
                double mine = (double) power.getEnergyStored() / power.getMaxEnergyStored();
                double theirs = (double) peer.power.getEnergyStored() / peer.power.getMaxEnergyStored();
                if (theirs + 0.01 < mine) {
                    int want = (int) ((mine - theirs)
                            * Math.min(power.getMaxEnergyStored(), peer.power.getMaxEnergyStored()) / 2.0);
                    int moved = peer.power.receiveEnergy(Math.min(budget, Math.max(1, want)), false);
                    // Only what the peer accepted is taken out, and the peer's own rate can cap
                    // that.
                    power.extractEnergy(moved, false);
                    budget -= moved;
                }
            } else {
                IEnergyStorage sink = server.getCapability(Capabilities.EnergyStorage.BLOCK,
                        neighbor, side.getOpposite());
                // A simulated one-unit insert leaves out full or refusing sinks, so no share is
                // wasted on them.
                if (sink != null && sink.canReceive() && sink.receiveEnergy(1, true) > 0) targets.add(sink);
            }
        }
        for (int i = 0; i < targets.size() && budget > 0; i++) {
            // Ceiling division spreads what remains over the sinks not yet served. A budget of 10
            // over 3 sinks gives 4, then 3, then 3, and anything a sink refuses rolls into the
            // later shares.
            int share = Math.ceilDiv(budget, targets.size() - i);
            int moved = targets.get(i).receiveEnergy(share, false);
            power.extractEnergy(moved, false);
            budget -= moved;
        }
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", power.getEnergyStored());
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing tag reads as 0, and a saved value above the current capacity is cut down to
        // it.
        power.deserializeNBT(registries, IntTag.valueOf(Math.clamp(
                tag.getInt("Energy"), 0, power.getMaxEnergyStored())));
    }
}
