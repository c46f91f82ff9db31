package com.lanrevik.renvara.model.eventbus;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class ChangeStoreEvent implements Serializable {
}
