package dev.qualevex;

import java.util.Random;

/**
 * A small neural network that labels action profiles.
 *
 * Each scan feeds a profile's eight action features through two dense layers:
 * ten tanh hidden units and three softmax outputs. The weights are trained when
 * the class loads, on noisy copies of every profile, from a fixed seed, so every
 * run ends with the same weights.
 *
 * TATE and WOKE are weighted sums of the class probabilities scaled by the scan
 * intensity, while CONFIDENCE shows the highest probability as a percentage.
 */
public final class ActionModel {

    /** Labelled action archetypes. The order must match TRAINING_LABELS. */
    public enum Profile {
        COMBAT(1.00, 0.80, 0.00, 0.00, 0.00, 0.00, 0.90, 0.00), //  0 MASCULINE
        RAW_DIET(0.40, 0.90, 0.00, 0.00, 0.00, 0.00, 0.60, 0.00), //  1 MASCULINE
        EXTRACTION(0.10, 0.95, 0.65, 0.00, 0.00, 0.00, 0.70, 0.00), //  2 MASCULINE
        ENGINEERING(0.00, 0.80, 1.00, 0.00, 0.10, 0.00, 0.40, 0.00), //  3 MASCULINE
        EXPLORATION(0.00, 0.95, 0.10, 0.00, 0.10, 0.00, 1.00, 0.00), //  4 MASCULINE
        AGRICULTURE(0.00, 0.45, 0.25, 0.90, 0.25, 0.10, 0.00, 0.10), //  5 WOKE
        CARE(0.00, 0.10, 0.00, 1.00, 0.20, 0.35, 0.00, 0.55), //  6 WOKE
        DECORATION(0.00, 0.10, 0.25, 0.40, 1.00, 0.20, 0.00, 0.10), //  7 FEMININE
        REST(0.00, 0.00, 0.00, 0.35, 0.25, 1.00, 0.00, 0.10), //  8 FEMININE
        TRADE(0.00, 0.15, 0.30, 0.70, 0.05, 0.15, 0.00, 1.00), //  9 WOKE
        COOKING(0.00, 0.25, 0.30, 0.60, 0.45, 0.55, 0.00, 0.15), // 10 FEMININE
        MAYHEM(1.00, 0.60, 0.10, 0.00, 0.00, 0.00, 1.00, 0.15); // 11 MASCULINE

        /** Eight action features. */
        final double[] vector;

        Profile(double... vector) {
            this.vector = vector;
        }
    }

    public record Reading(String label, int confidence, int tate, int woke) {
    }

    private static final String[] LABELS = { "MASCULINE", "FEMININE", "WOKE" };
    private static final int TRAINING_EPOCHS = 190;
    private static final double LEARNING_RATE = 0.065;

    // Index into LABELS for each Profile, by ordinal.
    private static final int[] TRAINING_LABELS = { 0, 0, 0, 0, 0, 2, 2, 1, 1, 2, 1, 0 };

    /** Layer one: ten hidden units, eight action features plus one bias each. */
    private static final double[][] HIDDEN = new double[10][9];

    /** Layer two: a class-score row and bias for each softmax output. */
    private static final double[][] OUTPUT = new double[3][11];

    static {
        // The order of draws from this one seeded stream matters. HIDDEN is filled first, then
        // OUTPUT, then the training noise, so reordering these steps or adding a draw changes
        // every trained weight.
        Random random = new Random(216199L);
        initialize(HIDDEN, random);
        initialize(OUTPUT, random);

        Profile[] profiles = Profile.values();
        for (int epoch = 0; epoch < TRAINING_EPOCHS; epoch++) {
            for (int index = 0; index < profiles.length; index++) {
                // The clone keeps the noise off the profile's own vector, which scan still reads
                // unchanged.
                double[] sample = profiles[index].vector.clone();
                for (int feature = 0; feature < sample.length; feature++) {
                    // Each feature moves by up to ±0.18 and is clamped to [0, 1]. For example,
                    // 0.95 + 0.15 clamps to 1.0.
                    sample[feature] =
                            Math.clamp(sample[feature] + (random.nextDouble() - 0.5) * 0.36, 0.0, 1.0);
                }
                // TRAINING_LABELS is indexed by ordinal. A Profile added without a label makes
                // class loading fail here.
                train(sample, TRAINING_LABELS[index]);
            }
        }
    }

