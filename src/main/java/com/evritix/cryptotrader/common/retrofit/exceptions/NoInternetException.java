/*
 * Unchecked signal of lost connectivity; InternetConnectionExceptionsMapper maps it to
 * RequestConnectionException.
 */
package com.evritix.cryptotrader.common.retrofit.exceptions;

public class NoInternetException extends RuntimeException {

    public NoInternetException(String message) {
        super(message);
    }
}
