/*
 * Receives getCities results; failures also arrive here as an empty list.
 */
package com.garvorix.android.sdk.api;

import com.garvorix.android.sdk.model.City;

import java.util.List;

public interface CitiesCallback {
    public void onSucces(List<City> cities);
}
