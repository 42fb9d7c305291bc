/*
 * Pending action recording that a market, identified by a name plus left and right values, should
 * be marked or unmarked as a favourite. Its tag, 901, lets the Gson adapter restore it as this
 * type.
 */
package com.evritix.cryptotrader.common.functions;

public class MarkMarketFavFunction extends Function {

    /**
     * Passed to the base constructor, so the tag is stored and serialized alongside these fields,
     * and deserialization can select this class from it.
     */
    public static final int CONSTRUCTOR = 901;

    private String name;
    private String left;
    private String right;
    private boolean fav;

    public MarkMarketFavFunction(String name, String left, String right, boolean fav) {
        super(CONSTRUCTOR);
        this.name = name;
        this.left = left;
        this.right = right;
        this.fav = fav;
    }

    public String getName() {
        return name;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public boolean isFav() {
        return fav;
    }

    @Override
    public String toString() {
        return "MarkMarketFavFunction{" +
                "name='" + name + '\'' +
                ", left='" + left + '\'' +
                ", right='" + right + '\'' +
                ", fav=" + fav +
                '}';
    }

}
