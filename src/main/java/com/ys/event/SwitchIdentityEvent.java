package com.ys.event;

/**
 * 更改色彩身份隐式意图
 * 
 */
public class SwitchIdentityEvent {
}
