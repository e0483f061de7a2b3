/*
 * Holds eight public int tables, codesA to codesH, grouped in the nested CodeTables class with no
 * logic of their own. Every table lists its values in ascending order with no repeats inside a
 * table, though codesE and codesF share several values.
 */
package com.quabetra.attr.tables;

public final class Codes {

    /**
     * Only the array references are final; the elements can still be written, and a change made
     * through any one reference is seen by every reader of that table.
     */
    public static final class CodeTables {
        public static final int[] codesA = {1879179275, 1879179286, 1879179295, 1879179297, 1879179298, 1879179299,
                1879179300, 1879179306, 1879179307};
        public static final int[] codesB = {1879179267, 1879179268, 1879179269, 1879179296, 1879179304, 1879179313,
                1879179314, 1879179315, 1879179316, 1879179317, 1879179318, 1879179319, 1879179326};
        public static final int[] codesC = {1879179271, 1879179272, 1879179277, 1879179320, 1879179324};
        public static final int[] codesD = {1879179342, 1879179343};
        /**
         * Values such as 1879179273, 1879179274 and 1879179341 also appear in codesF, so a value
         * can belong to more than one table.
         */
        public static final int[] codesE = {1879179273, 1879179274, 1879179278, 1879179282, 1879179283, 1879179301,
                1879179302, 1879179303, 1879179321, 1879179323, 1879179325, 1879179327, 1879179331, 1879179333,
                1879179335, 1879179337, 1879179339, 1879179341, 1879179348};
        public static final int[] codesF = {1879179273, 1879179274, 1879179301, 1879179302, 1879179303, 1879179308,
                1879179321, 1879179323, 1879179328, 1879179329, 1879179330, 1879179332, 1879179334, 1879179336,
                1879179338, 1879179340, 1879179341};
        public static final int[] codesG = {1879179284, 1879179285, 1879179288, 1879179289, 1879179291, 1879179292,
                1879179293, 1879179294, 1879179305};
        public static final int[] codesH = {1879179270, 1879179309, 1879179310, 1879179311, 1879179312, 1879179322,
                1879179346, 1879179347};
    }
}
