/*
 * Declares a service interface, tagged with THServiceInterfaceDeclare, that hands out two
 * JSONObject property sets on request.
 */
package com.dortemex.android.platform.sensor.bury.service;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;

import org.json.JSONObject;

@THServiceInterfaceDeclare
public interface ISensorBuryService {

    JSONObject getSuperProperties();

    JSONObject getUserProperties();

}
