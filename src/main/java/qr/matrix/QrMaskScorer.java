package qr.matrix;

/**
 * Static helpers that score a matrix in which 1 is a dark cell and 0 a light one. The weights N1
 * to N4 scale rules 1 to 4.
 */
final class QrMaskScorer {

    // Penalty weights
    private static final int N1 = 3;
    private static final int N2 = 3;
    private static final int N3 = 40;
    private static final int N4 = 10;


    static int calculatePenalty(ByteMatrix matrix) {
        // Adds the rule-1 scores of all rows and all columns. A cell in a long run can therefore
        // score once in each direction.
        return penaltyRuns(matrix, true) + penaltyRuns(matrix, false);
    }

    /**
     * Apply mask penalty rule 1 and return the penalty. Find repetitive cells with the same color and
     * give penalty to them. Example: 00000 or 11111.
     */
    private static int penaltyRuns(ByteMatrix matrix, boolean isHorizontal) {
        int penalty = 0;
        // When horizontal, i is the row and j the column. When vertical, the roles swap and
        // array[j][i] is read.
        int iLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int jLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getArray();
        for (int i = 0; i < iLimit; i++) {
            int numSameBitCells = 0;
            // With 0/1 cells, -1 matches no cell, so the first cell always starts a new run of
            // length 1.
            int prevBit = -1;
            for (int j = 0; j < jLimit; j++) {
                int bit = isHorizontal ? array[i][j] : array[j][i];
                if (bit == prevBit) {
                    numSameBitCells++;
                } else {
                    if (numSameBitCells >= 5) {
                        // A run of 5 scores 3, and a run of 7 scores 3 + 2 = 5.
                        penalty += N1 + (numSameBitCells - 5);
                    }
                    numSameBitCells = 1;
                    prevBit = bit;
                }
            }
            // A run that reaches the end of the line has no differing cell to close it, so it is
            // scored here.
            if (numSameBitCells >= 5) {
                penalty += N1 + (numSameBitCells - 5);
            }
        }
        return penalty;
    }

    /**
     * Apply mask penalty rule 2 and return the penalty. Find 2x2 blocks with the same color and give
     * penalty to them.
     */
    static int penaltyBlocks(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int i = 0; i < height - 1; i++) {
            for (int j = 0; j < width - 1; j++) {
                byte value = array[i][j];
                // Overlapping blocks each count. A 3x3 area of one colour holds four 2x2 blocks
                // and scores 4 * 3 = 12.
                if (value == array[i][j + 1] && value == array[i + 1][j] && value == array[i + 1][j + 1]) {
                    penalty++;
                }
            }
        }
        return N2 * penalty;
    }

    /**
     * Apply mask penalty rule 3 and return the penalty. Find consecutive runs of 1:1:3:1:1:4
     * starting with black, or 4:1:1:3:1:1 starting with white, and give penalty to them.  If we
     * find patterns like 000010111010000, we give penalty once.
     */
    static int penaltyFinderPatterns(ByteMatrix matrix) {
        int numPenalties = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                byte[] arrayI = array[i];
                // Looking for 1011101 in this row with 4 white cells before or after it
                if (j + 6 < width

                        && arrayI[j] == 1 && arrayI[j + 1] == 0
                        && arrayI[j + 2] == 1 && arrayI[j + 3] == 1
                        && arrayI[j + 4] == 1 && arrayI[j + 5] == 0

                        && arrayI[j + 6] == 1 &&
                        (isWhiteRun(arrayI, j - 4, j)
                                || isWhiteRun(arrayI, j + 7, j + 11))
                ) {
                    numPenalties++;
                }
                // Looking for the same pattern down this column.
                if (i + 6 < height &&
                        array[i][j] == 1 &&
                        array[i + 1][j] == 0 &&
                        array[i + 2][j] == 1 && array[i + 3][j] == 1 &&
                        array[i + 4][j] == 1 && array[i + 5][j] == 0 &&
                        array[i + 6][j] == 1 &&
                        (isWhiteColumnRun(array, j, i - 4, i) ||
                                isWhiteColumnRun(array, j, i + 7, i + 11))) {
                    numPenalties++;
                }
            }
        }
        return numPenalties * N3;
    }

    /* Check if there are 4 white spaces near a location or not
     *
     * @param arrayI the row wise array which is to be checked
     * @param from the starting index i.e inclusive index
     * @param to the ending index i.e the exclusive index
     *
     * @return true if only white cells were found else false.
     */
    private static boolean isWhiteRun(byte[] arrayI, int from, int to) {
        // Indices outside the row are clamped away, so cells beyond the edge count as white. At j
        // = 0 the left range is empty and returns true.
        for (int i = Math.max(from, 0), end = Math.min(to, arrayI.length); i < end; i++) {
            if (arrayI[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /* Check if there are 4 white spaces near a location or not
     *
     * @param array the matrix of bits
     * @param j the column which is to be checked
     * @param from the starting index i.e inclusive index
     * @param to the ending index i.e the exclusive index
     *
     * @return true if only white cells were found else false.
     */
    private static boolean isWhiteColumnRun(byte[][] array, int j, int from, int to) {
        // Same clamping as isWhiteRun, using array.length as the row count.
        for (int i = Math.max(from, 0), end = Math.min(to, array.length); i < end; i++) {
            if (array[i][j] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Apply mask penalty rule 4 and return the penalty. Calculate the ratio of dark cells and give
     * penalty if the ratio is far from 50%. It gives 10 penalty for 5% distance.
     */
    static int penaltyBalance(ByteMatrix matrix) {
        int numDarkCells = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Count the dark cells.
        for (int i = 0; i < height; i++) {
            byte[] arrayI = array[i];
            for (int j = 0; j < width; j++) {
                if (arrayI[j] == 1) {
                    numDarkCells += 1;
                }
            }
        }
        int numTotalCells = matrix.getHeight() * matrix.getWidth();
        // For a 21x21 matrix (441 cells) with 150 dark cells: |300 - 441| * 10 / 441 = 3 after
        // integer division, giving a penalty of 30. With 200 dark cells the result is 0. A matrix
        // with no cells divides by zero and throws ArithmeticException.
        return N4 * (Math.abs((2 * numDarkCells) - numTotalCells) * 10 / numTotalCells);
    }

    /**
     * Returns whether the given mask pattern applies to a cell.
     * @param maskPattern pattern of bitMask to be applied
     * @param j first coordinate of the cell
     * @param i second coordinate of the cell
     */
    static boolean maskApplies(int maskPattern, int j, int i) {
        // Any pattern outside 0..7 throws. In case 5, two non-negative remainders sum to 0 only
        // when i * j is a multiple of 6 (e.g. i = 2, j = 3). In case 4, integer division groups
        // rows in pairs and columns in threes (e.g. i = 3, j = 4 gives 1 + 1, which is even, so it
        // applies).
        return switch (maskPattern) {
            case 0 -> ((i + j) & 0x1) == 0;
            case 1 -> (i & 0x1) == 0;
            case 2 -> j % 3 == 0;
            case 3 -> (i + j) % 3 == 0;
            case 4 -> (((i / 2) + (j / 3)) & 0x1) == 0;
            case 5 -> (i * j) % 2 + (i * j) % 3 == 0;
            case 6 -> ((((i * j) % 2) + ((i * j) % 3)) & 1) == 0;
            case 7 -> ((((i * j) % 3) + ((i + j) % 2)) & 1) == 0;
            default -> throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        };
    }

}
