/*
 * Defines named int constants for one-byte TLV tags, where each name spells the hex value, not the
 * decimal one. All values fall within 0x00–0xFF, matching the single-byte tags that
 * BaseSpecialFields decodes. BaseSpecialFields uses only TAG_01 through TAG_08.
 */
package com.landicorp.android.basetran;

public class BaseTagDef {
	/**
	 * TAG_00 is zero; BaseSpecialFields registers no field under it.
	 */
	public static final int TAG_00 = 0x00;
	public static final int TAG_01 = 0x01;
	public static final int TAG_02 = 0x02;
	public static final int TAG_03 = 0x03;
	public static final int TAG_04 = 0x04;
	public static final int TAG_05 = 0x05;
	public static final int TAG_06 = 0x06;
	public static final int TAG_07 = 0x07;
	public static final int TAG_08 = 0x08;
	public static final int TAG_09 = 0x09;

	/**
	 * From here on, names read as hex: TAG_10 is 0x10, decimal 16, so the values 10 to 15 have no
	 * constant between TAG_09 and TAG_10.
	 */
	public static final int TAG_10 = 0x10;
	public static final int TAG_11 = 0x11;
	public static final int TAG_12 = 0x12;
	public static final int TAG_13 = 0x13;
	public static final int TAG_14 = 0x14;
	public static final int TAG_15 = 0x15;
	public static final int TAG_16 = 0x16;
	public static final int TAG_17 = 0x17;
	public static final int TAG_18 = 0x18;
	public static final int TAG_19 = 0x19;

	/**
	 * TAG_20 is 0x20, decimal 32; each block of ten shares the same high hex digit.
	 */
	public static final int TAG_20 = 0x20;
	public static final int TAG_21 = 0x21;
	public static final int TAG_22 = 0x22;
	public static final int TAG_23 = 0x23;
	public static final int TAG_24 = 0x24;
	public static final int TAG_25 = 0x25;
	public static final int TAG_26 = 0x26;
	public static final int TAG_27 = 0x27;
	public static final int TAG_28 = 0x28;
	public static final int TAG_29 = 0x29;

	public static final int TAG_30 = 0x30;
	public static final int TAG_31 = 0x31;
	public static final int TAG_32 = 0x32;
	public static final int TAG_33 = 0x33;
	public static final int TAG_34 = 0x34;
	public static final int TAG_35 = 0x35;
	public static final int TAG_36 = 0x36;
	public static final int TAG_37 = 0x37;
	public static final int TAG_38 = 0x38;
	public static final int TAG_39 = 0x39;

	public static final int TAG_40 = 0x40;
	public static final int TAG_41 = 0x41;
	public static final int TAG_42 = 0x42;
	public static final int TAG_43 = 0x43;
	public static final int TAG_44 = 0x44;
	public static final int TAG_45 = 0x45;
	public static final int TAG_46 = 0x46;
	public static final int TAG_47 = 0x47;
	public static final int TAG_48 = 0x48;
	public static final int TAG_49 = 0x49;

	public static final int TAG_50 = 0x50;
	public static final int TAG_51 = 0x51;
	public static final int TAG_52 = 0x52;
	public static final int TAG_53 = 0x53;
	public static final int TAG_54 = 0x54;
	public static final int TAG_55 = 0x55;
	public static final int TAG_56 = 0x56;
	public static final int TAG_57 = 0x57;
	public static final int TAG_58 = 0x58;
	public static final int TAG_59 = 0x59;

	public static final int TAG_60 = 0x60;
	public static final int TAG_61 = 0x61;
	public static final int TAG_62 = 0x62;
	public static final int TAG_63 = 0x63;
	public static final int TAG_64 = 0x64;
	public static final int TAG_65 = 0x65;
	public static final int TAG_66 = 0x66;
	public static final int TAG_67 = 0x67;
	public static final int TAG_68 = 0x68;
	public static final int TAG_69 = 0x69;

	public static final int TAG_70 = 0x70;
	public static final int TAG_71 = 0x71;
	public static final int TAG_72 = 0x72;
	public static final int TAG_73 = 0x73;
	public static final int TAG_74 = 0x74;
	public static final int TAG_75 = 0x75;
	public static final int TAG_76 = 0x76;
	public static final int TAG_77 = 0x77;
	public static final int TAG_78 = 0x78;
	public static final int TAG_79 = 0x79;

	/**
	 * 0x80 (128) is the first value with the top bit set; as a Java byte it reads -128, which is
	 * why decoding masks with 0xFF before the lookup.
	 */
	public static final int TAG_80 = 0x80;
	public static final int TAG_81 = 0x81;
	public static final int TAG_82 = 0x82;
	public static final int TAG_83 = 0x83;
	public static final int TAG_84 = 0x84;
	public static final int TAG_85 = 0x85;
	public static final int TAG_86 = 0x86;
	public static final int TAG_87 = 0x87;
	public static final int TAG_88 = 0x88;
	public static final int TAG_89 = 0x89;

	public static final int TAG_90 = 0x90;
	public static final int TAG_91 = 0x91;
	public static final int TAG_92 = 0x92;
	public static final int TAG_93 = 0x93;
	public static final int TAG_94 = 0x94;
	public static final int TAG_95 = 0x95;
	public static final int TAG_96 = 0x96;
	public static final int TAG_97 = 0x97;
	public static final int TAG_98 = 0x98;
	public static final int TAG_99 = 0x99;

	/**
	 * TAG_A0 is 0xA0, decimal 160, the only constant between 0x99 and 0xD0.
	 */
	public static final int TAG_A0 = 0xA0;

	/**
	 * The D block runs from 0xD0 (208) to 0xDA (218), with TAG_DA declared separately below.
	 */
	public static final int TAG_D0 = 0xD0;
	public static final int TAG_D1 = 0xD1;
	public static final int TAG_D2 = 0xD2;
	public static final int TAG_D3 = 0xD3;
	public static final int TAG_D4 = 0xD4;
	public static final int TAG_D5 = 0xD5;
	public static final int TAG_D6 = 0xD6;
	public static final int TAG_D7 = 0xD7;
	public static final int TAG_D8 = 0xD8;
	public static final int TAG_D9 = 0xD9;

	/**
	 * 0xDA is 218, the largest value defined here, still within one unsigned byte.
	 */
	public static final int TAG_DA = 0xDA;
}
