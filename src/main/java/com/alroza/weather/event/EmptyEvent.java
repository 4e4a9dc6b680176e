package com.alroza.weather.event;

/**
 * 空事件
 */

public class EmptyEvent {
}
