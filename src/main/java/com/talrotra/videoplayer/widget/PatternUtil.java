package com.talrotra.videoplayer.widget;

import java.util.List;

public class PatternUtil {

    /** Each cell as the digit row * 3 + column, in drawing order, e.g. the top row is "012". */
    public static String patternToString(List<PatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (PatternView.Cell cell : pattern) {
            // Cells are 0 to 8, one digit each, so the length equals the cell count. The
            // bottom-right cell is 8.
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }
}
