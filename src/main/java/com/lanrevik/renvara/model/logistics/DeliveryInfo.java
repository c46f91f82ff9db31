package com.lanrevik.renvara.model.logistics;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class DeliveryInfo implements Serializable {
}
