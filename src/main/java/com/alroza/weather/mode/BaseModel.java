/*
 * Empty Serializable supertype shared by the models for object serialization.
 */
package com.alroza.weather.mode;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
