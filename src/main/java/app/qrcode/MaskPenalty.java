/*
 * Scores a grid of cells with four separate penalties and offers a per-cell mask predicate. The
 * penalties cover runs of five or more equal cells along rows and columns, 2x2 equal blocks,
 * 1:0:1:1:1:0:1 patterns with light margins, and imbalance between dark and light. Dark means a
 * cell equal to 1, but the run and block checks compare raw byte values, so any other value acts
 * as its own colour there. maskApplies decides which of eight patterns covers position (x, y). All
 * methods read the matrix through getCells without changing it.
 */
package app.qrcode;

final class MaskPenalty
{
static int runPenalty(ByteMatrix matrix)
{
    // Rows and columns are scored independently and summed, so one cell can add to both a
    // horizontal and a vertical run.
    return runPenaltyDirection(matrix, true) + runPenaltyDirection(matrix, false);
}

private static int runPenaltyDirection(ByteMatrix matrix, boolean horizontal)
{
    int outerLimit = horizontal ? matrix.getHeight() : matrix.getWidth();
    int innerLimit = horizontal ? matrix.getWidth() : matrix.getHeight();
    byte[][] cells = matrix.getCells();
    int penalty = 0;
    for (int i = 0; i < outerLimit; i++)
    {
        // With previous at -1 and length 0, the first cell always ends up with a run of 1, whether
        // it opens a new run or happens to match -1.
        byte previous = -1;
        int runLength = 0;
        for (int j = 0; j < innerLimit; j++)
        {
            byte cell;
            if (horizontal)
                cell = cells[i][j];
            else
                cell = cells[j][i];
            if (cell == previous)
            {
                runLength++;
            }
            else
            {
                // A run that has just ended scores 3 plus one per cell beyond five: a run of 5
                // adds 3, and a run of 7 adds 5.
                if (runLength >= 5)
                {
                    runLength -= 5;
                    penalty += runLength + 3;
                }
                previous = cell;
                runLength = 1;
            }
        }
        // The last run in a line never meets a differing cell, so it is scored here after the
        // inner loop.
        if (runLength >= 5)
        {
            runLength -= 5;
            penalty += runLength + 3;
        }
    }
    return penalty;
}

static int blockPenalty(ByteMatrix matrix)
{
    byte[][] cells = matrix.getCells();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int count = 0;
    int y = 0;
    while (y < height - 1)
    {
        byte[] row = cells[y];
        for (int x = 0; x < width - 1; x++)
        {
            byte cell = row[x];
            // Each 2x2 square whose four cells match adds 3, and overlapping squares count
            // separately: a 3x3 single-colour area holds four squares and scores 12.
            if ((cell == row[(x + 1)]) && (cell == cells[(y + 1)][x]) && (cell == cells[(y + 1)][(x + 1)]))
                count++;
        }
        y++;
    }
    return count * 3;
}

// counts 1:0:1:1:1:0:1 patterns that have four light cells on at least one side
static int finderPenalty(ByteMatrix matrix)
{
    byte[][] cells = matrix.getCells();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int count = 0;
    for (int y = 0; y < height; y++)
    {
        for (int x = 0; x < width; x++)
        {
            byte[] row = cells[y];
            // x + 6 < width keeps all seven cells in bounds. The margin ranges may run past either
            // edge, and isRowClear clips them, so off-grid positions count as light.
            if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1
                    && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1
                    && (isRowClear(row, x - 4, x) || isRowClear(row, x + 7, x + 11)))
                count++;
            // The same test runs down column x, and each match in either direction adds 40.
            if (y + 6 < height && cells[y][x] == 1 && cells[y + 1][x] == 0 && cells[y + 2][x] == 1 && cells[y + 3][x] == 1
                    && cells[y + 4][x] == 1 && cells[y + 5][x] == 0 && cells[y + 6][x] == 1
                    && (isColumnClear(cells, x, y - 4, y) || isColumnClear(cells, x, y + 7, y + 11)))
                count++;
        }
    }
    return count * 40;
}

static int balancePenalty(ByteMatrix matrix)
{
    byte[][] cells = matrix.getCells();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int darkCount = 0;
    int y = 0;
    while (y < height)
    {
        byte[] row = cells[y];
        for (int x = 0; x < width; x++)
            if (row[x] == 1)
                darkCount++;
        y++;
    }
    int total = matrix.getHeight() * matrix.getWidth();
    // Measures the dark share's distance from half in steps of 5%. With 100 cells and 60 dark,
    // |120 - 100| * 10 / 100 = 2, and times 10 that gives 20. Integer division truncates, so 54
    // dark of 100 still scores 0. A 0x0 matrix makes total zero, and the division throws
    // ArithmeticException.
    return Math.abs((darkCount << 1) - total) * 10 / total * 10;
}

/**
 * Returns true where the chosen pattern's formula gives 0 at (x, y). Patterns outside 0..7 throw
 * IllegalArgumentException.
 */
static boolean maskApplies(int pattern, int x, int y)
{
    int value;
    switch (pattern)
    {
    case 0:
        value = (y + x) & 1;
        break;
    case 1:
        value = y & 1;
        break;
    case 2:
        value = x % 3;
        break;
    case 3:
        value = (y + x) % 3;
        break;
    case 4:
        value = (y / 2 + x / 3) & 1;
        break;
    case 5:
    {
        int product = y * x;
        // For non-negative coordinates both terms are non-negative, so pattern 5 applies only
        // where x*y is even and divisible by 3. At (2, 3) the product 6 gives 0 + 0, so it
        // applies; at (1, 3) the product 3 gives 1 + 0, so it does not.
        value = (product & 1) + product % 3;
        break;
    }
    case 6:
    {
        int product = y * x;
        // Pattern 6 keeps only the parity of the sum. At (1, 2) the product 2 gives 0 + 2 = 2,
        // whose low bit is 0, so the mask applies.
        value = ((product & 1) + product % 3) & 1;
        break;
    }
    case 7:
        value = (y * x % 3 + ((y + x) & 1)) & 1;
        break;
    default:
        throw new IllegalArgumentException("Invalid mask pattern: " + pattern);
    }
    return value == 0;
}

private static boolean isRowClear(byte[] row, int from, int to)
{
    // Clamping the range to the row skips positions beyond either edge, so a margin that is partly
    // or wholly off the grid still counts as clear.
    int start = Math.max(from, 0);
    int end = Math.min(to, row.length);
    for (int i = start; i < end; i++)
    {
        if (row[i] == 1)
            return false;
    }
    return true;
}

private static boolean isColumnClear(byte[][] cells, int column, int from, int to)
{
    // This is the column form of isRowClear: the range is clamped to 0..cells.length, which is the
    // matrix height.
    int start = Math.max(from, 0);
    int end = Math.min(to, cells.length);
    for (int i = start; i < end; i++)
    {
        if (cells[i][column] == 1)
            return false;
    }
    return true;
}
}
