package com.lanrevik.renvara.activity_inquiry;

/**
 * The inquiry tab of the main screen (route /inquiryVc): the shop's inquiries and their quotes, as
 * the quote centre shows them.
 */
public class InquiryActivity extends QuotePriceCenterActivity {
}
