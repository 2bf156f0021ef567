package com.zenvimex.fbwbusiness.model;

import com.liu.mframe.base.BaseModel;

/**
 * A message of the messages tab; the backend sends none yet, so it has no fields.
 */
public class Message extends BaseModel {
}
