package com.obdera.frame.data;

/**
 * 工作：配置类的基类<br>
 */
public abstract class BaseSettings {

}
