package com.obdera.frame.log;

/**
 * 日志记录器接口
 */
public interface ILogger
{
}
