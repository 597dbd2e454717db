package com.landebex.model;

/**
 * 活动网页（SkillWebViewActivity、HomeWebviewActivity 只声明此类型的字段）
 */
public class ActicityWebInfo {
}
