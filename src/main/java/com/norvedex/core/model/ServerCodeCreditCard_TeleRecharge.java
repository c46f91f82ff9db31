package com.norvedex.core.model;

/**
 * Host answer codes of the credit-card repayment and phone top-up trades (the common table).
 */
public class ServerCodeCreditCard_TeleRecharge extends ServerCode {
}
