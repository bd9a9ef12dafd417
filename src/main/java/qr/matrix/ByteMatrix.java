package qr.matrix;

import java.lang.reflect.Array;

/**
 * Represents a 2D matrix of bytes. In function arguments below, x is the column position, and
 * y is the row position. The ordering is always x, y.
 */
public final class ByteMatrix {

    private final byte[][] matrix;
    private final int height;
    private final int width;

    public ByteMatrix(int width, int height) {
        // Storage is row-major and indexed [y][x], so there are height rows, each holding width
        // bytes.
        matrix = (byte[][]) Array.newInstance(byte.class, height, width);
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return matrix[y][x];
    }

    // For efficiency, returns the internal array directly:
    public byte[][] getArray() {
        // Callers get the live array, so any writes change this matrix. Index it as [row][column].
        return matrix;
    }

    /**
     * @return The height of the matrix
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return The width of the matrix
     */
    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // The value is narrowed to a byte, so only its low 8 bits are kept. For example, 256 is
        // stored as 0.
        matrix[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        matrix[y][x] = (byte) (value ? 1 : 0);
    }

    /**
     * fills backing array
     * @param value Value to fill the matrix
     */
    public void fill(byte value) {
        // Here x walks the rows (0..height) and y walks the columns, matching the [row][column]
        // layout.
        for (int x = 0; x < height; ++x) {
            for (int y = 0; y < width; ++y) {
                matrix[x][y] = value;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int x = 0; x < height; ++x) {
            for (int y = 0; y < width; ++y) {
                // Cells holding 0 or 1 print as " 0" or " 1". Any other value prints as two
                // spaces.
                switch (matrix[x][y]) {
                    case 0 -> result.append(" 0");
                    case 1 -> result.append(" 1");
                    default -> result.append("  ");
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
