/*
 * Implements each BaseActivity hook with an empty body, leaving only the base class's stack
 * registration and lifecycle logging.
 */
package com.obdera.frame.activity;

public class BasePathActivity extends BaseActivity
{

	@Override
	protected void setupWindow()
	{
	}

	@Override
	protected void loadData()
	{
	}

	@Override
	protected void initView()
	{
	}

	@Override
	protected void initListener()
	{
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void release()
	{
	}

}
