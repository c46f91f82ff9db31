/*
 * Marker event with no fields, so its type alone is the signal.
 */
package com.lanrevik.renvara.eventbus;

import com.lanrevik.renvara.model.eventbus.NormalEvent;

public class OnlySaasPermissionEvent extends NormalEvent {
}
