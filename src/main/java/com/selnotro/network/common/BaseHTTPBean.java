package com.selnotro.network.common;

import java.io.Serializable;

/**
 * 输入参数
 */
public interface BaseHTTPBean extends Serializable{

}
