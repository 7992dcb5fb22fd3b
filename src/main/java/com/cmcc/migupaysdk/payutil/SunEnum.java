package com.cmcc.migupaysdk.payutil;

/** The host's edition; PhonePayUtil lets ONE, TWO and ELEVEN pay by phone bill. */
public enum SunEnum {
	ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, ELEVEN
}
