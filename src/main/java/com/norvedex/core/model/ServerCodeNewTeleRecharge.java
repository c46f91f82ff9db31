package com.norvedex.core.model;

/**
 * Host answer codes of the new phone top-up trades (the common table).
 */
public class ServerCodeNewTeleRecharge extends ServerCode {
}
