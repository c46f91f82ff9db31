package com.lanrevik.renvara.model.logistics;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class DeliveryInfo implements Serializable {
}
