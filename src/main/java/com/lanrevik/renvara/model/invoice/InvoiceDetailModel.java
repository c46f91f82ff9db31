package com.lanrevik.renvara.model.invoice;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class InvoiceDetailModel implements Serializable {
}
