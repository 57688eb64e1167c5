/*
 * Holds 22 names in alphabetical order in one static array, with no behavior.
 */
package com.bradator.global._test;

/**
 * Names shown by the CheeseListFragment sample list.
 */
public class CheeseData {
    public static final String[] CHEESES = {
            "Brie", "Camembert", "Cheddar", "Comte", "Edam", "Emmental", "Feta", "Gorgonzola",
            "Gouda", "Gruyere", "Halloumi", "Havarti", "Manchego", "Mozzarella", "Munster",
            "Parmesan", "Pecorino", "Provolone", "Raclette", "Ricotta", "Roquefort", "Stilton"
    };
}
