/*
 * Wraps a string-keyed map of Summary values, read through a getter; the class itself never
 * assigns the map.
 */
package com.evritix.cryptotrader.screen.currency_details.domain;

import com.evritix.cryptotrader.common.storage.Summary;

import java.util.Map;

public class ApiSummariesResponse {

    private Map<String, Summary> result;

    public Map<String, Summary> getResult() {
        return result;
    }

}
