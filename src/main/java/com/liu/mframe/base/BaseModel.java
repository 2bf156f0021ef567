package com.liu.mframe.base;

import java.io.Serializable;

/**
 * The base of the Gson models. Serializable, so a model can travel as an Intent extra.
 */
public class BaseModel implements Serializable {
}
