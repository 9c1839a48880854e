package com.talletia.weidian.activity;

/**
 * 新任务列表，只保留领取任务后的刷新标记
 */
public class NewTaskFragment extends BaseFragment {

	/** 任务详情页领取任务后置为true，列表回到前台时重新加载 */
	public static boolean refresh = false;
}
