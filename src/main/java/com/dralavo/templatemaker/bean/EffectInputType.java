package com.dralavo.templatemaker.bean;

/**
 * Input kinds for EffectConfig.inputType; NONE is the builder default.
 */
public interface EffectInputType {

	/**
	 * 未初始化
	 */
	int NONE = 0;

	/**
	 * 图片
	 */
	int IMAGE = 1;

	/**
	 * 视频
	 */
	int VIDEO = 2;

	/**
	 * 文字
	 */
	int TEXT = 3;

}
