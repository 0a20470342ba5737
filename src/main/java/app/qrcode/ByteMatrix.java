/*
 * A width-by-height grid of bytes stored row-major as cells[y][x], so every accessor takes x first
 * but indexes the row first. Cells are written either as raw ints cut down to a byte or as
 * booleans mapped to 1 and 0. toString renders 0 and 1 cells as digits and any other value as a
 * blank.
 */
package app.qrcode;

import java.util.Arrays;

public final class ByteMatrix
{
private final byte[][] cells;
private final int height;
private final int width;

public ByteMatrix(int width, int height)
{
    this.cells = new byte[height][width];
    this.width = width;
    this.height = height;
}

public void fill(byte value)
{
    for (byte[] row : this.cells)
        Arrays.fill(row, value);
}

public byte get(int x, int y)
{
    return this.cells[y][x];
}

public byte[][] getCells()
{
    // Returns the live backing array, so callers such as the penalty scorer read rows directly and
    // any write through it changes this matrix.
    return this.cells;
}

public int getHeight()
{
    return this.height;
}

public int getWidth()
{
    return this.width;
}

public void set(int x, int y, int value)
{
    // The narrowing cast keeps only the low 8 bits, so 256 is stored as 0 and 255 as -1.
    this.cells[y][x] = (byte) value;
}

public void setBoolean(int x, int y, boolean value)
{
    this.cells[y][x] = (byte) (value ? 1 : 0);
}

public String toString()
{
    StringBuilder builder = new StringBuilder(this.width * 2 * this.height + 2);
    for (int y = 0; y < this.height; y++)
    {
        byte[] row = this.cells[y];
        for (int x = 0; x < this.width; x++)
        {
            byte cell = row[x];
            if (cell == 0)
                builder.append(" 0");
            else if (cell == 1)
                builder.append(" 1");
            else
                builder.append("  ");
        }
        builder.append('\n');
    }
    return builder.toString();
}
}