    private ActionModel() {
    }

    public static Reading scan(Profile profile, int intensity) {
        double[] probabilities = probabilities(hidden(profile.vector));
        int label = 0;
        // Ties keep the lower index, so MASCULINE wins an exact tie.
        for (int index = 1; index < probabilities.length; index++) {
            if (probabilities[index] > probabilities[label]) {
                label = index;
            }
        }

        // With intensity 100 and probabilities (0.5, 0.3, 0.2), tate = round(100 × (0.5 − 0.24 −
        // 0.14)) = 12 and woke = round(−4.5) = −4. The range runs from −0.8 × intensity to
        // +intensity.
        int tate = (int) Math.round(intensity
                * (probabilities[0] - 0.80 * probabilities[1] - 0.70 * probabilities[2]));
        int woke = (int) Math.round(intensity
                * (-0.70 * probabilities[0] + 0.35 * probabilities[1] + probabilities[2]));
        // The top probability is at least 1/3, so confidence runs from 33 to 100.
        return new Reading(LABELS[label], (int) Math.round(probabilities[label] * 100.0), tate, woke);
    }

    private static void initialize(double[][] weights, Random random) {
        for (double[] row : weights) {
            for (int index = 0; index < row.length; index++) {
                // Starting weights fall in [−0.30, 0.30).
                row[index] = (random.nextDouble() - 0.5) * 0.60;
            }
        }
    }

    private static double weighted(double[] row, double[] input) {
        // The bias sits in the last column, so each row needs input.length + 1 entries: 9 for
        // HIDDEN and 11 for OUTPUT.
        double result = row[input.length];
        for (int index = 0; index < input.length; index++) {
            result += row[index] * input[index];
        }
        return result;
    }

    private static double[] hidden(double[] input) {
        double[] activations = new double[HIDDEN.length];
        for (int unit = 0; unit < activations.length; unit++) {
            activations[unit] = Math.tanh(weighted(HIDDEN[unit], input));
        }
        return activations;
    }

    private static double[] probabilities(double[] hiddenLayer) {
        double[] probabilities = new double[OUTPUT.length];
        double total = 0.0;
        for (int label = 0; label < probabilities.length; label++) {
            probabilities[label] = Math.exp(weighted(OUTPUT[label], hiddenLayer));
            total += probabilities[label];
        }
        for (int label = 0; label < probabilities.length; label++) {
            probabilities[label] /= total;
        }
        return probabilities;
    }

    private static void train(double[] input, int target) {
        double[] hiddenLayer = hidden(input);
        double[] probabilities = probabilities(hiddenLayer);
        double[] hiddenDelta = new double[hiddenLayer.length];

        for (int label = 0; label < probabilities.length; label++) {
            // Softmax with cross-entropy has this compact error signal.
            double error = probabilities[label] - (label == target ? 1 : 0);
            for (int unit = 0; unit < hiddenLayer.length; unit++) {
                // The delta must read the output weight before it is updated on the next line.
                hiddenDelta[unit] += error * OUTPUT[label][unit];
                OUTPUT[label][unit] -= LEARNING_RATE * error * hiddenLayer[unit];
            }
            OUTPUT[label][hiddenLayer.length] -= LEARNING_RATE * error;
        }

        for (int unit = 0; unit < hiddenLayer.length; unit++) {
            // The tanh derivative is 1 − a², taken from the activation computed before any update.
            double derivative = hiddenDelta[unit] * (1.0 - hiddenLayer[unit] * hiddenLayer[unit]);
            for (int feature = 0; feature < input.length; feature++) {
                HIDDEN[unit][feature] -= LEARNING_RATE * derivative * input[feature];
            }
            HIDDEN[unit][input.length] -= LEARNING_RATE * derivative;
        }
    }
}
