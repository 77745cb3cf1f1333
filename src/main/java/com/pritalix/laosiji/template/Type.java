package com.pritalix.laosiji.template;

/**
 * Kind of a template entry, as returned by Tools.getObjectType.
 */
public enum Type {
	UNITED, // 联动表
	GRIDRADIO, // 格式化单选值表
	RADIO, // 单选表
	TEXT, // 文本表
	UNKNOWN; // none

}
