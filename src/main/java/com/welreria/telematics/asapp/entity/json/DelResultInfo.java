/*
 * Adds no fields; a reply is judged by the inherited errorMessage alone.
 */
package com.welreria.telematics.asapp.entity.json;

/**
 * 删除保养日志的结果：errorMessage为空表示删除成功
 */
public class DelResultInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
}
