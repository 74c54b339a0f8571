package com.obdera.frame.activity;

/**
 * 带标题栏的Activity基类
 */
public abstract class BaseTitleActivity extends BaseActivity
{
}
