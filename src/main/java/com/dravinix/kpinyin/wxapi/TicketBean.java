package com.dravinix.kpinyin.wxapi;

/**
 * Empty package-private class with no fields or methods.
 */
class TicketBean {
}
