/*
 * Three medal kinds; ordinals run from 0 for GOLD to 2 for BRONZE.
 */
package com.obrebex.app.live.model;

/**
 * 奖牌类型
 * 
 */
public enum MedalType {

	GOLD, SILVER, BRONZE
}
