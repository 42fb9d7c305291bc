/*
 * Base type for pending actions. It carries an integer constructor tag that
 * FunctionsGsonTypeAdapter uses to choose the concrete subtype.
 */
package com.evritix.cryptotrader.common.functions;

public class Function {

    private final int constructor;

    public Function(int constructor) {
        this.constructor = constructor;
    }

    public int getConstructor() {
        return constructor;
    }

}
