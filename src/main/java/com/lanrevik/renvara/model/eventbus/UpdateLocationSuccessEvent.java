/*
 * Adds no fields or methods to NormalEvent, so only its type sets it apart from other events.
 */
package com.lanrevik.renvara.model.eventbus;

public class UpdateLocationSuccessEvent extends NormalEvent {

}
