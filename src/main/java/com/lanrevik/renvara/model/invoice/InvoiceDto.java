package com.lanrevik.renvara.model.invoice;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class InvoiceDto implements Serializable {
}
